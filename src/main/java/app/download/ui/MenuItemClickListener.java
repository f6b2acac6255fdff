/*
 * Click handler for the entries of a bottom-sheet menu about one download, addressed by its
 * position in the fragment's downloads list. The action code picks the job: 0 and 1 share the
 * video through a FileProvider URI, 2 deletes the entry and its files and saves the list, 3, 4 and
 * 6 copy the hashtag, text or URL to the clipboard, 5 opens the URL, and any other code, such as
 * the 7 set by the three-argument constructor, copies the video into the public DCIM folder on a
 * background thread. Each case dismisses the dialog.
 */
package app.download.ui;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.download.DownloadFileDetails;
import app.download.PreferencesHelper;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

// Click on sheet menu item
public final class MenuItemClickListener implements View.OnClickListener {
    /**
     * Any value outside 0 to 6 falls through to the gallery copy.
     */
    public final int action;
    public final DownloadsFragment fragment;
    public final BottomSheetDialog dialog;
    /**
     * Captured when the listener is built and not checked again, so it must still index
     * fragment.downloads when the click arrives.
     */
    public final int position;

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                DownloadsFragment fragment = this.fragment;
                int position = this.position;
                BottomSheetDialog dialog = this.dialog;
                // The authority is the package name plus ".provider"; it has to match a
                // FileProvider declared for the app whose paths cover this file, or getUriForFile
                // throws.
                File videoFile = new File(fragment.downloads.get(position).videoPath);
                try {
                    Uri uri = FileProvider.getUriForFile(fragment.context, fragment.context.getApplicationContext().getPackageName() + ".provider",
                            videoFile);
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("video/mp4");
                    // Pinning the intent to one package makes startActivity throw
                    // ActivityNotFoundException when that app is not installed, which the catch
                    // turns into a toast.
                    intent.setPackage("com.instagram.android");
                    // The flag grants the receiving app read access to the content URI; without it
                    // the target cannot open the file.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    fragment.startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    Toast.makeText(fragment.context, "Instagram app not found", Toast.LENGTH_SHORT).show();
                }

                dialog.dismiss();
                break;
            }
            case 1: {
                DownloadsFragment fragment = this.fragment;
                int position = this.position;
                BottomSheetDialog dialog = this.dialog;
                File videoFile = new File(fragment.downloads.get(position).videoPath);

                try {
                    Uri uri = FileProvider.getUriForFile(fragment.context, fragment.context.getApplicationContext().getPackageName() + ".provider",
                            videoFile);
                    // Same share intent as action 0 but with no package set, so any app that
                    // accepts SEND for video/mp4 can receive it.
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("video/mp4");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    fragment.startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    Toast.makeText(fragment.context, "No sharable app not found", Toast.LENGTH_SHORT).show();
                }

                dialog.dismiss();
                break;
            }
            case 2: {
                DownloadsFragment fragment = this.fragment;
                int position = this.position;
                BottomSheetDialog dialog = this.dialog;
                File videoFile = new File(fragment.downloads.get(position).videoPath);
                File imageFile = new File(fragment.downloads.get(position).imagePath);
                // The entry leaves the in-memory list now, while the video and thumbnail files are
                // deleted later, when DeleteFilesListener gets the scan callback.
                fragment.downloads.remove(position);
                String[] paths = new String[]{videoFile.getAbsolutePath(), imageFile.getAbsolutePath()};
                MediaScannerConnection.scanFile(fragment.context, paths, null, new DeleteFilesListener(videoFile, imageFile));
                // When the last entry is removed, the empty-state views are shown and
                // isEmptyDownload is stored, which onCreateView and onResume read to pick the
                // empty state.
                if (fragment.downloads.size() == 0) {
                    fragment.emptyAnimation.setVisibility(View.VISIBLE);
                    fragment.emptyText.setVisibility(View.VISIBLE);
                    PreferencesHelper preferences = fragment.storage;
                    preferences.editor.putBoolean("isEmptyDownload", true);
                    preferences.editor.commit();
                }

                PreferencesHelper storage = fragment.storage;
                ArrayList<DownloadFileDetails> downloads = fragment.downloads;
                // The whole remaining list is serialized with Gson and stored under "list",
                // replacing the saved copy; commit writes synchronously on the main thread.
                String json = new Gson().toJson(downloads);
                storage.editor.putString("list", json);
                storage.editor.commit();
                // Tells the adapter that one item was removed at this position
                fragment.adapter.notifyItemRangeRemoved(position, 1);
                dialog.dismiss();
                break;
            }
            case 3: {
                DownloadsFragment fragment = this.fragment;
                int position = this.position;
                BottomSheetDialog dialog = this.dialog;
                String hashTag = fragment.downloads.get(position).hashTag;
                // Only null gets the "empty" toast; an empty string is still copied.
                if (hashTag != null) {
                    ClipboardManager clipboard = (ClipboardManager) fragment.context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied hashtag", hashTag);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(fragment.context, "Hashtag copied...", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(fragment.context, "Hashtag is empty", Toast.LENGTH_SHORT).show();
                }

                dialog.dismiss();
                break;
            }
            case 4: {
                DownloadsFragment fragment = this.fragment;
                int position = this.position;
                BottomSheetDialog dialog = this.dialog;
                String text = fragment.downloads.get(position).text;
                if (text != null) {
                    ClipboardManager clipboard = (ClipboardManager) fragment.context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied Text", text);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(fragment.context, "Text copied...", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(fragment.context, "Text is empty", Toast.LENGTH_SHORT).show();
                }

                dialog.dismiss();
                break;
            }
            case 5: {
                DownloadsFragment fragment = this.fragment;
                int position = this.position;
                BottomSheetDialog dialog = this.dialog;
                String url = fragment.downloads.get(position).url;
                // The stored URL is parsed as-is and handed to whichever app handles it; a null
                // one is reported as in the copy cases.
                if (url != null) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    fragment.startActivity(intent);
                } else {
                    Toast.makeText(fragment.context, "Url is empty", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
                break;
            }
            case 6: {
                DownloadsFragment fragment = this.fragment;
                int position = this.position;
                BottomSheetDialog dialog = this.dialog;
                String url = fragment.downloads.get(position).url;
                if (url != null) {
                    ClipboardManager clipboard = (ClipboardManager) fragment.context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied url", url);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(fragment.context, "Url copied...", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(fragment.context, "Url is empty", Toast.LENGTH_SHORT).show();
                }

                dialog.dismiss();
                break;
            }
            default: {
                DownloadsFragment fragment = this.fragment;
                BottomSheetDialog dialog = this.dialog;
                int position = this.position;
                // Here the dialog goes first, because the copy itself runs on another thread after
                // onClick returns.
                dialog.dismiss();
                File videoFile = new File(fragment.downloads.get(position).videoPath);
                // The file name is the current time in milliseconds plus ".mp4", so repeated
                // copies of one video get distinct names unless two land in the same millisecond.
                File galleryFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" + System.currentTimeMillis() + ".mp4");
                // Created on the main thread so that FileCopyTask can post its success or failure
                // toast back to it.
                Handler handler = new Handler();
                Thread copyThread = new Thread(new FileCopyTask(fragment, videoFile, galleryFile, handler));
                copyThread.start();
            }
        }

    }

    public MenuItemClickListener(DownloadsFragment fragment, int position, BottomSheetDialog dialog, int action) {
        this.action = action;
        this.fragment = fragment;
        this.position = position;
        this.dialog = dialog;
    }

    /**
     * Three-argument form for the gallery copy; it passes action 7, which matches no listed case
     * and so reaches the default branch.
     */
    public MenuItemClickListener(DownloadsFragment fragment, BottomSheetDialog dialog, int position) {
        this(fragment, position, dialog, 7);
    }
}
