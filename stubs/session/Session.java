/* Stand-in for a performance session, written for this app's callers (ActionRunnable kind 3):
   its dispatcher hands each frame's timing to the registered jank listeners; jankyFrames counts
   janky frames. */
package session;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class Session {
    public final Dispatcher dispatcher = new Dispatcher();
    public final AtomicInteger jankyFrames = new AtomicInteger();

    public interface JankStatsListener {
        void onFrame(long durationNanos, boolean isJank);
    }

    public static final class Dispatcher {
        private final List<JankStatsListener> listeners = new CopyOnWriteArrayList<>();

        public void registerJankStatsListener(JankStatsListener listener) {
            listeners.add(listener);
        }

        public void dispatchFrame(long durationNanos, boolean isJank) {
            for (JankStatsListener listener : listeners) {
                listener.onFrame(durationNanos, isJank);
            }
        }
    }
}
