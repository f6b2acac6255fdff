/* Stand-in for the components' event, written for this app's callers: a payload and its type. */
package events;

public record Event(Class<?> type, Object payload) {
}
