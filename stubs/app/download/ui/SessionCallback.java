/* Stand-in for the session's jank listener, written for this app's callers (ActionRunnable kind 3):
   counts each janky frame in its session. */
package app.download.ui;

import session.Session;

public final class SessionCallback implements Session.JankStatsListener {
    private final Session session;

    public SessionCallback(Session session) {
        this.session = session;
    }

    @Override
    public void onFrame(long durationNanos, boolean isJank) {
        if (isJank) {
            session.jankyFrames.incrementAndGet();
        }
    }
}
