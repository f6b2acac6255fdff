/*
 * Shows the non-cancelable how-to-use dialog with its inflated layout and a 'Got It' button that
 * closes it, then recolours that button.
 */
package app.download;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.telrovan.reels.downloader.R;

public class TutorialLauncher {

    public static void showHowToUseDialog(Context context) {
        AlertDialog.Builder howtoDialog = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        // Inflated with no parent; setView makes the dialog its container.
        View mView = LayoutInflater.from(context).inflate(R.layout.how_to_use_layout, null);
        // Custom view, not cancelable, "Got It" positive button that dismisses the dialog
        howtoDialog.setView(mView);
        howtoDialog.setCancelable(false);
        howtoDialog.setPositiveButton("Got It", DismissOnClickListener.INSTANCE);
        final AlertDialog dialog = howtoDialog.create();
        dialog.show();
        // An AlertDialog's buttons exist only once it has been shown, so the styling has to follow
        // show().
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Light green background with dark green text, each given as an ARGB hex string.
        positiveButton.setBackgroundColor(Color.parseColor("#FFE1FCEA"));
        positiveButton.setTextColor(Color.parseColor("#FF0B8B42"));
    }
}
