/*
 * Holds two objects and, depending on which constructor built it, acts as one of four callbacks:
 * the Volley listener for a DownloadTask and its target file, a locked section that loads an event
 * batch, a handler that forwards a value to two other handlers, or a completion callback for a
 * TaskCompletionSource. Each callback method casts first and second to the types of its matching
 * constructor, so calling it on an instance built by a different constructor throws
 * ClassCastException. On the download path, the callback parses the post JSON, enqueues the video
 * with DownloadManager and registers a DownloadCompleteReceiver for that download id.
 */
package app.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;

import app.download.ui.ActionRunnable;

import com.android.volley.Response;

import deferred.DeferredValue;
import deferred.ValueProvider;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import reports.ReportWithSession;

import runtime.EventContext;

import scheduler.Uploader;

import sync.LockGuard;

import tasks.TaskCompletionSource;

public final class PairedCallback implements Response.Listener<JSONObject>, LockGuard.Section, DeferredValue.Handler {

    /**
     * These two fields are untyped so one class can carry any of the four pairs; the constructor
     * used fixes what they really are.
     */
    public final Object first;
    public final Object second;

    public PairedCallback(final DeferredValue.Handler first, final DeferredValue.Handler second) {
        this.first = first;
        this.second = second;
    }

    public PairedCallback(final Uploader first, final EventContext second) {
        this.first = first;
        this.second = second;
    }

    public PairedCallback(final DownloadTask first, final File second) {
        this.first = first;
        this.second = second;
    }

    public PairedCallback(final TaskCompletionSource first, final ReportWithSession second){
        this.first = first;
        this.second = second;
    }

    /**
     * Valid only for the TaskCompletionSource constructor. A null exception means success, and the
     * stored report becomes the result.
     */
    public void onComplete(final Exception exception) {
        TaskCompletionSource source = (TaskCompletionSource) first;
        ReportWithSession result = (ReportWithSession) second;
        if (exception != null) {
            source.setException(exception);
        } else {
            source.setResult(result);
        }
    }

    @Override
    public final Object execute() {
        // Valid only for the Uploader constructor; it returns owner.eventStore.loadBatch for the
        // stored EventContext.
        final Uploader owner = (Uploader) this.first;
        final EventContext request = (EventContext) this.second;
        return owner.eventStore.loadBatch(request);
    }

    @Override
    public final void handle(final ValueProvider param) {
        final DeferredValue.Handler firstCallback = (DeferredValue.Handler) this.first;
        final DeferredValue.Handler secondCallback = (DeferredValue.Handler) this.second;
        // The first handler runs before the second with the same provider; if the first throws,
        // the second is not called.
        firstCallback.handle(param);
        secondCallback.handle(param);
    }

    /**
     * Reads the post, queues its video for the system download service into the file the task
     * named, and waits for the download to finish. A reply without a video raises the task's
     * failure flag.
     */
    @Override
    public void onResponse(final JSONObject response) {
        DownloadTask task = (DownloadTask) first;
        File file = (File) second;
        try {
            // A missing key anywhere on these paths throws JSONException and sends the task to the
            // failure branch below; the caption list is the only part allowed to be empty.
            JSONObject media = response.getJSONObject("graphql").getJSONObject("shortcode_media");
            JSONObject owner = media.getJSONObject("owner");
            JSONArray captions = media.getJSONObject("edge_media_to_caption").getJSONArray("edges");
            task.name = owner.getString("username");
            task.imagePath = owner.getString("profile_pic_url");
            task.videoPath = media.getString("video_url");
            // Only the first caption edge is used; with no edges, both description and the
            // hashtags stay null.
            task.description = captions.length() > 0 ? captions.getJSONObject(0).getJSONObject("node").getString("text") : null;
            task.downloadManager = (DownloadManager) task.context.getSystemService(Context.DOWNLOAD_SERVICE);
            // The system download service writes the video into the file DownloadTask chose and
            // returns the id used to match the completion broadcast.
            long id = task.downloadManager.enqueue(new DownloadManager.Request(Uri.parse(task.videoPath)).setDestinationUri(Uri.fromFile(file)));
            // imagePath here is still the remote profile picture URL; DownloadCompleteReceiver
            // later replaces it with a local file path.
            DownloadFileDetails details = new DownloadFileDetails(task.name, task.imagePath, file.getPath(), task.url, task.description, hashtags(task.description));
            // Each download gets one receiver, which ignores completions for other ids.
            task.context.registerReceiver(new DownloadCompleteReceiver(task.downloadManager, task.url, details, id),
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        } catch (JSONException e) {
            // failed is set before posting, so the ActionRunnable posted here sees it as true.
            task.failed = true;
            task.handler.post(new ActionRunnable(task));
        }
    }

    /**
     * The caption's words that start with '#', joined by a space; null when there are none.
     */
    public static String hashtags(final String caption) {
        StringBuilder tags = new StringBuilder();
        // Splits on runs of whitespace, so 'Sunny day #beach  #sun' gives '#beach #sun';
        // punctuation stays attached, so '#a,#b' is kept as one tag.
        for (String word : caption == null ? new String[0] : caption.split("\\s+")) {
            if (word.startsWith("#")) {
                tags.append(tags.length() > 0 ? " " : "").append(word);
            }
        }
        return tags.length() > 0 ? tags.toString() : null;
    }
}
