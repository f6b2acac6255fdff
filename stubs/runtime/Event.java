/* Stand-in for the event transport's event, written for this app's callers: a named payload with
   string metadata (a backend's decorate returns a copy with more). */
package runtime;

import java.util.Map;

public record Event(String name, Object payload, Map<String, String> metadata) {
}
