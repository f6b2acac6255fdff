/*
 * Checks component plumbing: deferred providers, lazy sets, dispatch tasks and paired callbacks,
 * then cleanup of report files after an upload, and JSON encoding and parsing of crash reports.
 * Installation-id registration runs through FidRegistrar against a file-backed
 * PersistedInstallation, guarded by a cross-process lock, and a session registers its jank
 * callback. Each test uses the Robolectric application as its Context, so report files go under
 * its cache directory and installation data under its files directory. Work the registrar queues
 * is captured or run inline through the executor each test passes in.
 */
package lib;

import static org.junit.Assert.*;

import android.content.Context;
import android.util.JsonReader;
import app.download.*;
import app.download.ui.*;
import com.google.firebase.FirebaseApp;
import components.*;
import deferred.ValueProvider;
import events.*;
import installations.CrossProcessLock;
import installations.FidRegistrar;
import java.io.*;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import nativecrash.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import persistence.ReportStore;
import reports.*;
import session.Session;
import storage.*;
import storage.PersistedInstallation.RegistrationStatus;
import tasks.TaskCompletionSource;

@RunWith(RobolectricTestRunner.class)
public class LibraryComponentsTest {
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void deferredProviderSetOnce() {
        DeferredProvider deferred = new DeferredProvider();
        List<Object> got = new ArrayList<>();
        // The handler receives the provider once one is set, and records the value that provider
        // yields.
        deferred.handler = p -> got.add(p.get());
        new DispatchTask(deferred, () -> "v").run();
        assertEquals(List.of("v"), got);
        // A second set on the same deferred throws, so a provider can be set only once.
        assertThrows(IllegalStateException.class, () -> new DispatchTask(deferred, () -> "w").run());
    }

    @Test
    public void lazySetAndSubscriber() {
        DeferredSet set = new DeferredSet(List.of());
        ValueProvider a = () -> "a";
        new DispatchTask(set, a).run();
        // Before get(), added providers are only kept in providers and not yet resolved to values.
        assertEquals(Set.of(a), set.providers);
        // get() resolves the pending providers; after it, additions go straight into values, so
        // "b" joins "a".
        set.get();
        new DispatchTask(set, () -> "b").run();
        assertEquals(Set.of("a", "b"), set.values);
        List<Event> got = new ArrayList<>();
        Event event = new Event(String.class, "x");
        // An entry pairing a Subscriber with "e" makes DispatchTask deliver the event to that
        // subscriber.
        new DispatchTask(Map.entry((Subscriber) got::add, "e"), event).run();
        assertEquals(List.of(event), got);
    }

    @Test
    public void handlerPairNativeComponentMinSdk() {
        List<String> order = new ArrayList<>();
        // handle passes the same provider to the first handler, then to the second, in that order.
        new PairedCallback(p -> order.add("1" + p.get()), p -> order.add("2" + p.get())).handle(() -> "v");
        assertEquals(List.of("1v", "2v"), order);
        NativeComponentHolder holder = new NativeComponentHolder();
        NativeComponent component = new NativeComponent() { };
        // With a holder as target, the provided component is stored in holder.component.
        new MultiTaskRunner(holder).handle(() -> component);
        assertSame(component, holder.component.get());
        // The extractor reads "21" from the test application's context.
        assertEquals("21", MultiTypeHandler.VERSION_EXTRACTOR.extract(context));
    }

    @Test
    public void sentReportDeletesSessionFiles() throws IOException {
        ReportStore files = new ReportStore(context.getCacheDir());
        // "s2" belongs to another session and must survive, while the three s1 files spread over
        // the three report directories must be deleted.
        File other = new File(files.reportsDirectory, "s2");
        List<File> all = List.of(other, new File(files.reportsDirectory, "s1a"),
                new File(files.nativeReportsDirectory, "s1b"), new File(files.priorityReportsDirectory, "s1c"));
        for (File f : all) f.createNewFile();
        MultiTaskRunner uploaded = new MultiTaskRunner(new ReportUploader(files));
        TaskCompletionSource failed = new TaskCompletionSource(), sent = new TaskCompletionSource();
        // A failed upload: then returns false and deletes no file.
        failed.setException(new IOException());
        assertEquals(false, uploaded.then(failed.task));
        assertTrue(all.stream().allMatch(File::exists));
        // Completing the pair resolves sent with the report for session s1, which drives the
        // deletion below.
        new PairedCallback(sent, new ReportWithSession(null, "s1")).onComplete(null);
        assertEquals(true, uploaded.then(sent.task));
        assertEquals(List.of(other), all.stream().filter(File::exists).toList());
        CountDownLatch latch = new CountDownLatch(1);
        // With a latch as target, then counts it down even when the task failed.
        new MultiTaskRunner(latch).then(failed.task);
        assertEquals(0, latch.getCount());
    }

    /**
     * Turns single quotes into double quotes so the JSON in these tests needs no escaping.
     */
    static JsonReader json(String s) {
        return new JsonReader(new StringReader(s.replace('\'', '"')));
    }

    @Test
    public void reportEncodeAndParse() throws IOException {
        // The non-ASCII session id checks that the encoder output decodes as UTF-8.
        CrashReport report = new CrashReport("sé", new ImmutableList(List.of()), new ImmutableList(List.of(new CrashReport.Attribute("k", "v"))));
        // Fields must come out in this exact order: sessionId, threads, customAttributes.
        assertEquals("{'sessionId':'sé','threads':[],'customAttributes':[{'key':'k','value':'v'}]}".replace('\'', '"'),
                new String((byte[]) MultiTypeHandler.REPORT_ENCODER.apply(report), "UTF-8"));
        // The unknown "x" field and the frame's "pc" are skipped without error; name, importance
        // and the first frame's symbol join to give "t4f".
        ReportThread thread = (ReportThread) MultiTypeHandler.THREAD_PARSER.parse(json("{'name':'t','x':0,'importance':4,'frames':[{'pc':9,'symbol':'f'}]}"));
        assertEquals("t4f", thread.name + thread.importance + ((CrashReport.Frame) thread.frames.get(0)).symbol);
        assertEquals("v", ((CrashReport.Attribute) MultiTypeHandler.ELEMENT_PARSER.parse(json("{'key':'k','value':'v'}"))).value);
        // All missing required fields are reported together in one message, importance before
        // frames.
        assertEquals("Missing required properties: importance frames",
                assertThrows(IllegalStateException.class, () -> MultiTypeHandler.THREAD_PARSER.parse(json("{'name':'t'}"))).getMessage());
    }

    /**
     * Returns a store already holding one entry with the given id and status.
     */
    PersistedInstallation store(String fid, RegistrationStatus status) {
        PersistedInstallation store = new PersistedInstallation(new File(context.getFilesDir(), "fid"));
        store.insertOrUpdatePersistedInstallationEntry(new StoredEntryImpl(fid, status));
        return store;
    }

    @Test
    public void freshStoreGetsId() {
        PersistedInstallation store = new PersistedInstallation(new File(context.getFilesDir(), "fid"));
        List<Runnable> queued = new ArrayList<>();
        // queued::add captures the work the registrar hands to its executor, so the test can run
        // it later by hand.
        FidRegistrar registrar = new FidRegistrar(new FirebaseApp(context), store, queued::add);
        // On an empty store this generates an id, persists it as UNREGISTERED and makes it
        // current.
        new ActionRunnable(registrar).run();
        StoredEntry stored = store.read();
        assertNotNull(stored.getFid());
        assertEquals(RegistrationStatus.UNREGISTERED, stored.getRegistrationStatus());
        assertEquals(stored.getFid(), registrar.current.getFid());
        CrossProcessLock.acquire(context, "generatefid.lock").releaseAndClose(); // released: can be taken again
        // Running the queued work registers that same id: the id stays unchanged and the status
        // becomes REGISTERED.
        queued.get(0).run();
        assertEquals(stored.getFid(), store.read().getFid());
        assertEquals(RegistrationStatus.REGISTERED, store.read().getRegistrationStatus());
    }

    @Test
    public void registeredEntryKeepsId() {
        // Runnable::run executes any queued work inline.
        FidRegistrar registrar = new FidRegistrar(new FirebaseApp(context), store("keep", RegistrationStatus.REGISTERED), Runnable::run);
        new ActionRunnable(registrar).run();
        // A REGISTERED entry keeps its stored id instead of getting a new one.
        assertEquals("keep", registrar.current.getFid());
    }

    @Test
    public void sessionCallbackRegistered() {
        Session session = new Session();
        // Running it registers the session's jank listener on its dispatcher.
        new ActionRunnable(session).run();
        // A frame flagged as janky must reach SessionCallback, which increments jankyFrames by
        // one.
        session.dispatcher.dispatchFrame(1, true);
        assertEquals(1, session.jankyFrames.get());
    }
}
