/* Stand-in for the crash reporter's JSON report reader, written for this app's callers
   (MultiTypeHandler types 4-6): a frame (a), a custom attribute (b) and an array of parsed items
   (c). Unknown names are skipped; missing required names throw IllegalStateException. */
package p5;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import o5.a0_2;
import o5.b0_2;

public final class a_2 {
    private a_2() {
    }

    /** Parses one item from the reader. */
    public interface a_3 {
        Object c(JsonReader reader) throws IOException;
    }

    /** Frame {"pc", "symbol" (required), "file", "offset", "importance"}. */
    public static a0_2.Frame a(JsonReader reader) throws IOException {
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
        return new a0_2.Frame(pc, symbol, file, offset, importance);
    }

    /** Attribute {"key", "value"}, both required. */
    public static a0_2.Attribute b(JsonReader reader) throws IOException {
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
        return new a0_2.Attribute(key, value);
    }

    /** A JSON array, each item read by parser. */
    public static b0_2 c(JsonReader reader, a_3 parser) throws IOException {
        List<Object> items = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            items.add(parser.c(reader));
        }
        reader.endArray();
        return new b0_2(items);
    }
}
