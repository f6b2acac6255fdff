/* Stand-in for the event transport's uploader, written for this app's callers (PairedCallback
   loads a context's batch with c_4.o(context)): holds the event store as c_4. */
package d3;

import store.EventStore;

public final class f_2 {
    public final EventStore c_4;

    public f_2(EventStore eventStore) {
        this.c_4 = eventStore;
    }
}
