/* Stand-in for the crash reporter's report paired with its session id, written for this app's
   callers (the result of an enqueued report). */
package reports;

import o5.a0_2;

public final class ReportWithSession {
    private final a0_2 report;
    private final String sessionId;

    public ReportWithSession(a0_2 report, String sessionId) {
        this.report = report;
        this.sessionId = sessionId;
    }

    public a0_2 getReport() {
        return report;
    }

    public String getSessionId() {
        return sessionId;
    }
}
