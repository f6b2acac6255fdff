/* Stand-in for the event transport's JSON encoder, written for this app's callers: Gson writes
   the value, then the writer is flushed (callers do not flush). */
package json;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;

import java.io.IOException;
import java.io.Writer;

import encoders.EncodingException;

public final class JsonEncoder {
    private final Gson gson = new Gson();

    public void encode(Object value, Writer writer) throws EncodingException, IOException {
        try {
            gson.toJson(value, writer);
        } catch (JsonIOException e) {
            throw new EncodingException("Couldn't encode " + value, e);
        }
        writer.flush();
    }
}
