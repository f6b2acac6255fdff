/* Stand-in for the crash reporter's report model, written for this app's callers: a session's
   threads (ReportThread) and custom attributes; nested Frame and Attribute are what
   ReportJsonParser parses. Gson turns it to JSON (ReportJsonEncoder) with the field names as
   keys. */
package reports;

public final class CrashReport {
    public final String sessionId;
    public final ImmutableList threads;
    public final ImmutableList customAttributes;

    public CrashReport(String sessionId, ImmutableList threads, ImmutableList customAttributes) {
        this.sessionId = sessionId;
        this.threads = threads;
        this.customAttributes = customAttributes;
    }

    /** One stack frame of a thread. */
    public static final class Frame {
        public final long pc;
        public final String symbol;
        public final String file;
        public final long offset;
        public final int importance;

        public Frame(long pc, String symbol, String file, long offset, int importance) {
            this.pc = pc;
            this.symbol = symbol;
            this.file = file;
            this.offset = offset;
            this.importance = importance;
        }
    }

    /** A custom key/value pair attached to the report. */
    public static final class Attribute {
        public final String key;
        public final String value;

        public Attribute(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
