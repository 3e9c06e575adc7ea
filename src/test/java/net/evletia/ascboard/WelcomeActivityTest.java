/*
 * Checks how WelcomeActivity routes a user on launch. With permissions granted and the keyboard
 * enabled before launch, it starts MainActivity at once and finishes. Otherwise the activity steps
 * through pages: permissions, then keyboard settings, then the app. Each test resets shared static
 * state first, sets up permissions and keyboard through TestSupport, and reads each forward step
 * from the next intent recorded on the activity shadow.
 */
package net.evletia.ascboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** Starts the activity the launcher starts for this package. */
    private static ActivityController<WelcomeActivity> launch() {
        // Also checks that the manifest's launcher entry is WelcomeActivity; setup() then drives
        // the activity through create, start, resume and visible.
        Intent launcher = TestSupport.app().getPackageManager()
                .getLaunchIntentForPackage(TestSupport.app().getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
    }

    private static void clickButtonOn(WelcomeActivity activity, int page) {
        ViewGroup group = activity.findViewById(page);
        // Takes the page's button to be its last child, so reordering a page layout breaks these
        // tests.
        group.getChildAt(group.getChildCount() - 1).performClick();
    }

    private static String nextActivity(WelcomeActivity activity) {
        // Pops the recorded intent from the shadow's queue, so a second call sees the next start;
        // returns null, and so throws here, when nothing was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Explicit intents are named by class, implicit ones such as the Settings screen by their
        // action.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    @Test
    public void skipsSetupWhenAlreadyDone() {
        // Both are in place before launch, so the activity can move straight on during setup.
        TestSupport.grantPermissions();
        TestSupport.enableKeyboard();
        WelcomeActivity activity = launch().get();
        assertEquals(MainActivity.class.getName(), nextActivity(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setupWalksFromPermissionsToTheKeyboardToTheApp() {
        ActivityController<WelcomeActivity> controller = launch();
        WelcomeActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.page_1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.page_2).getVisibility());

        clickButtonOn(activity, R.id.page_1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.page_2).getVisibility());

        clickButtonOn(activity, R.id.page_2);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One denial among the three results is enough to show perm_error and keep page 3 hidden.
        int[] denied = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.perm_error).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.page_3).getVisibility());

        // Granting on the shadow as well keeps the real permission state in step with the
        // all-granted results delivered next.
        TestSupport.grantPermissions();
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.page_3).getVisibility());

        TextView gts = activity.findViewById(R.id.gts);
        gts.performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, nextActivity(activity));
        // Pausing and resuming plays the return from Settings; while the keyboard is still not
        // enabled, the button keeps asking to open Settings.
        controller.pause().resume();
        assertEquals("Open Settings", gts.getText().toString());

        TestSupport.enableKeyboard();
        // Once the keyboard is enabled, the resume turns the same button into Continue, and a
        // click moves on to page 4.
        controller.pause().resume();
        assertEquals("Continue", gts.getText().toString());
        gts.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.page_4).getVisibility());

        clickButtonOn(activity, R.id.page_4);
        assertEquals(MainActivity.class.getName(), nextActivity(activity));
    }

    @Test
    public void grantedPermissionsGoStraightToTheAppWhenTheKeyboardIsEnabled() {
        TestSupport.enableKeyboard();
        WelcomeActivity activity = launch().get();
        clickButtonOn(activity, R.id.page_1);
        TestSupport.grantPermissions();
        // Empty result arrays are passed; the test expects MainActivity to start because the
        // shadow already reports the permissions granted and the keyboard enabled.
        activity.onRequestPermissionsResult(WelcomeActivity.PERMISSION_REQUEST, new String[0], new int[0]);
        assertEquals(MainActivity.class.getName(), nextActivity(activity));
    }
}
