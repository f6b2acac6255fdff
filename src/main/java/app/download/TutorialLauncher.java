package app.download;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.b_2;

import com.telrovan.reels.downloader.R;

public class TutorialLauncher {

    public static void showHowToUseDialog(Context context) {
        b_2.a_2 howtoDialog = new b_2.a_2(context, R.style.MyDialogTheme);
        View mView = LayoutInflater.from(context).inflate(R.layout.how_to_use_layout, null);
        // Custom view, not cancelable, "Got It" positive button that dismisses the dialog
        AlertController.b_2 params = howtoDialog.a;
        params.o = mView;
        // Not cancelable, so the positive button is the only way to close it.
        params.k = false;
        params.g = "Got It";
        params.h = DismissOnClickListener.INSTANCE;
        final b_2 dialog = howtoDialog.a();
        dialog.show();
        // The button is read and styled only after show(), on the shown dialog.
        Button positiveButton = dialog.l.o;
        positiveButton.setBackgroundColor(Color.parseColor("#FFE1FCEA"));
        positiveButton.setTextColor(Color.parseColor("#FF0B8B42"));
    }
}
