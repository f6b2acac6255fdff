/* Stand-in for the event transport's upload reply, written for this app's callers: how long to
   wait before the next upload. */
package model;

public final class BatchResponse {
    public final long waitMillis;

    public BatchResponse(long waitMillis) {
        this.waitMillis = waitMillis;
    }
}
