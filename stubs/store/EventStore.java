/* Stand-in for the event transport's event store, written for this app's callers: keeps the
   persisted events per context in memory; a context with events is active. */
package store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import runtime.Event;
import runtime.EventContext;

public final class EventStore {
    private final Map<EventContext, List<Event>> events = new LinkedHashMap<>();

    public synchronized void persist(EventContext context, Event event) {
        List<Event> list = events.get(context);
        if (list == null) {
            events.put(context, list = new ArrayList<>());
        }
        list.add(event);
    }

    public synchronized List<EventContext> loadActiveContexts() {
        return new ArrayList<>(events.keySet());
    }

    /** Loads the batch of events persisted for context (empty when none). */
    public synchronized List<Event> loadBatch(EventContext context) {
        List<Event> list = events.get(context);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** One metadata row (name, value) of a stored event; the third argument is unused. */
    public record Entry(String name, String value, Object unused) {
    }

    /** A step applied to a store result, such as a cursor. */
    public interface Function {
        Object apply(Object input);
    }
}
