/*
 * Walks the app's screens as a user would under Robolectric: the splash's permission grant, denial
 * and settings paths, the main screen's tutorial, tabs, swipe and double back press, the downloads
 * page's list, empty state, refresh and per-item tool sheet, the video player, and the settings
 * page's switch, text sheets and contact button. Helpers build a MainActivity into mc, seed
 * history through PreferencesHelper before launch, and look pages up by the fragment tags f0 to
 * f2. Most waits go through until, which fails when the condition still does not hold after
 * AppStart.waitFor's limit. The Scanner shadow replaces the media scanner for every test in the
 * class.
 */
package com.telrovan.reels.downloader;

import static android.content.DialogInterface.*;
import static android.content.Intent.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.media.MediaScannerConnection;
import android.os.*;
import android.view.*;
import android.widget.*;
import androidx.appcompat.app.AlertDialog;
import app.download.*;
import app.download.ui.*;
import com.google.android.material.bottomsheet.*;
import java.io.File;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import ui.downloads.DownloadsAdapter.DownloadViewHolder;

/** The app's screens used the way a user uses them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = ScreensTest.Scanner.class)
public class ScreensTest {
    /**
     * The one permission the splash asks for, in the array form its result callback takes.
     */
    static final String[] W = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Only a prefix: entry appends the index and a slash, so entry(1, true) gets REEL + "1/".
     */
    static final String REEL = "https://www.instagram.com/reel/C";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controller of the latest main(); page, recreate and the pause and resume calls go through
     * it.
     */
    ActivityController<MainActivity> mc;

    /** The system media scanner, which reports each path scanned, later, on the main thread. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        @Implementation
        protected static void scanFile(Context c, String[] ps, String[] t, MediaScannerConnection.OnScanCompletedListener l) {
            for (String p : ps) new Handler(Looper.getMainLooper()).post(() -> l.onScanCompleted(p, null));
        }
    }

    static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }
    static String toast() { return ShadowToast.getTextOfLatestToast(); }
    /**
     * Casts the latest dialog, so it must be one of the app's AppCompat alerts.
     */
    static AlertDialog alert() { return (AlertDialog) ShadowDialog.getLatestDialog(); }
    static String text(TextView v) { return v.getText().toString(); }

    /** The next activity started, past the system's permission prompts. */
    Intent started() {
        Intent i;
        // Permission requests are recorded as started activities too, so they are skipped until a
        // real start or null.
        do i = shadowOf(app).getNextStartedActivity();
        while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()));
        return i;
    }

    MainActivity main() {
        mc = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs work the activity posted during setup before the caller inspects it.
        idle(0);
        return mc.get();
    }

    <T> T page(int i) { return (T) mc.get().getSupportFragmentManager().findFragmentByTag("f" + i); }

    /** Installs an app that takes this action and type; from then on, starting an unknown app fails. */
    void install(String pkg, String action, String type) throws Exception {
        var c = new ComponentName(pkg, pkg + ".A");
        var pm = shadowOf(app.getPackageManager());
        // The activity gets a filter with CATEGORY_DEFAULT, which implicit intents need to resolve
        // to it.
        pm.addActivityIfNotPresent(c);
        var f = new IntentFilter(action);
        f.addCategory(CATEGORY_DEFAULT);
        if (type != null) f.addDataType(type);
        pm.addIntentFilterForActivity(c, f);
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, which reaches the app's not-found paths.
        shadowOf(app).checkActivities(true);
    }

    /** A history entry, its files in the app's external files dir; not full: null url, text, hashtag. */
    DownloadFileDetails entry(int i, boolean full) throws Exception {
        String d = app.getExternalFilesDir(null) + "/", v = d + "v" + i + ".mp4", p = d + "p" + i + ".jpg";
        // Video and picture are both copies of one JPEG from the stubs folder, so image views have
        // something to decode; REPLACE_EXISTING allows building the same index twice.
        for (String x : new String[] {v, p}) Files.copy(Paths.get("stubs/server/media/CZr1aBcDeF1.jpg"), Paths.get(x), StandardCopyOption.REPLACE_EXISTING);
        return new DownloadFileDetails("user" + i, p, v, full ? REEL + i + "/" : null, full ? "text " + i : null, full ? "#tag" + i : null);
    }

    DownloadsFragment list(DownloadFileDetails... e) throws Exception {
        // History is stored before main() so the page loads it on creation; shown then waits for
        // exactly e.length rows.
        store(e);
        main();
        return shown(e.length);
    }

    void store(DownloadFileDetails... e) {
        var p = new PreferencesHelper(app);
        p.editAndSaveList(new ArrayList<>(List.of(e)));
        // The empty flag is stored to match the list: true only when no entries are given.
        p.editAndSaveBoolean("isEmptyDownload", e.length == 0);
    }

    static void until(java.util.function.BooleanSupplier c) throws Exception {
        AppStart.waitFor(c);
        // Asserting again turns waitFor's silent timeout into a test failure.
        assertTrue(c.getAsBoolean());
    }

    DownloadsFragment shown(int n) throws Exception {
        until(() -> {
            DownloadsFragment f = page(0);
            // Waits for an adapter and exactly n laid-out rows, so a list that settles at another
            // count fails once the time limit passes.
            return f != null && f.adapter != null && f.recyclerView.getChildCount() == n;
        });
        return page(0);
    }

    static void emptyState(DownloadsFragment f, int visibility) {
        // Animation and text share one visibility: VISIBLE with no history, INVISIBLE otherwise.
        assertEquals(visibility, f.emptyAnimation.getVisibility());
        assertEquals(visibility, f.emptyText.getVisibility());
    }

    /** A finger pulls the list down: down, moves, up; a second later the spinner has stopped. */
    static void pull(DownloadsFragment f) {
        long t = SystemClock.uptimeMillis();
        for (int y = 0; y <= 1000; y += 20)
            f.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 0 ? 0 : y < 1000 ? 2 : 1, 100, y, 0));
        idle(1000);
        assertFalse(f.refreshLayout.isRefreshing());
    }

    /**
     * Returns null for a position not laid out; the h2000dp qualifier on the class gives a screen
     * tall enough for every row.
     */
    static DownloadViewHolder item(DownloadsFragment f, int i) { return (DownloadViewHolder) f.recyclerView.findViewHolderForAdapterPosition(i); }

    /** Opens the item's tools sheet by its three-dots button, taps a button, which closes the sheet. */
    static void tool(DownloadsFragment f, int i, int button) {
        item(f, i).moreButton.performClick();
        // The sheet is taken as the latest dialog, which must be a BottomSheetDialog.
        var d = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(button).performClick();
        // One second lets the tap's effect and the sheet's dismissal finish before the asserts.
        idle(1000);
        assertFalse(d.isShowing());
    }

    // splash

    static ActivityController<SplashScreenActivity> splash() { return Robolectric.buildActivity(SplashScreenActivity.class).setup(); }
    /**
     * Feeds a denial (-1 is PERMISSION_DENIED) for request code 1234 straight into the result
     * callback, as if the user refused.
     */
    static void deny(SplashScreenActivity s) { s.onRequestPermissionsResult(1234, W, new int[] {-1}); }
    /**
     * Reads the latest alert's title view through its AppCompat id.
     */
    static String title() { return text(alert().findViewById(androidx.appcompat.R.id.alertTitle)); }

    @Test
    public void splashOpensMainScreenAfter2500msWhenGranted() {
        shadowOf(app).grantPermissions(W);
        long t = SystemClock.uptimeMillis();
        var s = splash().get();
        // For example, if setup's frames already took 300 ms, this idles 2100 ms so the total
        // reaches 2400 ms after launch.
        idle(t + 2400 - SystemClock.uptimeMillis()); // the splash animation's frames move the clock too
        assertNull(started());
        // 200 ms more crosses 2500 ms, when the main screen is started.
        idle(200);
        assertEquals(".MainActivity", started().getComponent().getShortClassName());
        assertTrue(s.isFinishing());
    }

    @Test
    public void splashDenialWithRationaleRetriesOrExits() {
        var s = splash().get();
        idle(2500);
        // Without a grant the splash asks after 2500 ms with request code 1234 and starts nothing.
        var r = shadowOf(s).getLastRequestedPermission();
        assertEquals(1234, r.requestCode);
        assertNull(started());
        // With a rationale allowed, a denial shows the Retry dialog rather than the settings one.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(W[0], true);
        deny(s);
        assertEquals("Permission denied", toast());
        assertEquals("Permission Required to use the app", title());
        alert().getButton(BUTTON_NEGATIVE).performClick(); // Retry
        idle(0);
        // A different request object proves Retry asked again; the old r is evaluated as the first
        // argument before r is reassigned for the next check.
        assertNotSame(r, r = shadowOf(s).getLastRequestedPermission());
        assertEquals(1234, r.requestCode);
        deny(s);
        System.setSecurityManager(new SecurityManager() { // turns System.exit into an exception
            // Every other permission check is let through, so only exit is stopped.
            public void checkPermission(java.security.Permission p) {}
            public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            // The exception thrown by checkExit escapes through performClick; its message carries
            // the exit status, 1 here.
            assertEquals("exit 1", assertThrows(SecurityException.class, () -> {
                alert().getButton(BUTTON_POSITIVE).performClick(); // I'm sure
                idle(0);
            }).getMessage());
        } finally {
            // Removed in finally so later tests run without it.
            System.setSecurityManager(null);
        }
        // The process is also killed, which ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void splashDeniedForGoodOpensSettingsThenGoesOn() {
        var c = splash();
        idle(2500);
        // Without a rationale the denial is treated as final and the settings dialog appears.
        deny(c.get());
        assertEquals("Change Permissions in Settings", title());
        alert().getButton(BUTTON_POSITIVE).performClick();
        idle(0);
        var i = started();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", i.getAction());
        // The settings intent targets this app's details page through a package: URI.
        assertEquals("package:" + app.getPackageName(), i.getDataString());
        // Resuming while still denied starts nothing; after the grant a resume goes on to the main
        // screen.
        c.pause().resume();
        assertNull(started());
        shadowOf(app).grantPermissions(W);
        c.pause().resume();
        assertEquals(".MainActivity", started().getComponent().getShortClassName());
    }

    // main screen

    @Test
    public void mainScreenTutorialOnceTabsAndPagesInStep() {
        main();
        // The tutorial's Got It button closes it; the second main() then shows no new dialog.
        Button got = alert().getButton(BUTTON_POSITIVE);
        assertEquals("Got It", text(got));
        got.performClick();
        idle(0);
        assertFalse(alert().isShowing());
        var m = main();
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // the tutorial: first launch only
        assertEquals(app.getColor(R.color.teal_200), m.getWindow().getStatusBarColor());
        assertEquals(3, m.tabLayout.getTabCount());
        assertTrue(page(0) instanceof DownloadsFragment);
        assertTrue(page(1) instanceof InstagramFragment);
        assertTrue(page(2) instanceof SettingActivity);
        // Tapping the third tab moves the pager to position 2.
        m.tabLayout.getTabAt(2).view.performClick();
        idle(1000);
        assertEquals(2, m.viewPager.getCurrentItem());
        m.viewPager.beginFakeDrag(); // a swipe to the left-hand page
        // A drag of 60% of the page width to the right settles the pager on position 1, and the
        // tab selection follows it.
        m.viewPager.fakeDragBy(m.viewPager.getWidth() * 0.6f);
        m.viewPager.endFakeDrag();
        idle(1000);
        assertEquals(1, m.viewPager.getCurrentItem());
        assertEquals(1, m.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void backTwiceWithin2sCloses() {
        var m = main();
        // A first back press only toasts; a second within 1.9 s finishes the activity.
        m.onBackPressed();
        assertEquals("Press again to close Reels Downloader", toast());
        idle(1900);
        m.onBackPressed();
        assertTrue(m.isFinishing());
        // On a new activity, presses 2001 ms apart do not close it and each toasts, making three
        // toasts in all.
        m = main();
        m.onBackPressed();
        idle(2001);
        m.onBackPressed();
        assertFalse(m.isFinishing());
        assertEquals(3, ShadowToast.shownToastCount());
    }

    // downloads page

    @Test
    public void downloadsPageListsTheHistory() throws Exception {
        // Three full entries become three rows in stored order, each showing its name, text and
        // hashtag.
        var f = list(entry(0, true), entry(1, true), entry(2, true));
        for (int i = 0; i < 3; i++) {
            var h = item(f, i);
            assertEquals("user" + i, text(h.profileName));
            assertEquals("text " + i, text(h.description));
            assertEquals("#tag" + i, text(h.hashtagText));
            // Images load asynchronously, so it waits until both drawables are set.
            until(() -> h.mediaImage.getDrawable() != null && h.profileImage.getDrawable() != null);
        }
        emptyState(f, INVISIBLE);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real frames, so the spinner's animation ends and calls back
    public void emptyStateThenPullToRefreshAndResumeReload() throws Exception {
        // Real draw traversals let the spinner draw and finish; the setting is static, so it is
        // turned off at the end.
        ShadowView.setUseRealDrawTraversals(true);
        main(); // a fresh install: nothing stored
        DownloadsFragment f = page(0);
        emptyState(f, VISIBLE);
        // A pull with nothing stored keeps the empty state.
        pull(f);
        DownloadFileDetails[] e = {entry(0, true), entry(1, true), entry(2, true)};
        // Two entries stored behind the page's back appear after the next pull; three appear after
        // a pause and resume, so both paths reload from preferences.
        store(e[0], e[1]);
        pull(f);
        shown(2);
        store(e);
        mc.pause().resume();
        emptyState(shown(3), INVISIBLE);
        ShadowView.setUseRealDrawTraversals(false);
    }

    // item tools

    @Test
    public void toolsShareViewRepostAndCancel() throws Exception {
        var f = list(entry(0, true), entry(1, true));
        // The shared stream is a content URI for row 1's video under the app's provider authority.
        String video = "content://com.telrovan.reels.downloader.provider/files/v1.mp4";
        tool(f, 1, R.id.share_btn);
        var i = started();
        assertEquals(ACTION_SEND, i.getAction());
        assertEquals(video, i.getParcelableExtra(EXTRA_STREAM).toString());
        tool(f, 1, R.id.view_on_insta_btn);
        i = started();
        assertEquals(ACTION_VIEW, i.getAction());
        assertEquals(REEL + "1/", i.getDataString());
        // Cancel only closes the sheet and starts nothing.
        tool(f, 1, R.id.cancel_btn);
        assertNull(started());
        // With activity checks on and no matching app, repost toasts the not-found message; once
        // the named package handles video/mp4 sends, repost targets it with the same stream.
        shadowOf(app).checkActivities(true);
        tool(f, 1, R.id.repost_btn);
        assertEquals("Instagram app not found", toast());
        install("com.instagram.android", ACTION_SEND, "video/mp4");
        tool(f, 1, R.id.repost_btn);
        i = started();
        assertEquals("com.instagram.android", i.getPackage());
        assertEquals(video, i.getParcelableExtra(EXTRA_STREAM).toString());
    }

    @Test
    public void toolsCopyToClipboardOrSayEmpty() throws Exception {
        // Entry 1 lacks url, text and hashtag: copying from it reports empty and leaves on the
        // clipboard entry 0's value copied just before.
        var f = list(entry(0, true), entry(1, false));
        var cm = app.getSystemService(ClipboardManager.class);
        int[] b = {R.id.copy_hashtag_btn, R.id.copy_text_btn, R.id.copy_url_btn};
        String[] want = {"#tag0", "text 0", REEL + "0/"}, name = {"Hashtag", "Text", "Url"};
        for (int k = 0; k < 3; k++) {
            tool(f, 0, b[k]);
            assertEquals(name[k] + " copied...", toast());
            tool(f, 1, b[k]);
            assertEquals(name[k] + " is empty", toast());
            assertEquals(want[k], cm.getPrimaryClip().getItemAt(0).getText().toString());
        }
        // Viewing a row without a url also reports empty and starts nothing.
        tool(f, 1, R.id.view_on_insta_btn);
        assertEquals("Url is empty", toast());
        assertNull(started());
    }

    @Test
    public void toolsDeleteUntilEmpty() throws Exception {
        DownloadFileDetails[] e = {entry(0, true), entry(1, true)};
        var p = new PreferencesHelper(app);
        // Delete removes the row's video and picture files and its stored entry, leaving the other
        // row's files.
        tool(list(e), 0, R.id.delete_btn);
        assertFalse(new File(e[0].videoPath).exists() || new File(e[0].imagePath).exists());
        assertTrue(new File(e[1].videoPath).exists());
        var f = shown(1);
        assertEquals("user1", text(item(f, 0).profileName));
        assertEquals("user1", p.loadDownloads().get(0).name);
        emptyState(f, INVISIBLE);
        // Deleting the last row shows the empty state, stores an empty list and sets the empty
        // flag.
        tool(f, 0, R.id.delete_btn);
        emptyState(shown(0), VISIBLE);
        assertTrue(p.loadDownloads().isEmpty());
        assertTrue(p.isEmptyDownload());
    }

    @Test
    public void toolsSyncToGallery() throws Exception {
        var e = entry(0, true);
        tool(list(e), 0, R.id.sync_to_gallery_btn);
        // The success toast comes only after the Scanner shadow's posted callback runs, so until
        // keeps idling for it.
        until(() -> "File successfully synced to Gallery".equals(toast()));
        // Exactly one copy lands in the public DCIM dir, with the same bytes as the video.
        var copies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        assertEquals(1, copies.length);
        assertArrayEquals(Files.readAllBytes(Paths.get(e.videoPath)), Files.readAllBytes(copies[0].toPath()));
    }

    // player

    @Test
    public void tappingAnItemPlaysItsVideo() throws Exception {
        DownloadFileDetails[] e = {entry(0, true), entry(1, true)};
        // Tapping row 1 starts an intent that resolves to an app activity; the VideoPlayer built
        // from it holds row 1's video path and is started.
        item(list(e), 1).itemLayout.performClick();
        var i = started();
        assertNotNull(app.getPackageManager().resolveActivity(i, 0));
        var v = Robolectric.buildActivity(VideoPlayer.class, i).setup().get();
        assertEquals(e[1].videoPath, shadowOf(v.videoView).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(v.videoView).getCurrentVideoState());
    }

    // settings

    SettingActivity settings() {
        // Builds a fresh main screen and switches to the settings tab.
        main().tabLayout.getTabAt(2).view.performClick();
        idle(1000);
        return page(2);
    }

    @Test
    public void settingsSwitchSheetsAndTutorial() {
        var s = settings();
        assertTrue(s.fastDownloadSwitch.isChecked());
        // The switch defaults to on; a click stores false, and a rebuilt page reads it back as
        // off.
        s.fastDownloadSwitch.performClick();
        assertFalse(new PreferencesHelper(app).preferences.getBoolean("fast-download-switch", true));
        assertFalse((s = settings()).fastDownloadSwitch.isChecked());
        Button[] b = {s.privacyPolicyButton, s.termsButton, s.aboutButton};
        String[] head = {"Privacy Policy", "Terms and Conditions", "About"};
        for (int k = 0; k < 3; k++) {
            b[k].performClick();
            idle(0);
            // Each button opens a bottom sheet whose first child starts with the matching heading
            // and a line break, peeked at the full display height.
            FrameLayout sheet = ShadowDialog.getLatestDialog().findViewById(com.google.android.material.R.id.design_bottom_sheet);
            assertTrue(text((TextView) sheet.getChildAt(0)).startsWith(head[k] + "\n"));
            assertEquals(app.getResources().getDisplayMetrics().heightPixels, BottomSheetBehavior.from(sheet).getPeekHeight());
        }
        s.howToUseButton.performClick();
        assertTrue(alert().isShowing());
        assertEquals("Got It", text(alert().getButton(BUTTON_POSITIVE)));
        mc.recreate(); // a rotation: the open sheet comes back with its text
        idle(1000);
        FrameLayout sheet = ShadowDialog.getLatestDialog().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        // The About sheet, opened last, comes back with its own index rather than another text.
        assertTrue(text((TextView) sheet.getChildAt(0)).startsWith("About\n"));
    }

    @Test
    public void contactGoesToGmailOrElseAChooser() throws Exception {
        var s = settings();
        // Registers a chooser handler: with no mail app, the contact button falls back to a
        // chooser wrapping a message/rfc822 send to the contact address.
        install("android", ACTION_CHOOSER, null); // the system's chooser
        s.contactButton.performClick();
        var i = started();
        assertEquals(ACTION_CHOOSER, i.getAction());
        Intent mail = i.getParcelableExtra(EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("contact@mail.example", mail.getStringArrayExtra(EXTRA_EMAIL)[0]);
        // Once a package handles message/rfc822 sends, the intent goes straight to it, carrying
        // the subject.
        install("com.google.android.gm", ACTION_SEND, "message/rfc822");
        s.contactButton.performClick();
        i = started();
        assertEquals("com.google.android.gm", i.getPackage());
        assertEquals("About Reels Downloader App", i.getStringExtra(EXTRA_SUBJECT));
    }
}
