package app.download.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.telrovan.reels.downloader.R;

/**
 * Shows one of the settings page's texts: index 0 privacy policy, 1 terms, 2 about.
 */
public class OptionsBottomSheet extends BottomSheetDialogFragment {
    /** Used by the fragment manager when it recreates the sheet; the index stays in the arguments. */
    public OptionsBottomSheet() {
    }

    /**
     * Keeps the index in the arguments rather than a field, so it survives the sheet being rebuilt
     * through the no-argument constructor.
     */
    public OptionsBottomSheet(int index) {
        Bundle arguments = new Bundle();
        arguments.putInt("index", index);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = (TextView) inflater.inflate(R.layout.options_bottom_sheet, container, false);
        // The index must lie within options_texts; any other value throws when the view is
        // created.
        text.setText(getResources().getStringArray(R.array.options_texts)[requireArguments().getInt("index")]);
        return text;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The listener is set before the dialog is returned, so it is in place before the first
        // show.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Opens the sheet at the full screen height.
        dialog.setOnShowListener(new BottomSheetShowListener(this));
        return dialog;
    }
}
