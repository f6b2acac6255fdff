/*
 * Shared singletons that each fill one callback role, chosen by the type number passed to the
 * constructor: a Volley error printer, cursor steppers, an encoder from CrashReport to UTF-8
 * bytes, JSON readers for report pieces, and a min-SDK version extractor. apply and parse switch
 * on type, while onErrorResponse and extract do the same for every instance. THREAD_PARSER hands
 * FRAME_PARSER to ReportJsonParser.parseArray, so each frame in a thread is read back through this
 * class's default parse branch.
 */
package app.download;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.Build;
import android.util.JsonReader;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Objects;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import components.LibraryVersionComponent;
import reports.CrashReport;
import reports.ImmutableList;
import reports.ReportJsonEncoder;
import reports.ReportJsonParser;
import reports.ReportThread;
import store.EventStore;

/**
 * One implementation of several single-method callbacks; {@link #type} selects the behaviour.
 */
public final class MultiTypeHandler implements
        Response.ErrorListener,
        EventStore.Function,
        LibraryVersionComponent.VersionExtractor,
        ReportJsonParser.ObjectParser {

    public static final MultiTypeHandler ERROR_LISTENER = new MultiTypeHandler(0);

    public static final MultiTypeHandler HAS_NEXT_ROW = new MultiTypeHandler(2);

    public static final MultiTypeHandler REPORT_ENCODER = new MultiTypeHandler(3);

    public static final MultiTypeHandler ELEMENT_PARSER = new MultiTypeHandler(4);

    public static final MultiTypeHandler THREAD_PARSER = new MultiTypeHandler(5);

    public static final MultiTypeHandler FRAME_PARSER = new MultiTypeHandler(6);

    public static final MultiTypeHandler VERSION_EXTRACTOR = new MultiTypeHandler(7);

    public final int type;

    /**
     * type selects the branch in apply and parse; extract ignores it.
     */
    public MultiTypeHandler(final int type) {
        this.type = type;
    }

    /**
     * ERROR_LISTENER's part: the failed request has no task to tell, so the error is only printed.
     */
    @Override
    public final void onErrorResponse(final VolleyError error) {
        error.printStackTrace();
    }

    @Override
    public final String extract(final Object param1) {
        // param1 must be a Context; any other object fails the cast with ClassCastException.
        ApplicationInfo applicationInfo = ((Context) param1).getApplicationInfo();
        String string = "";
        // No application info gives the empty string.
        if (applicationInfo == null) {
            return string;
        } else {
            int builderVersionInt;
            // ApplicationInfo.minSdkVersion exists only from API 24, so older devices also get the
            // empty string; for example, a minSdkVersion of 21 on API 26 returns '21'.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builderVersionInt = applicationInfo.minSdkVersion; // add in API 24
                string = String.valueOf(builderVersionInt);
            }
            return string;
        }
    }

    @Override
    public final Object apply(final Object param1) {
        switch (type) {
            case 1: {
                final Cursor cursor = (Cursor) param1;
                // Reads column 0 of the next row as a long, or returns 0L once the cursor has
                // passed the last row; the result is boxed to Long.
                return cursor.moveToNext() ? cursor.getLong(0) : 0L;
            }
            case 2: {
                // Advances the cursor and returns the Boolean result, so repeated calls walk the
                // rows one at a time.
                return ((Cursor) param1).moveToNext();
            }
            // Every other type, including 0 and 3, treats param1 as a CrashReport and returns the
            // UTF-8 bytes of the string from ReportJsonEncoder.INSTANCE.encode.
            default: {
                return ReportJsonEncoder.INSTANCE.encode((CrashReport) param1).getBytes(Charset.forName("UTF-8"));
            }
        }
    }

    @Override
    public final Object parse(final JsonReader jsonReader) throws IOException {
        switch (type) {
            case 4: {
                // Reads one attribute entry through ReportJsonParser.
                return ReportJsonParser.parseAttribute(jsonReader);
            }
            case 5: {
                String name = null;
                Integer importance = null;
                ImmutableList frames = null;
                // Expects the reader at the start of an object and leaves it just past that
                // object's end.
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    String nextName = jsonReader.nextName();
                    // A key seen twice keeps its last value, and unknown keys are skipped so that
                    // extra fields do not stop the parse.
                    switch (nextName) {
                        case "name":
                            name = jsonReader.nextString();
                            Objects.requireNonNull(name, "Null name");
                            break;
                        case "importance":
                            // nextInt fails for numbers that are not whole or do not fit in an
                            // int.
                            importance = jsonReader.nextInt();
                            break;
                        case "frames":
                            // Each array element is read by FRAME_PARSER, which lands in this
                            // method's default branch.
                            frames = ReportJsonParser.parseArray(jsonReader, FRAME_PARSER);
                            break;
                        default:
                            jsonReader.skipValue();
                            break;
                    }
                }
                jsonReader.endObject();
                // Collects the names of absent fields. An object with only 'name' gives '
                // importance frames', so the message reads 'Missing required properties:
                // importance frames'.
                String str = "";
                if (name == null) {
                    str = str + " name";
                }
                if (importance == null) {
                    str = str + " importance";
                }
                if (frames == null) {
                    str = str + " frames";
                }
                if (str.isEmpty()) {
                    // This parser always passes null as the fourth argument.
                    return new ReportThread(name, importance, frames, null);
                }
                throw new IllegalStateException("Missing required properties:" + str);
            }
            // Types other than 4 and 5, including 6, go to ReportJsonParser.parseFrame.
            default: {
                return ReportJsonParser.parseFrame(jsonReader);
            }
        }
    }
}
