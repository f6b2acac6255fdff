/* Stand-in for the event transport's scheduler, written for this app's callers (FileCopyTask,
   PersistTask): the backends by name, the guard and the event store events are persisted in. */
package scheduler;

import java.util.Map;
import java.util.logging.Logger;

import backends.Backend;
import store.EventStore;
import sync.LockGuard;

public final class EventScheduler {
    public static final Logger LOGGER = Logger.getLogger(EventScheduler.class.getName());
    public final Map<String, Backend> backendRegistry;
    public final LockGuard guard;
    public final EventStore eventStore;

    public EventScheduler(Map<String, Backend> backendRegistry, LockGuard guard, EventStore eventStore) {
        this.backendRegistry = backendRegistry;
        this.guard = guard;
        this.eventStore = eventStore;
    }
}
