/*
 * Helpers for the Robolectric tests: reset() clears the app's static fields and the picker
 * counter, so each test should call it before building any activity. Other helpers grant
 * permissions, enable the keyboard, store the dark theme or advance the main looper, and tests
 * call them before or after launching to pick which path the code under test takes.
 */
package net.evletia.ascboard;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.time.Duration;
import java.util.Collections;

/** Shared set-up: the app's static state lives on between tests in one sandbox. */
class TestSupport {
    static void reset() {
        LocalData.isInitialized = false;
        BaseAsciiFragment.adapters.clear();
        ThemeManager.context = null;
        PickerShadow.shown = 0;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grantPermissions() {
        // Grants the three permissions on the application shadow, so permission checks against the
        // app context report them as granted.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
    }

    static void enableKeyboard() {
        InputMethodManager imm = (InputMethodManager) app().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Makes the input method manager report exactly one enabled input method, MyInputService
        // from this package.
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(app().getPackageName(), MyInputService.class.getName(), "AscBoard", null)));
    }

    /** Stores the dark theme in the default preferences, where ThemeManager reads it. */
    static void storeDarkTheme() {
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putBoolean(ThemeManager.KEY_DARK_THEME, true).commit();
    }

    static int background(View view) {
        // Throws ClassCastException when the background is not a plain colour drawable, and
        // NullPointerException when there is none.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static void idle() {
        // Advances the main looper clock by 100 ms, running every task posted to run within that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Counts the requests for the keyboard picker, which Robolectric doesn't record. */
    @Implements(InputMethodManager.class)
    public static class PickerShadow extends ShadowInputMethodManager {
        /**
         * Zeroed by reset(); incremented once per showInputMethodPicker call.
         */
        static int shown;

        @Implementation
        protected void showInputMethodPicker() {
            shown++;
        }
    }
}
