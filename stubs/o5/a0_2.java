/* Stand-in for the crash reporter's report model, written for this app's callers: a session's
   threads (q_2) and custom attributes; nested Frame and Attribute are what p5.a_2 parses. Gson
   turns it to JSON (s5.a_2) with the field names as keys. */
package o5;

public final class a0_2 {
    public final String sessionId;
    public final b0_2 threads;
    public final b0_2 customAttributes;

    public a0_2(String sessionId, b0_2 threads, b0_2 customAttributes) {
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
