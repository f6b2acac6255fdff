/* Stand-in for the event transport's reply parser, written for this app's callers: reads
   "nextRequestWaitMillis" (number or numeric string; 0 when absent) from the JSON reply. */
package model;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;

public final class ResponseParser {
    private ResponseParser() {
    }

    public static BatchResponse parse(Reader reader) throws IOException {
        try {
            JsonElement wait = JsonParser.parseReader(reader).getAsJsonObject().get("nextRequestWaitMillis");
            return new BatchResponse(wait == null || wait.isJsonNull() ? 0L : wait.getAsLong());
        } catch (RuntimeException e) {
            throw new IOException("Unreadable batch response", e);
        }
    }
}
