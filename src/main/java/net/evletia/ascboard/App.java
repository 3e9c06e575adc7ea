package net.evletia.ascboard;

import android.app.Application;
import android.content.Context;

/**
 * The application class; keeps the application context for LocalData, which reloads without a
 * context of its own.
 */
public class App extends Application {
    public static Context ctx;

    @Override
    public void onCreate() {
        super.onCreate();
        ctx = getApplicationContext();
    }

    public static Context getContext() {
        return ctx;
    }
}
