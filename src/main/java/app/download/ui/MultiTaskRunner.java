/*
 * Single class standing in for several one-method callbacks; each constructor fixes kind from the
 * target's type, and each interface method casts target back and branches on kind. onRefresh
 * serves kind 0; apply serves kind 1, posting a gzip-compressed JSON batch over HTTP and turning
 * the outcome into a status, redirect URL and wait time, and kind 6, grouping cursor rows into
 * sets by id; execute serves kinds 2 and 3; handle serves kind 7; then serves kinds 8 and 9. A
 * method must only run on an instance of its own kind, or its casts fail.
 */
package app.download.ui;

import android.database.Cursor;
import android.util.Log;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import deferred.DeferredValue;
import deferred.ValueProvider;
import encoders.EncodingException;
import json.JsonEncoder;
import log.Logging;
import model.BatchResponse;
import model.ResponseParser;
import nativecrash.NativeComponent;
import nativecrash.NativeComponentHolder;
import persistence.ReportStore;
import persistence.SessionFileFilter;
import reports.ReportUploader;
import reports.ReportWithSession;
import reschedule.StartupRescheduler;
import runtime.EventContext;
import store.EventStore;
import store.StoreAction;
import sync.LockGuard;
import tasks.TaskContinuation;
import tasks.TaskResult;
import transport.HttpBackend;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class MultiTaskRunner implements SwipeRefreshLayout.OnRefreshListener, LockGuard.Section, EventStore.Function, DeferredValue.Handler, TaskContinuation {
    // Selects which of the bundled callbacks this instance performs
    public final int kind;
    /**
     * The one object the selected callback works on; its type is fixed by the constructor and
     * recovered by a cast inside each method.
     */
    public final Object target;

    @Override
    public void onRefresh() {
        DownloadsFragment fragment = (DownloadsFragment) this.target;
        // Set before the reload so that UiUpdateTask action 1 stops the spinner once the list is
        // loaded.
        fragment.refreshing = true;
        fragment.loadDownloads();
    }

    @Override
    public Object then(TaskResult task) {
        switch (kind) {
            case 8: {
                ReportUploader uploader = (ReportUploader) this.target;
                boolean enqueued = false;
                // On success the session id selects matching files in the regular, native and
                // priority report directories, and each of them is deleted because the report has
                // been enqueued.
                if (task.isSuccessful()) {
                    ReportWithSession report = (ReportWithSession) task.getResult();
                    String logMessage = new StringBuilder("Crashlytics report successfully enqueued to DataTransport: ")
                            .append(report.getSessionId()).toString();
                    if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                        Log.d("FirebaseCrashlytics", logMessage, null);
                    }

                    ReportStore store = uploader.fileStore;
                    String sessionId = report.getSessionId();
                    SessionFileFilter filter = new SessionFileFilter(sessionId);
                    for (File file : ReportStore.combine(ReportStore.listFiles(store.reportsDirectory, filter),
                            ReportStore.listFiles(store.nativeReportsDirectory, filter), ReportStore.listFiles(store.priorityReportsDirectory, filter))) {
                        file.delete();
                    }
                    enqueued = true;
                } else {
                    Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.getException());
                }
                // The Boolean result is true only when the task succeeded; failed deletes do not
                // change it.
                return enqueued;
            }
            default: {
                CountDownLatch latch = (CountDownLatch) this.target;
                // Counts down whatever the task outcome, so a thread waiting on the latch is
                // released on success and failure alike.
                latch.countDown();
                return null;
            }
        }
    }

    @Override
    public Object apply(Object input) {
        // Checked I/O exceptions escape through rethrow, since apply declares none.
        try {
            switch (kind) {
                case 1: {
                    HttpBackend backend = (HttpBackend) this.target;
                    HttpBackend.Request request = (HttpBackend.Request) input;
                    Logging.debugFormat("CctTransportBackend", "Making request to: %s", request.url);
                    HttpURLConnection connection = (HttpURLConnection) request.url.openConnection();
                    // Connect timeout is fixed at 30 seconds, while the read timeout comes from
                    // the backend.
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(backend.readTimeout);
                    connection.setDoOutput(true);
                    // The connection does not follow redirects itself; a 301, 302 or 307 is
                    // returned to the caller with its Location.
                    connection.setInstanceFollowRedirects(false);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.0.0"));
                    connection.setRequestProperty("Content-Encoding", "gzip");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Accept-Encoding", "gzip");
                    String apiKey = request.apiKey;
                    if (apiKey != null) {
                        connection.setRequestProperty("X-Goog-Api-Key", apiKey);
                    }
                    // The body is gzip-compressed as it is written, matching the Content-Encoding
                    // header, and closing the gzip stream at the end of the try writes its trailer
                    // before getResponseCode sends the request.
                    try (OutputStream outputStream = connection.getOutputStream();
                         OutputStream stream = new GZIPOutputStream(outputStream)) {
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream));
                        ((JsonEncoder) backend.encoder).encode(request.body, writer);
                    } catch (ConnectException | UnknownHostException e) {
                        Logging.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                        return new HttpBackend.Response(500, null, 0L);
                    } catch (EncodingException | IOException e) {
                        Logging.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
                        return new HttpBackend.Response(400, null, 0L);
                    }

                    int responseCode = connection.getResponseCode();
                    Logging.debug("CctTransportBackend", "Status Code: " + responseCode);
                    Logging.debug("CctTransportBackend", "Content-Type: " + connection.getHeaderField("Content-Type"));
                    Logging.debug("CctTransportBackend", "Content-Encoding: " + connection.getHeaderField("Content-Encoding"));
                    // A redirect keeps its status and carries the new URL with a wait time of 0;
                    // any other non-200 status comes back with no URL.
                    if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                        String location = connection.getHeaderField("Location");
                        return new HttpBackend.Response(responseCode, new URL(location), 0L);
                    }
                    if (responseCode != 200) {
                        return new HttpBackend.Response(responseCode, null, 0L);
                    }
                    // The body is unzipped only when the server labels it gzip; the parsed batch
                    // response supplies the wait time returned with the 200.
                    try (InputStream inputStream = connection.getInputStream();
                         InputStream stream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                                 ? new GZIPInputStream(inputStream) : inputStream) {
                        long waitMillis = ((BatchResponse) ResponseParser.parse(new BufferedReader(new InputStreamReader(stream)))).waitMillis;
                        return new HttpBackend.Response(responseCode, null, waitMillis);
                    }
                }
                default: {
                    Map map = (Map) this.target;
                    Cursor cursor = (Cursor) input;
                    // Groups rows by the id in column 0: each id gets one set, created on first
                    // sight, and columns 1 and 2 form an entry added to it, e.g. rows (5,a,b),
                    // (5,c,d), (7,e,f) give 5 with two entries and 7 with one.
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(0);
                        Set set = (Set) map.get(id);
                        if (set == null) {
                            set = new HashSet<>();
                            map.put(id, set);
                        }
                        set.add(new EventStore.Entry(cursor.getString(1), cursor.getString(2), null));
                    }
                    return null;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public Object execute() {
        // Kind 2 runs the wrapped store action and returns its result; every other kind is treated
        // as the startup rescheduler.
        switch (kind) {
            case 2:
                return ((StoreAction) this.target).perform();
            default: {
                StartupRescheduler rescheduler = (StartupRescheduler) this.target;
                // Each active context loaded from the event store is handed to the work scheduler
                // with 1 as the second argument; nothing is returned.
                for (EventContext context : rescheduler.eventStore.loadActiveContexts()) {
                    rescheduler.workScheduler.schedule(context, 1);
                }
                return null;
            }
        }
    }

    @Override
    public void handle(ValueProvider provider) {
        NativeComponentHolder holder = (NativeComponentHolder) this.target;
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
        }
        // Runs once the deferred value resolves; provider.get() supplies the component that is
        // stored into the holder.
        holder.component.set((NativeComponent) provider.get());
    }

    /**
     * The constructors set kinds 0, 1, 2, 3, 6, 7, 8 and 9 from their parameter types, so no
     * instance ever has kind 4 or 5.
     */
    public MultiTaskRunner(DownloadsFragment target) {
        this.kind = 0;
        this.target = target;
    }

    public MultiTaskRunner(HttpBackend target) {
        this.kind = 1;
        this.target = target;
    }

    public MultiTaskRunner(StoreAction target) {
        this.kind = 2;
        this.target = target;
    }

    public MultiTaskRunner(StartupRescheduler target) {
        this.kind = 3;
        this.target = target;
    }

    public MultiTaskRunner(Map target) {
        this.kind = 6;
        this.target = target;
    }

    public MultiTaskRunner(NativeComponentHolder target) {
        this.kind = 7;
        this.target = target;
    }

    public MultiTaskRunner(ReportUploader target) {
        this.kind = 8;
        this.target = target;
    }

    public MultiTaskRunner(CountDownLatch target) {
        this.kind = 9;
        this.target = target;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so the compiler allows the throw
        // without a throws clause; the RuntimeException return type lets callers write throw
        // rethrow(e) as a visible exit.
        throw (T) thrown;
    }
}
