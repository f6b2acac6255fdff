/* Stand-in for the event transport's synchronization guard, written for this app's callers:
   runs one section at a time and returns its result. */
package sync;

public final class LockGuard {
    public synchronized Object runCritical(Section section) {
        return section.execute();
    }

    /** Work done under the guard. */
    public interface Section {
        Object execute();
    }
}
