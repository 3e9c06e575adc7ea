/*
 * Builds the main screen and themes it. onCreate loads LocalData before inflating the layout, then
 * gives the ViewPager one fragment per entry of TITLES and links the TabLayout to it. The dark and
 * light theme callbacks both pass their palette to recolour, which reads the tabs field and so
 * needs onCreate to have set it. showRewardedAd registers a listener and then shows the ad.
 */
package net.evletia.ascboard;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.Toast;

import net.evletia.ascboard.ads.RewardedAdService;

/**
 * The main screen: the tabs All, Favourites, Custom and Settings over the local data.
 */
public class MainActivity extends ThemableActivity {
    /**
     * The order of TITLES sets the tab count, each tab's label and which fragment getItem builds
     * for each position; the tests compare the tab labels against this array.
     */
    public static final String[] TITLES = {"All", "Favourites", "Custom", "Settings"};
    TabLayout tabs;
    RewardedAdService rewardedAdService = new RewardedAdService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists read LocalData as soon as their views exist.
        try {
            // A failure is only printed, so the screen still builds even when the lists have no
            // data.
            LocalData.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_main);
        ViewPager vp = findViewById(R.id.vp);
        tabs = findViewById(R.id.tabs);
        // Every tab keeps its view, so favourite, delete and theme updates reach them all.
        vp.setOffscreenPageLimit(TITLES.length - 1);
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions 0 to 2 map to fixed fragments; any other position, including 3, gets
                // the settings screen.
                switch (position) {
                    case 0: return new BaseAsciiFragment();
                    case 1: return new FavouritesFragment();
                    case 2: return new CustomFragment();
                    default: return new SettingsFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Indexing TITLES directly is in range because getCount bounds the positions to
                // its length.
                return TITLES[position];
            }
        });
        tabs.setupWithViewPager(vp);
    }

    @Override
    public void onDarkThemeInit() {
        recolour(ThemeManager.DARK_BAR, ThemeManager.DARK_BACKGROUND, Color.WHITE);
    }

    @Override
    public void onLightThemeInit() {
        recolour(ThemeManager.LIGHT_BAR, ThemeManager.LIGHT_BACKGROUND, Color.BLACK);
    }

    void recolour(int bar, int background, int text) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(bar));
            SpannableString title = new SpannableString(getString(R.string.app_name));
            // The span covers the whole title, so the full app name takes the text colour.
            title.setSpan(new ForegroundColorSpan(text), 0, title.length(), 0);
            actionBar.setTitle(title);
        }
        tabs.setBackgroundColor(bar);
        // Unselected tabs stay gray and only the selected tab takes the theme's text colour.
        tabs.setTabTextColors(Color.GRAY, text);
        findViewById(R.id.root).setBackgroundColor(background);
    }

    public void showRewardedAd() {
        // The listener is passed to load before show is called; onRewarded shows the thanks
        // whatever the type and amount, and onAdWatched only logs.
        rewardedAdService.load(new RewardedAdService.Listener() {
            @Override
            public void onAdWatched() {
                Log.i("MA", "Rewarded ad watched");
            }

            @Override
            public void onRewarded(String type, int amount) {
                Toast.makeText(MainActivity.this, "Thank you for your support!", Toast.LENGTH_SHORT).show();
            }
        });
        rewardedAdService.show();
    }
}
