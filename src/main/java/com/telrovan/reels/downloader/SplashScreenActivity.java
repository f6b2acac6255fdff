/*
 * Splash screen that animates its logo and two texts, colors the status bar, and posts an
 * ActionRunnable to run 2.5 seconds later. It moves on to MainActivity through launchMainActivity,
 * which is reached in two ways: from onResume once permissionCheckPending is false and storage
 * write permission is held, or from the result of permission request 1234. When that request is
 * denied, one of two non-cancelable dialogs backed by PermissionDialogListener is shown. Which one
 * depends on whether the system still allows asking again.
 */
package com.telrovan.reels.downloader;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.download.ui.ActionRunnable;
import app.download.ui.PermissionDialogListener;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Used as zero in the grantResults length check, so a result with no entries counts as not
     * granted.
     */
    public static final int  NO_FLAGS = 0;

    /**
     * Every entry must be granted for hasStoragePermissions to pass; only the first is used for
     * the rationale check.
     */
    public final String[] requiredPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);


        ImageView splashImage = findViewById(R.id.splashImageView);
        TextView splashText1 = findViewById(R.id.splashText_1);
        TextView splashText2 = findViewById(R.id.splashText2);

        // One Animation instance drives all three views, so they animate in step.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash_anim);

        // Changing the color of status bar
        Window window = SplashScreenActivity.this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(SplashScreenActivity.this, R.color.teal_200));

        splashImage.startAnimation(animation);
        splashText1.startAnimation(animation);
        splashText2.startAnimation(animation);


        new Handler().postDelayed(new ActionRunnable(SplashScreenActivity.this), 2500);

    }

    /**
     * Starts true, so the onResume that follows onCreate does not launch MainActivity by itself;
     * it is public so other code can clear it.
     */
    public boolean permissionCheckPending = true;

    @Override
    public void onResume() {
        super.onResume();
        if (!permissionCheckPending && hasStoragePermissions()) {
            // we have the permission
            launchMainActivity();
        }
    }

    /**
     * Returns false on the first permission not granted; with an empty array the loop never runs
     * and the result is true.
     */
    public boolean hasStoragePermissions() {
        // Function Permission checker
        // determine if we need to get permission from the user
        for (String perm : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void launchMainActivity() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        // finish removes the splash from the back stack, so back from MainActivity does not return
        // here.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // where the permission gets checked.
        if(requestCode == 1234){
            // grantResults can be empty when the request was interrupted; the permission is then
            // checked again instead of trusting the array.
            if (grantResults.length > NO_FLAGS && hasStoragePermissions()) {
                launchMainActivity();
            } else {
                // The rationale call exists only from API 23. It returns true after a plain
                // denial, which leads to the confirm or retry dialog. After a permanent denial, or
                // below API 23, the else branch shows the dialog that leads to the settings screen
                // (listener code 2).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        shouldShowRequestPermissionRationale(requiredPermissions[0])) {
                    // permission not granted
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                    AlertDialog.Builder permissionDiaglogBuilder = (new AlertDialog.Builder(this))
                            .setTitle("Permission Required to use the app")
                            .setMessage("\nWith this permission the app\n" +
                                    "can download video files into storage.\n" +
                                    "Are you sure to deny this permission?")
                            .setCancelable(false)
                            .setPositiveButton("I'm sure", new PermissionDialogListener(SplashScreenActivity.this, 0))
                            .setNegativeButton("Retry", new PermissionDialogListener(SplashScreenActivity.this, 1));
                    permissionDiaglogBuilder.create().show();
                } else {
                    // permission not granted, user selected never again

                    (new AlertDialog.Builder(this))
                            .setTitle("Change Permissions in Settings")
                            .setMessage("\nClick SETTINGS to Manually Set\n" +
                                    "Permissions to use Database Storage")
                            .setCancelable(false)
                            .setPositiveButton("SETTINGS", new PermissionDialogListener(SplashScreenActivity.this, 2))
                            .create().show();
                }
            }
        }

    }

}
