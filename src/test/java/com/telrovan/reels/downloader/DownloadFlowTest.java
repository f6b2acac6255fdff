/*
 * Exercises the link-to-history path under Robolectric: a link arrives by share, clipboard or the
 * typed field, MainActivity queues a request on the shadow download manager, and a completion
 * broadcast makes the app store an entry that the downloads page shows. Each test launches
 * MainActivity through launch, then waits on the request list, toasts and saved preferences
 * through AppStart.waitFor. The seen counter lets toast() report only toasts new since its
 * previous call. receivers() counts the registered download-completion receivers, which the tests
 * expect at one while a download is pending and none once it has been handled.
 */
package com.telrovan.reels.downloader;

import static com.telrovan.reels.downloader.AppStart.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.*;
import android.net.*;
import android.os.*;
import android.view.View;
import android.widget.*;
import app.download.*;
import app.download.ui.DownloadsFragment;
import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Starting a download and its finish, through MainActivity and the stand-in post server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFlowTest {
    /**
     * Each link carries a share suffix; as the requests assertions show, the server's video for a
     * post is MEDIA plus the post id plus .mp4.
     */
    static final String REEL = "https://www.instagram.com/reel/CZr1aBcDeF1/?utm_source=ig_web_copy_link",
            TV = "https://www.instagram.com/tv/CYtv2GhIjK2/?utm_medium=copy_link",
            P = "https://www.instagram.com/p/CXp3LmNoPq3/?utm_medium=share_sheet",
            MEDIA = "https://www.instagram.com/media/", STARTED = "Downloading started...";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Request ids on this shadow run from 0 in queue order, which requests and the tests index by.
     */
    final ShadowDownloadManager dm = shadowOf(app.getSystemService(DownloadManager.class));
    final PreferencesHelper prefs = new PreferencesHelper(app);
    /**
     * Toast count already reported by toast().
     */
    int seen;

    @Before
    public void server() throws Exception {
        server.PostServer.start();
    }

    MainActivity launch(String shared) {
        Intent i = new Intent(app, MainActivity.class);
        // Without shared text the intent is a plain launch, so only the clipboard or the typed
        // field can supply a link.
        if (shared != null) i.setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shared);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        idle(1000); // the download task runs 1 s after the link is taken
        return a;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The latest toast shown since the last call, or null. */
    String toast() {
        int n = ShadowToast.shownToastCount();
        // When several toasts appeared since the last call, only the latest is returned.
        String t = n > seen ? ShadowToast.getTextOfLatestToast() : null;
        seen = n;
        return t;
    }

    void requests(String... videos) throws Exception {
        // Waits for at least as many requests as expected, then compares URI sets, so order does
        // not matter but an extra or different URI fails.
        waitFor(() -> dm.getRequestCount() >= videos.length);
        Set<String> uris = new HashSet<>();
        for (long id = 0; id < dm.getRequestCount(); id++) uris.add(shadowOf(dm.getRequest(id)).getUri().toString());
        assertEquals(Set.of(videos), uris);
    }

    int receivers() {
        return shadowOf(app).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).size();
    }

    String field(MainActivity a) {
        return ((EditText) a.findViewById(R.id.linkText)).getText().toString();
    }

    @Test
    public void sharedLinkDownloadsThePostVideoIntoDownloads() throws Exception {
        launch(REEL);
        assertEquals(STARTED, toast());
        requests(MEDIA + "CZr1aBcDeF1.mp4");
        // The destination is read from the queued request and must sit in the app's external
        // Downloads dir under a name of digits plus .mp4.
        File video = new File(shadowOf(dm.getRequest(0)).getDestination().getPath());
        assertEquals(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), video.getParentFile());
        assertTrue(video.getName().matches("\\d+\\.mp4"));
        assertEquals(1, receivers());
    }

    @Test
    public void finishedDownloadIsSavedFirstAndShownOnTheDownloadsPage() throws Exception {
        launch(REEL);
        requests(MEDIA + "CZr1aBcDeF1.mp4");
        AppStart.finishDownloads(app);
        waitFor(() -> prefs.loadDownloads() != null);
        DownloadFileDetails d = prefs.loadDownloads().get(0);
        // The stored entry holds the profile name, the request's destination path, the shared
        // link, the caption and the hashtags, all from the server's reply.
        assertEquals(List.of("sunset.clips", shadowOf(dm.getRequest(0)).getDestination().getPath(), REEL,
                        "Golden hour at the beach #sunset #beach #travel", "#sunset #beach #travel"),
                Arrays.asList(d.name, d.videoPath, d.url, d.text, d.hashTag));
        File image = new File(d.imagePath);
        assertEquals(app.getExternalFilesDir("Images"), image.getParentFile());
        byte[] jpeg = Files.readAllBytes(image.toPath());
        // The first two bytes must be the JPEG start marker: 0xFF shifted left 8 or 0xD8 gives
        // 0xFFD8, showing a real thumbnail was written.
        assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);
        assertFalse(prefs.isEmptyDownload());
        DownloadsFragment page = DownloadsFragment.current;
        waitFor(() -> page.adapter != null);
        assertEquals(1, page.adapter.getItemCount());
        // The page's empty text becomes INVISIBLE, not GONE, once there are entries.
        assertEquals(View.INVISIBLE, page.emptyText.getVisibility());
        // No completion receiver remains once the finished download has been handled.
        assertEquals(0, receivers());
    }

    @Test
    public void typedLinkNeedsNetworkTextAndAnInstagramLinkWithShareSuffix() throws Exception {
        MainActivity a = launch(null);
        EditText field = a.findViewById(R.id.linkText);
        View button = a.findViewById(R.id.download_btn);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager net = shadowOf(cm);
        // The active network is given capabilities with only an ethernet transport, which the app
        // answers with the no-connection toast; the original capabilities are put back afterwards.
        Network network = cm.getActiveNetwork();
        NetworkCapabilities online = cm.getNetworkCapabilities(network), ethernet = ShadowNetworkCapabilities.newInstance();
        shadowOf(ethernet).addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
        net.setNetworkCapabilities(network, ethernet);
        field.setText(REEL);
        button.performClick();
        assertEquals("Check your internet connection", toast());
        net.setNetworkCapabilities(network, online);
        field.setText("");
        button.performClick();
        // An empty field gets an inline error and no toast.
        assertEquals("Invalid link...", field.getError().toString());
        assertNull(toast());
        // Of these four links only TV and P are accepted: the first lacks the share suffix and the
        // second has another host; the rejected ones toast Invalid Link...
        for (String link : new String[] {"https://www.instagram.com/reel/CZr1aBcDeF1/", "https://example.com/reel/x/?utm_source=ig_web_copy_link", TV, P}) {
            field.setText(link);
            button.performClick();
            idle(1000);
            // The expected toast is derived from the link itself: both "utm" and "instagram"
            // present means started.
            assertEquals(link, link.contains("utm") && link.contains("instagram") ? STARTED : "Invalid Link...", toast());
        }
        // Only the two accepted links produce requests.
        requests(MEDIA + "CYtv2GhIjK2.mp4", MEDIA + "CXp3LmNoPq3.mp4");
    }

    @Test
    public void copiedSharedWithoutFastDownloadAndStoredLinks() throws Exception {
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // A copied link is picked up when the app opens without a share: it fills the field and
        // starts a download.
        clipboard.setPrimaryClip(ClipData.newPlainText("", TV));
        assertEquals(TV, field(launch(null)));
        assertEquals(STARTED, toast());
        requests(MEDIA + "CYtv2GhIjK2.mp4");
        MainActivity again = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).setAction(Intent.ACTION_SEND).setType("text/plain")).setup().get();
        idle(1000); // a share without text, and the same copied link: shown, not fetched again
        assertEquals(TV, field(again));
        assertNull(toast());
        // With fast download off, a shared link only fills the field, is kept under string_link,
        // clears the clipboard and toasts Link copied...
        prefs.editAndSaveBoolean("fast-download-switch", false);
        assertEquals(REEL, field(launch(REEL)));
        assertEquals("Link copied...", toast());
        assertEquals(REEL, prefs.preferences.getString("string_link", null));
        assertFalse(clipboard.hasPrimaryClip());
        prefs.editAndSaveBoolean("fast-download-switch", true);
        // Switched back on, sharing the link already stored starts nothing new: no toast and still
        // one request.
        assertEquals(REEL, field(launch(REEL)));
        assertNull(toast());
        assertEquals(1, dm.getRequestCount());
    }

    @Test
    public void unknownPostOrUnusableReplyQueuesNothing() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // stderr is captured because the failure for an unknown post only shows up as a printed
        // Volley ClientError; it is restored in finally so later output is not lost.
        System.setErr(new PrintStream(printed, true));
        try {
            launch("https://www.instagram.com/reel/Unknown0000/?utm_source=ig_web_copy_link");
            waitFor(() -> printed.toString().contains("com.android.volley.ClientError"));
        } finally {
            System.setErr(err);
        }
        assertTrue(printed.toString(), printed.toString().contains("com.android.volley.ClientError"));
        assertEquals(STARTED, toast());
        // A reply whose graphql object is empty is passed straight to the response callback,
        // reaching the error path without the server.
        DownloadTask task = new DownloadTask(app, new Handler(Looper.getMainLooper()), REEL);
        new PairedCallback(task, new File(task.outputDir, "1.mp4")).onResponse(new JSONObject("{\"graphql\":{}}"));
        // idle(0) runs what the callback posted to the main looper, including its toast.
        idle(0);
        assertEquals("Error in downloading...", toast());
        assertEquals(0, dm.getRequestCount());
        assertEquals(0, receivers());
    }

    @Test
    public void unsuccessfulDownloadStoresNothingAndThePageStaysEmpty() throws Exception {
        launch(REEL);
        requests(MEDIA + "CZr1aBcDeF1.mp4");
        // The completion broadcast arrives with a failed status; the test then expects nothing
        // stored and the page still empty.
        shadowOf(dm.getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        // A fixed 2 s wait, since the assertions check that something does not happen.
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end); // a wrong save would come back from Glide by now
        assertEquals(0, receivers());
        assertNull(prefs.loadDownloads());
        assertTrue(prefs.isEmptyDownload());
        assertNull(DownloadsFragment.current.adapter);
        assertEquals(View.VISIBLE, DownloadsFragment.current.emptyText.getVisibility());
    }

    @Test
    public void eachDownloadsCompletionGoesToItsOwnReceiver() throws Exception {
        launch(REEL);
        launch(TV);
        requests(MEDIA + "CZr1aBcDeF1.mp4", MEDIA + "CYtv2GhIjK2.mp4");
        // The TV request's id is read from its URI rather than assumed from launch order.
        long tv = shadowOf(dm.getRequest(0)).getUri().toString().contains("CYtv") ? 0 : 1;
        // Completes the TV download first, then the reel: after the first, one receiver (the
        // reel's) remains and the history has 1 entry, then 2.
        for (long id : new long[] {tv, 1 - tv}) {
            shadowOf(dm.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            idle(0);
            assertEquals(id == tv ? 1 : 0, receivers());
            waitFor(() -> prefs.loadDownloads() != null && prefs.loadDownloads().size() == (id == tv ? 1 : 2));
        }
        List<String> urls = new ArrayList<>();
        prefs.loadDownloads().forEach(d -> urls.add(d.url));
        // The reel completed last yet comes first, so each new entry goes to the head of the
        // history.
        assertEquals(List.of(REEL, TV), urls);
    }

    @Test
    public void newDownloadGoesAheadOfOlderHistory() throws Exception {
        // An earlier entry is stored before launch; after the reel finishes, the history holds
        // both with the new one first.
        DownloadFileDetails old = new DownloadFileDetails("daily_cook", "a.jpg", "a.mp4", TV, "Quick pasta", null);
        prefs.editAndSaveList(new ArrayList<>(List.of(old)));
        launch(REEL);
        requests(MEDIA + "CZr1aBcDeF1.mp4");
        AppStart.finishDownloads(app);
        waitFor(() -> prefs.loadDownloads().size() == 2);
        List<String> urls = new ArrayList<>();
        prefs.loadDownloads().forEach(d -> urls.add(d.url));
        assertEquals(List.of(REEL, TV), urls);
    }
}
