/*
 * Tests the settings buttons inside the main screen. setUp builds MainActivity and keeps the
 * settings fragment's view; click presses a button and lets posted work finish. The tests cover
 * the overlay permission check before the bubble is toggled, the keyboard settings and picker
 * buttons, a theme switch that recolours every screen and is kept for new activities, and the ad
 * button's thanks.
 */
package net.evletia.ascboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.PickerShadow.class)
public class SettingsFragmentTest {
    MainActivity activity;
    View settings;

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.grantPermissions();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // If no settings fragment is found, settings stays null and every click fails.
            if (fragment instanceof SettingsFragment) settings = fragment.getView();
        }
    }

    void click(int id) {
        settings.findViewById(id).performClick();
        TestSupport.idle();
    }

    @Test
    public void bubbleButtonAsksForTheOverlayPermissionThenTogglesTheBubble() {
        ShadowSettings.setCanDrawOverlays(false);
        click(R.id.b1);
        Intent permission = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, permission.getAction());
        assertEquals("package:net.evletia.ascboard", permission.getDataString());
        assertEquals("You need System Alert Window Permission to do this", ShadowToast.getTextOfLatestToast());
        // Without overlay permission the button opens the overlay permission screen for this
        // package, shows a toast and starts no service.
        assertTrue(shadowOf(activity).getNextStartedService() == null);

        ShadowSettings.setCanDrawOverlays(true);
        click(R.id.b1);
        Intent toggle = shadowOf(activity).getNextStartedService();
        assertEquals(FloatingWindowService.class.getName(), toggle.getComponent().getClassName());
        // With the permission granted, the same button starts the bubble service with the toggle
        // order.
        assertEquals(FloatingWindowService.TOGGLE_WINDOW, toggle.getStringExtra(FloatingWindowService.INTENT_TYPE));
    }

    @Test
    public void keyboardButtonsOpenTheSettingsAndThePicker() {
        click(R.id.b2);
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        click(R.id.b3);
        // b3 opens the input method picker exactly once.
        assertEquals(1, TestSupport.PickerShadow.shown);
    }

    @Test
    public void themeButtonSwitchesEveryScreenAndBack() {
        // Takes the fragment behind the first listed adapter, so the test can check that a list
        // outside the settings tab is recoloured too.
        BaseAsciiFragment all = BaseAsciiFragment.adapters.get(0).fragment;
        click(R.id.b4);
        assertTrue(ThemeManager.isDarkThemeEnabled());
        assertEquals(ThemeManager.DARK_BACKGROUND, TestSupport.background(activity.findViewById(R.id.root)));
        assertEquals(ThemeManager.DARK_PANEL, TestSupport.background(settings.findViewById(R.id.b5)));
        assertEquals(ThemeManager.DARK_BACKGROUND, TestSupport.background(all.view.findViewById(R.id.holder)));
        // Going dark recolours the activity root, the settings panel, the list holder and its
        // search bar.
        assertEquals(ThemeManager.DARK_PANEL, TestSupport.background(all.view.findViewById(R.id.search)));

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A freshly built activity also starts dark, so the choice is stored and not only applied
        // to the open screen.
        assertEquals(ThemeManager.DARK_BACKGROUND, TestSupport.background(next.findViewById(R.id.root)));

        click(R.id.b4);
        assertFalse(ThemeManager.isDarkThemeEnabled());
        assertEquals(ThemeManager.LIGHT_BACKGROUND, TestSupport.background(activity.findViewById(R.id.root)));
        assertEquals(ThemeManager.LIGHT_PANEL, TestSupport.background(settings.findViewById(R.id.b5)));
        // A second press returns the same views to the light palette.
        assertEquals(ThemeManager.LIGHT_BACKGROUND, TestSupport.background(all.view.findViewById(R.id.holder)));
    }

    @Test
    public void adButtonEndsInThanks() {
        click(R.id.b5);
        // The toast text is the one shown by the onRewarded listener in
        // MainActivity.showRewardedAd.
        assertEquals("Thank you for your support!", ShadowToast.getTextOfLatestToast());
    }
}
