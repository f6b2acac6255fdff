/*
 * Handles the buttons of the splash screen's permission dialogs, with the meaning set by the kind
 * the caller passes in. Kind 0 moves the task to the back and ends the process, 1 requests the
 * required permissions again, and any other value opens this app's details page in the system
 * settings.
 */
package app.download.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.telrovan.reels.downloader.SplashScreenActivity;

public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final SplashScreenActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0 -> {
                activity.moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
            // Uses request code 1234, the same one ActionRunnable kind 1 sends, so both requests
            // return with one code.
            case 1 -> activity.requestPermissions(activity.requiredPermissions, 1234);
            default -> {
                // Opens this app's page in the system settings.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        }
    }

    public PermissionDialogListener(SplashScreenActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

}
