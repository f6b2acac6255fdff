/*
 * Fragment that lists saved downloads in a RecyclerView and shows an empty-state animation and
 * text when storage reports no downloads. onCreateView finds the views, stores itself in the
 * static current field, builds the PreferencesHelper and starts a load, and onResume loads again.
 * Loading is split across UiUpdateTask: action 0 reads the list on a new thread, then posts action
 * 1 through handler, which builds the adapter on the main thread. A pull-to-refresh sets
 * refreshing so that the second step can stop the spinner.
 */
package app.download.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ui.downloads.DownloadsAdapter;
import ui.downloads.OnDownloadClickListener;
import app.download.DownloadFileDetails;
import app.download.PreferencesHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.telrovan.reels.downloader.R;

import java.util.ArrayList;

public class DownloadsFragment extends Fragment implements OnDownloadClickListener {
    public static DownloadsFragment current;
    public RecyclerView recyclerView;
    public DownloadsAdapter adapter;
    public PreferencesHelper storage;
    public ArrayList<DownloadFileDetails> downloads;
    public boolean refreshing = false;
    public Handler handler;
    public View rootView;
    public LottieAnimationView emptyAnimation;
    public SwipeRefreshLayout refreshLayout;
    public TextView emptyText;
    public Context context;

    @Override
    public void onResume() {
        super.onResume();

        storage.loadDownloads();
        loadDownloads();

        if (storage.isEmptyDownload()) {
            // Hidden with INVISIBLE, which keeps the views' space.
            emptyAnimation.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyAnimation.setVisibility(View.INVISIBLE);
            emptyText.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_downloads, container, false);

        context = getContext();
        recyclerView = rootView.findViewById(R.id.recyclerView);
        emptyAnimation = rootView.findViewById(R.id.empty_files_anim);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        emptyText = rootView.findViewById(R.id.no_files_downloaded);
        current = this;
        this.storage = new PreferencesHelper(context);
        if (storage.isEmptyDownload()) {
            emptyAnimation.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyAnimation.setVisibility(View.INVISIBLE);
            emptyText.setVisibility(View.INVISIBLE);
        }

        // new Handler() binds to the looper of the calling thread, here the main thread, so
        // results posted from the loader and copy threads run on the UI thread.
        handler = new Handler();

        loadDownloads();

        // Built from a fragment, MultiTaskRunner takes kind 0, whose onRefresh sets refreshing and
        // calls loadDownloads.
        refreshLayout.setOnRefreshListener(new MultiTaskRunner(this));

        return rootView;
    }

    /**
     * Returns at once; downloads and adapter are replaced later, after the background read posts
     * its second step to handler.
     */
    public final void loadDownloads() {
        new Thread(new UiUpdateTask(this, 0)).start();
    }
}
