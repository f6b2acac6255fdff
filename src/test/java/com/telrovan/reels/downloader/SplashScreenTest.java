/*
 * Checks with Robolectric that the app's launcher entry resolves to SplashScreenActivity and that
 * the activity, once set up, shows the title "Reels Downloader" in its splash text view.
 */
package com.telrovan.reels.downloader;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    @Test
    public void launcherShowsTheSplash() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals("Reels Downloader", ((TextView) splash.findViewById(R.id.splashText_1)).getText().toString());
        // The launch intent is resolved through the package manager, so this fails if another
        // activity is declared as the launcher.
        assertEquals(SplashScreenActivity.class.getName(), splash.getPackageManager()
                .getLaunchIntentForPackage(splash.getPackageName()).getComponent().getClassName());
    }
}
