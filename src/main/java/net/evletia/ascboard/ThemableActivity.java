/*
 * Base activity that registers itself as ThemeManager's context during creation and, once creation
 * completes, calls onDarkThemeInit if the stored preference asks for dark; subclasses override
 * both hooks to recolour their views.
 */
package net.evletia.ascboard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class ThemableActivity extends AppCompatActivity {
    public void onDarkThemeInit(){
        Log.i("DarkTheme","OnDarkThemeInit 1");
    }

    public void onLightThemeInit(){
        Log.i("DarkTheme","OnDarkThemeInit 1");
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede any ThemeManager call, since its preference lookups go through this
        // context.
        ThemeManager.setContext(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Log.i("DarkTheme","On PostCreate");
        // Runs in onPostCreate, so views built in a subclass onCreate already exist.
        if(ThemeManager.isDarkThemeEnabled()) onDarkThemeInit();
    }
}
