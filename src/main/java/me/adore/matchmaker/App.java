package me.adore.matchmaker;

import android.app.Application;
import android.content.Context;

public class App extends Application {

    /**
     * Set in onCreate, before any activity starts, and read by the helpers that have no context of
     * their own.
     */
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // Every activity is pushed on creation and popped on destruction.
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());
    }
}
