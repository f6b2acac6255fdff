/*
 * Finishes one video download started by PairedCallback. When the system reports that download as
 * complete and successful, it fetches the image at details.imagePath with Glide, writes it to a
 * local JPEG, points details at that file and puts the entry at the front of the saved download
 * history. Each download gets its own receiver, so every instance compares the broadcast id with
 * its own before doing anything. The history write and the downloads screen refresh run later, in
 * the Glide callback, after the receiver has already unregistered itself.
 */
package app.download;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import app.download.ui.DownloadsFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The receiver unregisters itself after the completion broadcast of its own download, whatever its
 * status; other downloads' completions are left to their own receivers.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {
    /**
     * Used only to query the status row for downloadId.
     */
    public DownloadManager downloadManager;
    /**
     * Created on each onReceive from the receiving context, not in the constructor, so it stays
     * null until the first broadcast arrives.
     */
    public PreferencesHelper historyStore;
    public DownloadFileDetails details;
    /**
     * Id returned by DownloadManager.enqueue for this receiver's download.
     */
    public long downloadId;

    public DownloadCompleteReceiver(DownloadManager manager, String url, DownloadFileDetails details, long downloadId) {
        downloadManager = manager;
        this.details = details;
        this.downloadId = downloadId;
    }

    @SuppressLint("Range")
    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        historyStore = new PreferencesHelper(context);
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            Bundle extras = intent.getExtras();
            // A completion for another id returns here, before the unregister at the end, so this
            // receiver keeps waiting for its own id.
            if (extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID) != downloadId) return;
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID));
            Cursor c = downloadManager.query(q);
            // If the query finds no row, nothing is saved, but the cursor is still closed and the
            // receiver still unregisters.
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Any other status falls through: no history entry is written and the receiver
                // still unregisters.
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    // Load the thumbnail as a bitmap
                    RequestManager requestManager = Glide.with(context);
                    RequestBuilder<Bitmap> request = requestManager.asBitmap()
                            .load(details.imagePath);
                    request.into(new CustomTarget<Bitmap>() {
                                // Called with the loaded bitmap
                                @Override
                                public void onResourceReady(final Bitmap resource, final Transition<? super Bitmap> transition) {
                                    // saveImage ignores the empty name and names the file from the
                                    // current time instead.
                                    String imagePath = saveImage(context, "", resource);
                                    details.imagePath = imagePath;
                                    // The new entry goes first, so the stored history is newest
                                    // first. A null from loadDownloads, meaning nothing has been
                                    // saved yet, leaves a one-entry list.
                                    ArrayList<DownloadFileDetails> newHistoryList = new ArrayList<>();
                                    newHistoryList.add(details);
                                    ArrayList<DownloadFileDetails> oldHistoryList = historyStore.loadDownloads();
                                    if (oldHistoryList != null) {
                                        newHistoryList.addAll(oldHistoryList);
                                    }
                                    historyStore.editAndSaveList(newHistoryList);
                                    // The flag reads true until it is first set, so the first
                                    // successful download switches it to false, where it stays.
                                    if (historyStore.isEmptyDownload()) {
                                        historyStore.editAndSaveBoolean("isEmptyDownload", false);
                                    }
                                    // Refresh the downloads screen if it is open
                                    DownloadsFragment f = DownloadsFragment.current;
                                    // The list is reloaded and its empty-state views hidden only
                                    // when DownloadsFragment.current is set; otherwise only the
                                    // stored data changes.
                                    if (f != null) {
                                        f.loadDownloads();
                                        if (!f.storage.isEmptyDownload()) {
                                            f.emptyAnimation.setVisibility(View.INVISIBLE);
                                            f.emptyText.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }

                                @Override
                                public void onLoadCleared(final Drawable placeholder) { }
                            });
                }
            }
            // Reached on every path through the query, including no row and a non-successful
            // status.
            c.close();
        }
        context.unregisterReceiver(this);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into the app's external Images directory under
     * '<millis>.jpg' and returns that absolute path. On a write error the exception is only
     * printed and the path is still returned.
     */
    private String saveImage(final Context context, final String name, final Bitmap bitmap_image) {
        File folder;
        final String timestamp = String.valueOf(System.currentTimeMillis());
        final String fileName = timestamp + ".jpg";
        folder = new File(context.getExternalFilesDir("Images"), fileName);
        String path = folder.getAbsolutePath();
        try {
            OutputStream fOut = new FileOutputStream(folder);
            bitmap_image.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }
}
