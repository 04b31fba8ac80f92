package com.briverex.android;

import android.os.Handler;
import android.os.HandlerThread;
import android.webkit.JavascriptInterface;

/**
 * The page's way into the app: wikit.remoteInterface calls handleRequest.
 */
public class JsBridge {

    private final Handler requests;

    public JsBridge() {
        HandlerThread thread = new HandlerThread("requests");
        thread.start();
        requests = new Handler(thread.getLooper());
    }

    /**
     * Requests run off the UI thread, one at a time in the order the page sends them.
     */
    @JavascriptInterface
    public void handleRequest(final String command, final String parameter) {
        requests.post(new Runnable() {
            @Override
            public void run() {
                ProcessData processData = MainApplication.getMainApplication().processData;
                processData.applicationRunner.handleRequest(command, parameter);
                if ("init".equals(command)) {
                    processData.initialized = true;
                }
            }
        });
    }
}
