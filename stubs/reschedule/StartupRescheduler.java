/* Stand-in for the event transport's startup rescheduler, written for this app's callers
   (MultiTaskRunner kind 3): the event store and the work scheduler its active contexts go to. */
package reschedule;

import runtime.EventContext;
import store.EventStore;

public final class StartupRescheduler {
    public final EventStore eventStore;
    public final WorkScheduler workScheduler;

    public StartupRescheduler(EventStore eventStore, WorkScheduler workScheduler) {
        this.eventStore = eventStore;
        this.workScheduler = workScheduler;
    }

    /** Schedules an upload of a context's events; attempt counts the tries. */
    public interface WorkScheduler {
        void schedule(EventContext context, int attempt);
    }
}
