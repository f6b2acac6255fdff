/* Stand-in for the crash reporter's report-to-JSON encoder, written for this app's callers
   (MultiTypeHandler type 3): INSTANCE.encode(report) hands on to Gson. */
package reports;

import com.google.gson.Gson;

public final class ReportJsonEncoder {
    public static final ReportJsonEncoder INSTANCE = new ReportJsonEncoder();
    private final Gson gson = new Gson();

    public String encode(Object report) {
        return gson.toJson(report);
    }
}
