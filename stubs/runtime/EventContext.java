/* Stand-in for the event transport's destination context, written for this app's callers: names
   the backend that sends the events; equal names are equal contexts. */
package runtime;

public final class EventContext {
    private final String backendName;

    public EventContext(String backendName) {
        this.backendName = backendName;
    }

    public String getBackendName() {
        return backendName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EventContext && backendName.equals(((EventContext) o).backendName);
    }

    @Override
    public int hashCode() {
        return backendName.hashCode();
    }
}
