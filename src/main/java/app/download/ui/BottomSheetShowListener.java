/*
 * Listens for the options bottom sheet dialog being shown and sets the sheet's peek height from
 * the activity's display metrics, so it opens at its full height rather than partly collapsed.
 */
package app.download.ui;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.telrovan.reels.downloader.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    public final OptionsBottomSheet dialog;

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // requireActivity throws if the fragment is not attached when the dialog appears.
        Fragment fragment = this.dialog;
        // design_bottom_sheet is the Material library's id for the sheet's container inside a
        // BottomSheetDialog.
        FrameLayout layout = ((BottomSheetDialog) dialogInterface)
                .findViewById(R.id.design_bottom_sheet);
        // Sized to the full screen height.
        int heightPixels = fragment.requireActivity().getResources().getDisplayMetrics().heightPixels;
        BottomSheetBehavior.from(layout).setPeekHeight(heightPixels);
    }

    public BottomSheetShowListener(OptionsBottomSheet dialog) {
        this.dialog = dialog;
    }

}
