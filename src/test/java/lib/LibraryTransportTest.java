/*
 * Checks the event transport path. FileCopyTask passes an event to EventScheduler, which decorates
 * it through the named backend and persists it in EventStore, and Uploader later loads it under a
 * LockGuard. Further tests send requests through HttpBackend to a local gzip HTTP server, check
 * the cursor helpers, store actions and startup rescheduling, and finish a JobInfoSchedulerService
 * job. The store, scheduler, completion source and report fields are fresh for each test, so every
 * test starts with an empty store.
 */
package lib;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.MatrixCursor;
import app.download.*;
import app.download.ui.*;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.sun.net.httpserver.HttpServer;
import java.net.*;
import java.util.*;
import java.util.zip.*;
import json.JsonEncoder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import reports.ReportWithSession;
import reschedule.StartupRescheduler;
import runtime.*;
import scheduler.EventScheduler;
import scheduler.Uploader;
import store.*;
import sync.LockGuard;
import tasks.TaskCompletionSource;
import transport.HttpBackend;

@RunWith(RobolectricTestRunner.class)
public class LibraryTransportTest {
    EventStore store = new EventStore();
    /**
     * Only backend "cct" is registered, and its decorator adds the metadata sdk=35 to each event
     * before it is persisted.
     */
    EventScheduler scheduler = new EventScheduler(
            Map.of("cct", e -> new Event(e.name(), e.payload(), Map.of("sdk", "35"))), new LockGuard(), store);
    TaskCompletionSource source = new TaskCompletionSource();
    /**
     * The value the completion source resolves to when scheduling succeeds.
     */
    ReportWithSession report = new ReportWithSession(null, "s1");

    void schedule(EventContext context) {
        // Schedules one plain event on the given context, and completes source through the paired
        // callback.
        new FileCopyTask(scheduler, context, new PairedCallback(source, report), new Event("e", "p", Map.of())).run();
    }

    @Test
    public void scheduledEventPersistedAndLoaded() {
        EventContext cct = new EventContext("cct");
        schedule(cct);
        // On success, source resolves to the report object itself.
        assertSame(report, source.task.getResult());
        // Loading under the lock returns the decorated copy, which shows that the stored event is
        // the decorated one.
        assertEquals(List.of(new Event("e", "p", Map.of("sdk", "35"))),
                new LockGuard().runCritical(new PairedCallback(new Uploader(store), cct)));
    }

    @Test
    public void unregisteredBackend() {
        // An unregistered backend fails the task with an IllegalArgumentException, and nothing is
        // persisted.
        schedule(new EventContext("none"));
        assertEquals("Transport backend 'none' is not registered",
                ((IllegalArgumentException) source.task.getException()).getMessage());
        assertTrue(store.loadActiveContexts().isEmpty());
    }

    HttpBackend.Response send(String url, String key, Object body) throws Exception {
        // Runs one request through HttpBackend with a JSON encoder and returns the parsed
        // response.
        return (HttpBackend.Response) new MultiTaskRunner(new HttpBackend(new JsonEncoder(), 5000))
                .apply(new HttpBackend.Request(new URL(url), key, body));
    }

    @Test
    public void httpGzipJsonToCollector() throws Exception {
        List<String> seen = new ArrayList<>();
        // Port 0 lets the system pick a free port, read back below from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            // The path after "/" is the status code to answer with, so "/301" answers 301.
            int code = Integer.parseInt(x.getRequestURI().getPath().substring(1));
            var h = x.getRequestHeaders();
            // Records the method, the Content-Encoding and X-Goog-Api-Key headers, and the
            // gunzipped body for each request.
            seen.add(x.getRequestMethod() + h.getFirst("Content-Encoding") + h.getFirst("X-Goog-Api-Key")
                    + new String(new GZIPInputStream(x.getRequestBody()).readAllBytes(), UTF_8));
            var out = new java.io.ByteArrayOutputStream();
            try (var gz = new GZIPOutputStream(out)) {
                // Only 200 gets a JSON body with a wait time; other codes get text that is not
                // JSON, which the backend must tolerate.
                gz.write((code == 200 ? "{\"nextRequestWaitMillis\":1234}" : "no json").getBytes(UTF_8));
            }
            h = x.getResponseHeaders();
            h.add("Content-Encoding", "gzip");
            // Every response carries this Location header, which the backend reads for redirect
            // codes.
            h.add("Location", "http://127.0.0.1/next");
            x.sendResponseHeaders(code, out.size());
            x.getResponseBody().write(out.toByteArray());
            x.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            HttpBackend.Response ok = send(base + 200, "key", Map.of("events", List.of(1)));
            // nextRequestWaitMillis 1234 in the gzipped reply becomes waitMillis.
            assertEquals(List.of(200L, 1234L), List.of((long) ok.code, ok.waitMillis));
            // The request is a POST with a gzip-encoded body, the key sent in X-Goog-Api-Key, and
            // the map encoded as JSON.
            assertEquals("POSTgzipkey{\"events\":[1]}", seen.get(0));
            for (int code : new int[] {301, 302, 307}) {
                // With a null key, each redirect code still comes back with Location parsed as
                // redirectUrl.
                HttpBackend.Response moved = send(base + code, null, 1);
                assertEquals(code, moved.code);
                assertEquals(new URL("http://127.0.0.1/next"), moved.redirectUrl);
            }
            // 202 with a body that is not JSON still returns its code without failing.
            assertEquals(202, send(base + 202, null, 1).code);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void cursorGroupingNextLongHasNextRow() {
        MatrixCursor rows = new MatrixCursor(new String[] {"id", "name", "value"});
        rows.addRow(List.of(1L, "a", "x"));
        rows.addRow(List.of(1L, "b", "y"));
        rows.addRow(List.of(2L, "c", "z"));
        Map<Object, Object> groups = new HashMap<>();
        // Groups rows by id into a set of name/value entries per id; the third Entry field stays
        // null.
        new MultiTaskRunner(groups).apply(rows);
        assertEquals(Map.of(1L, Set.of(new EventStore.Entry("a", "x", null), new EventStore.Entry("b", "y", null)),
                2L, Set.of(new EventStore.Entry("c", "z", null))), groups);
        // From row 1, the first call returns the next row's id 2, and past the last row it returns
        // 0.
        rows.moveToPosition(1);
        MultiTypeHandler nextLong = new MultiTypeHandler(1), hasNext = MultiTypeHandler.HAS_NEXT_ROW;
        assertEquals(List.of(2L, 0L), List.of(nextLong.apply(rows), nextLong.apply(rows)));
        rows.moveToPosition(1);
        // Each call advances the cursor, so a second call made from the last row reports false.
        assertEquals(List.of(true, false), List.of(hasNext.apply(rows), hasNext.apply(rows)));
    }

    @Test
    public void storeActionAndRescheduling() {
        // runCritical returns whatever the wrapped store action returns.
        assertEquals("done", new LockGuard().runCritical(new MultiTaskRunner((StoreAction) () -> "done")));
        store.persist(new EventContext("a"), new Event("e", 1, Map.of()));
        store.persist(new EventContext("b"), new Event("e", 2, Map.of()));
        List<String> scheduled = new ArrayList<>();
        // The callback gets each context with persisted events, together with 1: first a, then b.
        new LockGuard().runCritical(new MultiTaskRunner(new StartupRescheduler(store, (c, n) -> scheduled.add(c.getBackendName() + n))));
        assertEquals(List.of("a1", "b1"), scheduled);
    }

    @Test
    public void schedulerJobFinished() {
        JobInfoSchedulerService service = Robolectric.setupService(JobInfoSchedulerService.class);
        // Dispatching on the service with null marks the job finished, with no reschedule needed.
        new DispatchTask(service, null).run();
        assertTrue(shadowOf(service).getIsJobFinished());
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
    }
}
