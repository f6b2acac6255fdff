/*
 * Drives the app under Robolectric from its splash activity through the main screen's three tabs,
 * printing every visible text and writing a numbered PNG of each screen. The intent the splash
 * starts next is used to launch MainActivity, turned into a plain-text share when the link
 * property is set. With a link, the walk waits for a queued download or an error toast, completes
 * every request through finishDownloads, waits for the saved history and shows the downloads page
 * again. finishDownloads and waitFor are static so other tests reuse them; screens and toasts are
 * counters that show and printToasts share across the walk.
 */
package com.telrovan.reels.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import app.download.PreferencesHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of the start: Robolectric runs the app from its launcher activity and this walks
 * it the way a user does, printing each screen and writing a PNG of it under target/screens.
 * -Dlink=... shares that link into the app and follows its download to the downloads page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Pictures written so far; show pre-increments it, so file names are numbered from 1 in the
     * order the screens are shown.
     */
    private int screens;
    /**
     * Toast count already printed; printToasts prints only when Robolectric's shown count rises
     * past it, so each toast is reported once, and of several shown between calls only the latest
     * text appears.
     */
    private int toasts;

    @Test
    public void start() throws Exception {
        server.PostServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the splash goes on to the main screen instead of asking for the
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        show("splash", splash);
        // 2.5 s of looper time lets the splash's delayed start of the next activity run, so
        // getNextStartedActivity then returns that intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        String link = System.getProperty("link");
        if (link != null) {
            // Making the intent a plain-text send hands the link to MainActivity the way a user's
            // share from another app would.
            next.setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        show("main screen", main);
        // The latest dialog after launch is the first-launch tutorial when one shows; clicking its
        // positive button (button1) dismisses it so it does not cover the pages printed next.
        Dialog tutorial = ShadowDialog.getLatestDialog();
        if (tutorial != null && tutorial.isShowing()) {
            tutorial.findViewById(android.R.id.button1).performClick();
        }
        String[] pages = {"downloads page", "link page", "settings page"};
        // Tab index matches the pages array, so each picture is named after the page it shows.
        for (int page = 0; page < 3; page++) {
            main.tabLayout.getTabAt(page).select();
            show(pages[page], main);
        }
        if (link != null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            // Stops as soon as the download manager holds a request or either error toast has
            // appeared, so a rejected link ends the wait early instead of running to waitFor's
            // limit.
            waitFor(() -> shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount() > 0
                    || ShadowToast.showedToast("Error in downloading...") || ShadowToast.showedToast("Invalid Link..."));
            printToasts();
            finishDownloads(app);
            // Completing the downloads makes the app save the entry; the history is null until the
            // first entry is stored.
            waitFor(() -> new PreferencesHelper(app).loadDownloads() != null);
            System.out.println("history: " + new PreferencesHelper(app).loadDownloads());
            main.tabLayout.getTabAt(0).select();
            show(pages[0], main);
        }
    }

    /**
     * Plays the system download service: fetches each queued request's URI to its destination,
     * marks it successful and broadcasts its completion.
     */
    public static void finishDownloads(Context context) throws Exception {
        ShadowDownloadManager manager = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        // getRequestCount is re-read each pass, so ids 0 to count-1 are each handled once.
        for (long id = 0; id < manager.getRequestCount(); id++) { // Robolectric numbers downloads from 0
            ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(id));
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                // Fetching the URI into the request's destination gives the app a real file to
                // work with, replacing one left from an earlier run.
                Files.copy(in, new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            // The id in the broadcast lets the app's completion receiver match it to its own
            // request; the idle afterwards runs the receivers on the main looper.
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; the app's worker threads post to it. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 200 passes of 50 ms, about 10 s; it returns quietly when time runs out, so a
        // caller that needs the condition must check it again.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void show(String name, Activity activity) throws Exception {
        // One second of looper time first lets pending layout, animations and posted work settle
        // before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        View root = activity.getWindow().getDecorView();
        print(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            print(dialog.getWindow().getDecorView());
        }
        printToasts();
        // The bitmap takes the decor view's laid-out size; drawing into it needs the native
        // graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, the third call, named "link page", writes target/screens/3-link-page.png;
        // mkdirs creates the folder on the first run.
        File file = new File("target/screens/" + (++screens) + "-" + name.replace(' ', '-') + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file);
    }

    private void printToasts() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view) {
        // Hidden views and views with no on-screen area are skipped with their whole subtree, so
        // pages scrolled out of view are not printed.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // CompoundButton is tested before Button because it extends Button; otherwise switches
            // would print as plain buttons.
            String kind = view instanceof CompoundButton ? "[switch " + (((CompoundButton) view).isChecked() ? "on" : "off") + "] "
                    : view instanceof Button ? "[button] " : view instanceof EditText ? "[field] " : "";
            // An empty text falls back to the hint, so an empty field prints its placeholder.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            // Plain labels with nothing to show are dropped, but a switch, button or field is
            // still printed when blank so every control appears.
            if (shown != null && shown.length() > 0 || !kind.isEmpty()) {
                // Line breaks become " / " to keep each view on one output line.
                System.out.println("  " + kind + (shown == null ? "" : shown.toString().replace("\n", " / ")));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
