/* Stand-in for the components' event subscriber, written for this app's callers (DispatchTask
   kind 4). */
package events;

public interface Subscriber {
    void handle(Event event);
}
