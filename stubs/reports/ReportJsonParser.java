/* Stand-in for the crash reporter's JSON report reader, written for this app's callers
   (MultiTypeHandler types 4-6): a frame, a custom attribute and an array of parsed items. Unknown
   names are skipped; missing required names throw IllegalStateException. */
package reports;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ReportJsonParser {
    private ReportJsonParser() {
    }

    /** Parses one item from the reader. */
    public interface ObjectParser {
        Object parse(JsonReader reader) throws IOException;
    }

    /** Frame {"pc", "symbol" (required), "file", "offset", "importance"}. */
    public static CrashReport.Frame parseFrame(JsonReader reader) throws IOException {
        long pc = 0;
        long offset = 0;
        int importance = 0;
        String symbol = null;
        String file = null;
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "pc" -> pc = reader.nextLong();
                case "symbol" -> symbol = reader.nextString();
                case "file" -> file = reader.nextString();
                case "offset" -> offset = reader.nextLong();
                case "importance" -> importance = reader.nextInt();
                default -> reader.skipValue();
            }
        }
        reader.endObject();
        if (symbol == null) {
            throw new IllegalStateException("Missing required properties: symbol");
        }
        return new CrashReport.Frame(pc, symbol, file, offset, importance);
    }

    /** Attribute {"key", "value"}, both required. */
    public static CrashReport.Attribute parseAttribute(JsonReader reader) throws IOException {
        String key = null;
        String value = null;
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "key" -> key = reader.nextString();
                case "value" -> value = reader.nextString();
                default -> reader.skipValue();
            }
        }
        reader.endObject();
        if (key == null || value == null) {
            throw new IllegalStateException("Missing required properties:" + (key == null ? " key" : "") + (value == null ? " value" : ""));
        }
        return new CrashReport.Attribute(key, value);
    }

    /** A JSON array, each item read by parser. */
    public static ImmutableList parseArray(JsonReader reader, ObjectParser parser) throws IOException {
        List<Object> items = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            items.add(parser.parse(reader));
        }
        reader.endArray();
        return new ImmutableList(items);
    }
}
