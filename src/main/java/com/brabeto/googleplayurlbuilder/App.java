/*
 * Application subclass that adds nothing to the default startup and sets up no app-wide state.
 */
package com.brabeto.googleplayurlbuilder;

import android.app.Application;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
