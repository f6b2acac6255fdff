/* Stand-in for the event transport's store action, written for this app's callers
   (MultiTaskRunner kind 2): work on the store that yields a result. */
package store;

public interface StoreAction {
    Object perform();
}
