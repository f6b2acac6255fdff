/* Stand-in for the event transport's uploader, written for this app's callers (PairedCallback
   loads a context's batch with eventStore.loadBatch(context)): holds the event store. */
package scheduler;

import store.EventStore;

public final class Uploader {
    public final EventStore eventStore;

    public Uploader(EventStore eventStore) {
        this.eventStore = eventStore;
    }
}
