/* Stand-in for the components' value provider, written for this app's callers: yields a value on
   demand. */
package deferred;

public interface ValueProvider {
    Object get();
}
