/* Stand-in for the crash reporter's report-to-JSON encoder, written for this app's callers
   (MultiTypeHandler type 3): b.h(report) hands on to Gson. */
package s5;

import com.google.gson.Gson;

public final class a_2 {
    public static final a_2 b = new a_2();
    private final Gson gson = new Gson();

    public String h(Object report) {
        return gson.toJson(report);
    }
}
