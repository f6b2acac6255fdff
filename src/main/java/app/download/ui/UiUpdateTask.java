/*
 * Runnable that the downloads screen uses for both halves of a load and for gallery-copy toasts,
 * picked by action. Action 0 runs off the main thread, reads the stored list into the fragment and
 * posts action 1 to the fragment's handler; action 1 rebuilds the adapter and layout manager and
 * ends a pull-to-refresh; action 3 reports a failed copy and any other value, such as 2, a
 * successful one.
 */
package app.download.ui;

import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import ui.downloads.DownloadsAdapter;
import app.download.DownloadFileDetails;

import java.util.ArrayList;

public final class UiUpdateTask implements Runnable {
    public final int action;
    public final DownloadsFragment fragment;

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                // Writes fragment.downloads on the background thread; action 1 reads it after the
                // post, on the main thread.
                fragment.downloads = fragment.storage.loadDownloads();
                fragment.handler.post(new UiUpdateTask(fragment, 1));
                break;
            case 1:
                ArrayList<DownloadFileDetails> list = fragment.downloads;
                // A null list leaves the previous adapter and layout in place.
                if (list != null) {
                    fragment.adapter = new DownloadsAdapter(fragment.context, list, fragment);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(fragment.context, LinearLayoutManager.VERTICAL, false);
                    fragment.recyclerView.setLayoutManager(layoutManager);
                    fragment.recyclerView.setAdapter(fragment.adapter);
                }
                // Stops the spinner only for loads started by a pull-to-refresh, with or without a list.
                if (fragment.refreshing) {
                    fragment.refreshLayout.setRefreshing(false);
                    fragment.refreshing = false;
                }
                break;
            case 3:
                Toast.makeText(fragment.context, "File could not be synced to Gallery", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(fragment.context, "File successfully synced to Gallery", Toast.LENGTH_SHORT).show();
        }

    }

    public UiUpdateTask(DownloadsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }
}
