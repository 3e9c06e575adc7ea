/*
 * Holds the theme colours and the dark theme flag, which is stored in the default
 * SharedPreferences under KEY_DARK_THEME. setContext must be called before either flag method,
 * because both resolve the preferences through that context; ThemableActivity does this in
 * onCreate.
 */
package net.evletia.ascboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

public class ThemeManager {
    public static Context context;
    public static final String KEY_DARK_THEME="darkThemeEnabled";
    private static boolean darkThemeEnabled=false;

    public static final int DARK_BAR= Color.parseColor("#1e1e1e");
    public static final int DARK_PANEL=Color.parseColor("#1e1e1e");
    public static final int DARK_BACKGROUND=Color.parseColor("#121212");

    public static final int LIGHT_BAR= Color.parseColor("#FFFFFF");
    public static final int LIGHT_PANEL=Color.parseColor("#FFFFFF");
    public static final int LIGHT_BACKGROUND=Color.parseColor("#F8F8F8");

    /**
     * Reads the preference on every call instead of caching it; returns false when the key was
     * never written.
     */
    public static boolean isDarkThemeEnabled(){
        SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(KEY_DARK_THEME,false);
    }

    public static void setDarkThemeEnabled(boolean darkThemeEnabled){
        SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor=sp.edit();
        editor.putBoolean(KEY_DARK_THEME,darkThemeEnabled);
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // an immediate isDarkThemeEnabled sees the new value.
        editor.apply();
    }

    /**
     * Each ThemableActivity overwrites this in onCreate; only its application context is kept, so
     * no destroyed activity stays reachable.
     */
    public static void setContext(Context agentContext){
        context=agentContext.getApplicationContext();
    }
}
