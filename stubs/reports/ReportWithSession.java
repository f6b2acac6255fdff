/* Stand-in for the crash reporter's report paired with its session id, written for this app's
   callers (the result of an enqueued report). */
package reports;

public final class ReportWithSession {
    private final CrashReport report;
    private final String sessionId;

    public ReportWithSession(CrashReport report, String sessionId) {
        this.report = report;
        this.sessionId = sessionId;
    }

    public CrashReport getReport() {
        return report;
    }

    public String getSessionId() {
        return sessionId;
    }
}
