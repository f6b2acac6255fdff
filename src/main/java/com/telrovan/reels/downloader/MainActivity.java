/*
 * Main tabbed screen: a TabLayout and a ViewPager2 show pages from TabPagerAdapter and are kept in
 * step by two listeners, one for each direction. On the first launch, tracked by a boolean in the
 * "reels_downloader" preferences, the how-to-use dialog is shown once. onResume rebuilds the
 * adapter whenever the first page is current. Leaving needs a second back press: the first sets
 * exitPressed, shows a toast and posts an ActionRunnable two seconds later.
 */
package com.telrovan.reels.downloader;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import app.download.ui.ActionRunnable;

import app.download.TutorialLauncher;

import ui.downloads.TabPagerAdapter;

public class MainActivity extends AppCompatActivity {

    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public boolean exitPressed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Changing The Status Bar Color
        Window window = MainActivity.this.getWindow();
        // The status bar color only shows once the window draws system bar backgrounds and
        // translucent status is cleared, so both flag changes must come before setStatusBarColor.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(MainActivity.this, R.color.teal_200));

        // Initialize the tabLayout and viewPager obj
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);


        FragmentManager fm = getSupportFragmentManager();           // fm is created
        TabPagerAdapter adapter = new
                TabPagerAdapter(fm, getLifecycle());
        viewPager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive, so switching between nearby
        // tabs does not recreate them.
        viewPager.setOffscreenPageLimit(2);

        // Tutorial with empty sharedPreferences
        SharedPreferences sharedPreferences =
                getSharedPreferences("reels_downloader",
                        MODE_PRIVATE);
        SharedPreferences.Editor editor =
                sharedPreferences.edit();
        // A missing key falls back to true, so a fresh install or cleared data counts as the first
        // launch.
        boolean isFirstTimeOpened =
                sharedPreferences.getBoolean("isFirstTimeOpened",
                        true);
        if (isFirstTimeOpened) {
            TutorialLauncher.showHowToUseDialog(MainActivity.this);
            editor.putBoolean("isFirstTimeOpened", false);
            // commit writes synchronously, so the flag is stored before the rest of onCreate runs
            // and the dialog is skipped on every later launch.
            editor.commit();
        }

        // Implement on TabSelectedListener
        TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Tab to pager direction: selecting tab N smoothly scrolls to page N, so tab order
                // must match the adapter's page order.
                viewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        // Implement OnPageChangeListener
        ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Pager to tab direction: a swipe to page N selects tab N, so the strip follows
                // swipes as well as taps.
                tabLayout.selectTab(tabLayout.getTabAt(position), true);
            }
        };
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new adapter is built only while page 0 is current, which reloads the pages from
        // scratch; on any other page the existing pages are kept.
        if (viewPager.getCurrentItem() == 0) {
            FragmentManager fm = getSupportFragmentManager();
            TabPagerAdapter adapter = new
                    TabPagerAdapter(fm, getLifecycle());
            viewPager.setAdapter(adapter);
        }
    }

    @Override
    public void onBackPressed() {
        // On a second press while exitPressed is still true, the press goes to the dispatcher for
        // normal back handling.
        if (exitPressed) {
            getOnBackPressedDispatcher().onBackPressed();
            return;
        }

        // The first press only arms the flag and warns; the runnable posted below runs on this
        // thread after 2000 ms.
        this.exitPressed = true;
        Toast.makeText(this, "Press again to close Reels Downloader", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new ActionRunnable(MainActivity.this), 2000);
    }
}
