/*
 * Click handler for download rows and their tools sheet, where type chooses the action. Type 0
 * opens a bottom sheet of item tools, type 1 starts VideoPlayer for the row, and any other value
 * dismisses a dialog. For types 0 and 1, target is the row's DownloadViewHolder; otherwise it is
 * the BottomSheetDialog. The dialog constructor sets type 2 to match that pairing.
 */
package ui.downloads;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import app.download.ui.DownloadsFragment;
import app.download.ui.MenuItemClickListener;

import com.telrovan.reels.downloader.R;
import com.telrovan.reels.downloader.VideoPlayer;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Objects;

import ui.downloads.DownloadsAdapter.DownloadViewHolder;

public final class ActionClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                // More button: show the tools bottom sheet for this item
                final DownloadViewHolder holder = (DownloadViewHolder) target;
                final DownloadsAdapter adapter = holder.getOwnerAdapter();
                final OnDownloadClickListener adapterHost = adapter.host;
                // The position is read at click time rather than stored, because RecyclerView
                // reuses holders; RecyclerView reports NO_POSITION if the holder is not bound when
                // clicked.
                final int idx = holder.getAdapterPosition();
                // The fragment is reached through the adapter's host; the cast throws
                // ClassCastException if the host is any other OnDownloadClickListener.
                final DownloadsFragment fragment = (DownloadsFragment) adapterHost;

                // Fails fast with a NullPointerException if the host is null, since a null
                // reference passes the cast above.
                Objects.requireNonNull(fragment);
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(fragment.requireActivity(), R.style.AppBottomSheetDialogTheme);
                View bottomSheetLayout = LayoutInflater.from(fragment.context).inflate(R.layout.bottom_sheet_tools,
                        fragment.rootView.findViewById(R.id.modal_bottom_sheet));

                // Each tool button gets a MenuItemClickListener carrying the fragment, the row
                // position, the dialog and a code from 0 to 6 that tells the buttons apart.
                bottomSheetLayout.findViewById(R.id.repost_btn).setOnClickListener(new MenuItemClickListener(fragment, idx, bottomSheetDialog, 0));
                bottomSheetLayout.findViewById(R.id.share_btn).setOnClickListener(new MenuItemClickListener(fragment, idx, bottomSheetDialog, 1));
                bottomSheetLayout.findViewById(R.id.delete_btn).setOnClickListener(new MenuItemClickListener(fragment, idx, bottomSheetDialog, 2));
                bottomSheetLayout.findViewById(R.id.copy_hashtag_btn).setOnClickListener(new MenuItemClickListener(fragment, idx, bottomSheetDialog, 3));
                bottomSheetLayout.findViewById(R.id.copy_text_btn).setOnClickListener(new MenuItemClickListener(fragment, idx, bottomSheetDialog, 4));
                bottomSheetLayout.findViewById(R.id.view_on_insta_btn).setOnClickListener(new MenuItemClickListener(fragment, idx, bottomSheetDialog, 5));
                bottomSheetLayout.findViewById(R.id.copy_url_btn).setOnClickListener(new MenuItemClickListener(fragment, idx, bottomSheetDialog, 6));
                // Sync uses the other MenuItemClickListener constructor, with the dialog before
                // the position and no code.
                bottomSheetLayout.findViewById(R.id.sync_to_gallery_btn).setOnClickListener(new MenuItemClickListener(fragment, bottomSheetDialog, idx));
                // The dialog constructor sets type 2, so this click takes the default branch and
                // dismisses the sheet.
                bottomSheetLayout.findViewById(R.id.cancel_btn).setOnClickListener(new ActionClickListener(bottomSheetDialog));

                // The content view must be set before show, or the sheet opens empty.
                bottomSheetDialog.setContentView(bottomSheetLayout);
                bottomSheetDialog.show();
                break;
            }
            case 1: {
                // Item click: open the downloaded video in the player
                final DownloadViewHolder holder = (DownloadViewHolder) target;
                final DownloadsAdapter adapter = holder.getOwnerAdapter();
                final OnDownloadClickListener adapterHost = adapter.host;
                final int idx = holder.getAdapterPosition();
                final DownloadsFragment fragment = (DownloadsFragment) adapterHost;

                // idx is an adapter position, but here it indexes the fragment's downloads list,
                // so that list must hold the same items in the same order as the adapter's items.
                final String videoPath = fragment.downloads.get(idx).videoPath;
                final Intent intent = new Intent(fragment.context, VideoPlayer.class);
                intent.putExtra("path", videoPath);

                fragment.startActivity(intent);
                break;
            }
            default: {
                // Cancel button: close the bottom sheet
                final BottomSheetDialog dialog = (BottomSheetDialog) target;
                final DownloadsFragment owner = DownloadsFragment.current;
                dialog.dismiss();
                break;
            }
        }
    }

    public ActionClickListener(BottomSheetDialog dialog) {
        type = 2;
        this.target = dialog;
    }

    /**
     * type should be 0 or 1 with a holder; any other value reaches the default branch, whose
     * BottomSheetDialog cast would throw.
     */
    public ActionClickListener(DownloadViewHolder holder, int type) {
        this.type = type;
        target = holder;
    }
}
