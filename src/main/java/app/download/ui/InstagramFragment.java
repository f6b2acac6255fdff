/*
 * Builds the download screen and picks a link to show from three sources in order: text shared
 * into the activity, then the clipboard, then the last link saved in preferences. A shared or
 * copied link that differs from the saved one is shown. It is also downloaded at once through
 * startDownload when the fast-download setting is on and a network is available. startDownload
 * shows a progress dialog and posts a DispatchTask, which dismisses the dialog and runs the
 * DownloadTask. The download button is wired to SearchClickListener along with the link field.
 */
package app.download.ui;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telrovan.reels.downloader.R;

import app.download.DownloadTask;
import app.download.NetworkUtils;
import app.download.PreferencesHelper;

import java.util.Objects;

public class InstagramFragment extends Fragment {

    public AlertDialog progressDialog;

    public PreferencesHelper prefs;
    public Context context;
    public Handler handler;
    public static final int DEFAULT_STATE = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_instagram, container, false);
        context = getContext();
        // new Handler() binds to the calling thread's looper, here the main thread, so the posted
        // DispatchTask and the download it starts run there.
        handler = new Handler();

        EditText link_text = view.findViewById(R.id.linkText);
        Button download = view.findViewById(R.id.download_btn);
        prefs = new PreferencesHelper(context);

        String linkStored;
        linkStored = prefs.preferences.getString("string_link", null);
        // Fast download counts as on when the setting has never been saved.
        boolean fastDownload = prefs.preferences.getBoolean("fast-download-switch", true);
        String sharedLink = null;
        String copiedLink;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && clipboard.hasPrimaryClip()) {
            try {
                // A null anywhere along the clip chain, such as an item without text, is caught
                // and leaves copiedLink null.
                copiedLink = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
            } catch (NullPointerException e) {
                copiedLink = null;
                e.printStackTrace();
            }
            // Only text containing one of the three accepted link prefixes is kept; anything else
            // counts as no copied link.
            if (copiedLink != null)
                if (!(copiedLink.contains("https://www.instagram.com/tv/") || copiedLink.contains("https://www.instagram.com/reel/") || copiedLink.contains("https://www.instagram.com/p/")))
                    copiedLink = null;
        } else { copiedLink = null; }

        Intent intent = requireActivity().getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && "text/plain".equals(type)) {
            sharedLink = intent.getStringExtra(Intent.EXTRA_TEXT);
            // A share intent without a text extra leaves no shared link.
            if (sharedLink != null && (sharedLink.contains("https://www.instagram.com/reel/") || sharedLink.contains("https://www.instagram.com/tv/") || sharedLink.contains("https://www.instagram.com/p/"))) {
                // The shared link is saved at once; linkStored was read earlier, so this run still
                // treats it as new, but a later creation with the same intent finds it equal and
                // does not download it again.
                prefs.editor.putString("string_link", sharedLink);
                prefs.editor.commit();
                clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null && clipboard.hasPrimaryClip()) {
                    // String.valueOf turns missing text into "null", which matches no prefix, so
                    // nothing is cleared in that case.
                    String test = String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText());
                    if (test.contains("https://www.instagram.com/reel/") || test.contains("https://www.instagram.com/tv/") || test.contains("https://www.instagram.com/p/")) {
                        // From API 29 the clip is cleared outright; on older levels it is
                        // overwritten with an empty plain-text clip instead.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            clipboard.clearPrimaryClip();
                        } else {
                            ClipData clip = ClipData.newPlainText("", "");
                            clipboard.setPrimaryClip(clip);
                        }
                    }
                }
            } else
                sharedLink = null;
        }
        // Example: shared link X with stored link Y shows X, and downloads it when fast download
        // is on; if X equals Y, this branch is skipped and the copied link, then the stored one,
        // is tried.
        if (sharedLink != null && !sharedLink.equals(linkStored)) {
            link_text.setText(sharedLink);
            if (fastDownload) {
                if (NetworkUtils.isNetworkAvailable(context)) startDownload(sharedLink);
                else Toast.makeText(context, "Check your internet connection", Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(context, "Link copied...", Toast.LENGTH_SHORT).show();
        } else if (copiedLink != null && !copiedLink.equals(linkStored)) {
            link_text.setText(copiedLink);
            // A copied link is saved only here, so the same clipboard text is downloaded only the
            // first time it differs from the stored link.
            prefs.editor.putString("string_link", copiedLink);
            prefs.editor.commit();
            if (fastDownload) {
                if (NetworkUtils.isNetworkAvailable(context)) startDownload(copiedLink);
                else Toast.makeText(context, "Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        } else if (linkStored != null) {
            // With no new link, the last saved link is only shown, never downloaded.
            link_text.setText(linkStored);
        }
        download.setOnClickListener(new SearchClickListener(this, link_text));
        return view;
    }

    public final void startDownload(String link) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.download_progress, null);
        builder.setView(dialogView);
        progressDialog = builder.create();
        // Throws if the dialog has no window.
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();
        // The user cannot dismiss the dialog; only DispatchTask kind 0 dismisses it, right before
        // the task runs.
        progressDialog.setCancelable(false);
        DownloadTask task = new DownloadTask(context, handler, link);
        // The DownloadTask starts one second after the dialog is shown, on the handler's thread.
        handler.postDelayed(new DispatchTask(this, task), 1000);
    }


}
