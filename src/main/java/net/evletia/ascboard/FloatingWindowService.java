/*
 * Runs a draggable overlay bubble drawn over other apps. Callers start the service with an
 * INTENT_TYPE extra of TOGGLE_WINDOW, SHOW_WINDOW or HIDE_WINDOW, and onStartCommand resolves a
 * toggle against showing before adding or removing the view, so repeated shows do not stack
 * overlays. show() places the bubble top-left, records its horizontal travel in mWidth after first
 * layout, and a touch listener drags it, snaps it to the nearer side on release and opens the
 * input method picker on a single tap. onDestroy detaches the bubble if it is still attached.
 */
package net.evletia.ascboard;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class FloatingWindowService extends Service {

    private WindowManager mWindowManager;
    private View mFloatingView;
    private View collapsedView;
    private View expandedView;
    /**
     * Screen width minus bubble width, set after first layout; it stays 0 until then, so an early
     * release snaps to the left.
     */
    int mWidth;
    /**
     * Guards both branches in onStartCommand, so hide never removes a detached view and show never
     * adds a second one.
     */
    public boolean showing;
    public static final String  INTENT_TYPE = "intentType";
    public static final String TOGGLE_WINDOW = "toggleWindow";
    public static final String SHOW_WINDOW = "showWindow";
    public static final String HIDE_WINDOW = "hideWindow";
    public static final String NONE = "none";

    public FloatingWindowService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent does nothing here and falls through to the default result.
        if(intent == null){
            return super.onStartCommand(intent, flags, startId);
        }
        String order = intent.getStringExtra(INTENT_TYPE);
        Log.i("FWS", "Start command: " + order);

        // A missing extra becomes NONE, which matches neither branch, so the command is a no-op.
        if(order == null) order = NONE;

        // Toggle resolves against current state: while showing it becomes a hide, otherwise a
        // show.
        if(order.equals(TOGGLE_WINDOW)){
            if(showing) order = HIDE_WINDOW;
            else order = SHOW_WINDOW;
        }

        // mWindowManager is only assigned in show, and showing is true only after show ran, so
        // this removal has a window manager to use.
        if(order.equals(HIDE_WINDOW) && showing == true){
            mWindowManager.removeView(mFloatingView);
            showing = false;
        }
        else if(order.equals(SHOW_WINDOW) && showing == false){
            show();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Sets the app theme so the inflated popup resolves its styled attributes.
        setTheme(R.style.AppTheme);
        Log.i("FWS", "Create");
    }

    public void show(){
        // A fresh view is inflated on each show, since hide removed the previous one.
        mFloatingView = LayoutInflater.from(this).inflate(R.layout.popup, null);

        // Overlay type depends on API level; FLAG_NOT_FOCUSABLE keeps key input going to the app
        // underneath.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        //Specify the view position
        params.gravity = Gravity.TOP | Gravity.LEFT;        //Initially view will be added to top-left corner
        // Starts at the left edge, 100 pixels below the top.
        params.x = 0;
        params.y = 100;


        //Add the view to the window
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mWindowManager.addView(mFloatingView, params);
        Display display = mWindowManager.getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);


        // Feeds SingleTapConfirm so a plain tap can be told apart from a drag.
        final GestureDetector gestureDetector = new GestureDetector(this, new SingleTapConfirm());

        mFloatingView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed after first layout so mWidth is computed once per show; below
                        // Jelly Bean the listener stays and recomputes on every layout.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            mFloatingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        int viewWidth = mFloatingView.getMeasuredWidth();

                        // E.g. a 1080 px screen and a 200 px bubble give mWidth 880, the x that
                        // puts the bubble flush right.
                        mWidth = size.x - viewWidth;
                    }
                });
        final View floatingView = mFloatingView.findViewById(R.id.holder);
        floatingView.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Each event goes to the detector first; a confirmed tap opens the picker and the
                // switch still runs, so the tap's release also snaps.
                if  (gestureDetector.onTouchEvent(event)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showInputMethodPicker();
                    }
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        //remember the initial position.
                        initialX = params.x;
                        initialY = params.y;

                        //get the touch location
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();

                        return true;
                    case MotionEvent.ACTION_UP:

                        // Compares the finger's raw x with half the travel: with mWidth 880, a
                        // release at x 440 or less snaps left to 0, otherwise to 880.
                        int middle = mWidth / 2;

                    //On Up, snap window to Left or Right
                    if (event.getRawX() <= middle) {
                        params.x = 0;
                        mWindowManager.updateViewLayout(mFloatingView, params);
                    } else{
                        params.x = mWidth;
                        mWindowManager.updateViewLayout(mFloatingView, params);
                    }

                    return true;
                case MotionEvent.ACTION_MOVE:
                    //Calculate the X and Y coordinates of the view.
                    int xDiff1 = Math.round(event.getRawX() - initialTouchX);
                    int yDiff1 = Math.round(event.getRawY() - initialTouchY);
                    params.x = initialX + xDiff1;
                    params.y = initialY + yDiff1;

                    //Update the layout with new X & Y coordinates
                    mWindowManager.updateViewLayout(mFloatingView, params);
                    return true;
            }
            // Other actions are not consumed.
            return false;
            }
        });
        showing = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A non-null window token means the view is still attached; removal errors are only
        // logged.
        if (mFloatingView != null && mFloatingView.getWindowToken() != null) {
            try {
                mWindowManager.removeView(mFloatingView);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not a bound service; clients only start it with intents.
        return null;
    }

    /**
     * Reports every single tap as handled, so onTouchEvent returns true for taps.
     */
    public static class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            return true;
        }

    }
}
