/* Stand-in for the event transport's persist step, written for this app's callers (FileCopyTask):
   stores the event for its context in the scheduler's event store. */
package scheduler;

import runtime.Event;
import runtime.EventContext;
import sync.LockGuard;

public final class PersistTask implements LockGuard.Section {
    private final EventScheduler scheduler;
    private final EventContext context;
    private final Event event;

    public PersistTask(EventScheduler scheduler, EventContext context, Event event) {
        this.scheduler = scheduler;
        this.context = context;
        this.event = event;
    }

    @Override
    public Object execute() {
        scheduler.eventStore.persist(context, event);
        return null;
    }
}
