/*
 * Saves the fast-download switch's new state under the key that InstagramFragment reads when it is
 * created. When true, which is the default there, a newly found link is downloaded at once.
 */
package app.download.ui;

import android.widget.CompoundButton;

import com.telrovan.reels.downloader.SettingActivity;

import app.download.PreferencesHelper;

public final class FastDownloadSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity settingsActivity;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        PreferencesHelper prefs = settingsActivity.preferencesHelper;
        prefs.editor.putBoolean("fast-download-switch", b);
        // commit() writes synchronously on this thread.
        prefs.editor.commit();
    }

    public FastDownloadSwitchListener(SettingActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

}
