/*
 * Robolectric tests for the floating bubble service. Each test creates the service, sends it
 * commands as start intents carrying INTENT_TYPE, and checks the service's showing flag and the
 * views held by the shadow window manager. The drag test feeds touch events to the holder view and
 * follows the bubble's layout params and the picker count kept by TestSupport.PickerShadow.
 */
package net.evletia.ascboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.PickerShadow.class)
public class FloatingWindowServiceTest {
    ServiceController<FloatingWindowService> controller;

    @Before
    public void setUp() {
        // Runs before the service is created, so that state TestSupport.reset clears cannot carry
        // over from an earlier test into this service's onCreate.
        TestSupport.reset();
        controller = Robolectric.buildService(FloatingWindowService.class).create();
    }

    void send(String order) {
        controller.withIntent(new Intent(TestSupport.app(), FloatingWindowService.class)
                .putExtra(FloatingWindowService.INTENT_TYPE, order)).startCommand(0, 1);
        // Lets posted work finish before the test inspects the window manager.
        TestSupport.idle();
    }

    static List<View> bubbles() {
        WindowManager wm = (WindowManager) TestSupport.app().getSystemService(Context.WINDOW_SERVICE);
        // The views added to the window manager are the bubbles on screen, so the list's size is
        // the number of bubbles shown.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    static void touch(View view, int action, float x, float y, long at) {
        long start = SystemClock.uptimeMillis();
        // Down time is now and event time is at milliseconds later, so at is how long after the
        // press each event happens.
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + at, action, x, y, 0));
    }

    @Test
    public void togglesShowsAndHidesTheBubble() {
        send(FloatingWindowService.TOGGLE_WINDOW);
        assertTrue(controller.get().showing);
        assertEquals(1, bubbles().size());
        // SHOW while the bubble is already shown must not add a second view.
        send(FloatingWindowService.SHOW_WINDOW);
        assertEquals(1, bubbles().size());
        send(FloatingWindowService.TOGGLE_WINDOW);
        assertFalse(controller.get().showing);
        assertEquals(0, bubbles().size());
        // HIDE while hidden stays at zero views.
        send(FloatingWindowService.HIDE_WINDOW);
        assertEquals(0, bubbles().size());
    }

    @Test
    public void dragsSnapsToAnEdgeAndTapsOpenThePicker() {
        send(FloatingWindowService.SHOW_WINDOW);
        View bubble = bubbles().get(0);
        View holder = bubble.findViewById(R.id.holder);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) bubble.getLayoutParams();
        int mWidth = controller.get().mWidth;
        assertTrue(mWidth > 0);

        touch(holder, MotionEvent.ACTION_DOWN, 10, 110, 0);
        touch(holder, MotionEvent.ACTION_MOVE, 60, 190, 600);
        assertEquals(50, params.x);
        // The move is 50 by 80 from the press, so the asserts imply the bubble started at x 0 and
        // y 100: 0 + 50 = 50 and 100 + 80 = 180.
        assertEquals(180, params.y);
        // Releasing one pixel right of half the width snaps x to mWidth and leaves y alone; after
        // 700 ms and a drag the picker must not open.
        touch(holder, MotionEvent.ACTION_UP, mWidth / 2f + 1, 190, 700);
        assertEquals(mWidth, params.x);
        assertEquals(180, params.y);
        assertEquals(0, TestSupport.PickerShadow.shown);

        touch(holder, MotionEvent.ACTION_DOWN, mWidth + 5, 190, 0);
        touch(holder, MotionEvent.ACTION_MOVE, mWidth / 2f - 1, 190, 300);
        touch(holder, MotionEvent.ACTION_UP, mWidth / 2f - 1, 190, 600);
        // Dragging from the right edge to one pixel left of half the width snaps the bubble back
        // to x 0.
        assertEquals(0, params.x);

        touch(holder, MotionEvent.ACTION_DOWN, 5, 190, 0);
        touch(holder, MotionEvent.ACTION_UP, 5, 190, 50);
        // A press and release at the same point 50 ms apart counts as a tap and opens the picker
        // exactly once.
        assertEquals(1, TestSupport.PickerShadow.shown);
    }
}
