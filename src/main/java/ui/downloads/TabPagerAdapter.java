/*
 * Supplies the three pages of a ViewPager2: downloads at position 0, InstagramFragment at 1 and
 * SettingActivity at 2. FragmentStateAdapter creates each page on demand and keeps its state
 * through the given FragmentManager and Lifecycle.
 */
package ui.downloads;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.download.ui.DownloadsFragment;
import app.download.ui.InstagramFragment;

import com.telrovan.reels.downloader.SettingActivity;

public class TabPagerAdapter extends FragmentStateAdapter {
    public TabPagerAdapter(@NonNull FragmentManager fragmentManager,@NonNull Lifecycle lifecycle) {
        super(fragmentManager,lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // A position outside 0 to 2 would return null despite @NonNull; a getItemCount of 3 keeps
        // ViewPager2 from asking for one.
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = new DownloadsFragment();
                break;
            case 1:
                fragment = new InstagramFragment();
                break;
            case 2:
                // Returned as a page here, so SettingActivity must be a Fragment subclass to
                // compile.
                fragment = new SettingActivity();
                break;
        }

        return fragment;
    }

    @Override
    public int getItemCount() {
        return 3;
    }
}
