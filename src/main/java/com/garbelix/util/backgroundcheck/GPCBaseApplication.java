/*
 * Holds one Application in a static field; getApplication returns null until onApplicationCreate
 * has run, and the last call to it wins.
 */
package com.garbelix.util.backgroundcheck;

import android.app.Application;

/**
 * Keeps the application that the SDK's code reads its context from.
 */
public class GPCBaseApplication {
    private static Application application;

    public static void onApplicationCreate(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
