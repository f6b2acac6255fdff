/* Stand-in for the components' deferred value, written for this app's callers: a value that is
   provided later; its handler is told once it is there. */
package deferred;

public interface DeferredValue {
    /** Told the provider once the value is available. */
    interface Handler {
        void handle(ValueProvider provider);
    }
}
