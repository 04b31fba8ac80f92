package com.briverex.android;

import android.app.Application;

/**
 * The app's process: holds the process-wide state that the activity and the helpers share.
 */
public class MainApplication extends Application {

    private static MainApplication mainApplication;

    public final ProcessData processData = new ProcessData();

    public static MainApplication getMainApplication() {
        return mainApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mainApplication = this;
    }
}
