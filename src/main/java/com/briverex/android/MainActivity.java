package com.briverex.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.briverex.android.helper.AndroidHelper;
import com.briverex.android.util.Layouts;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.framework.ApplicationRunner;
import com.briverex.core.framework.SessionState;

import java.util.List;

/**
 * Shows the app's page in a WebView. The first start in a process sets up the framework, the
 * schema and the session; every start loads the page, which then asks for 'init'.
 */
public class MainActivity extends BaseActivity {

    private ProcessData getProcessData() {
        return MainApplication.getMainApplication().processData;
    }

    @Override
    protected List<AndroidHelper> getHelpers() {
        return getProcessData().osInterface.helpers;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ProcessData processData = getProcessData();
        processData.mainActivity = this;
        if (processData.osInterface == null) {
            processData.handler = new Handler(Looper.getMainLooper());
            processData.osInterface = new OsInterfaceAndroid(getApplicationContext());
            new AppFramework(processData.osInterface);
            processData.sessionState = new SessionState();
            processData.applicationRunner = new ApplicationRunner(processData.osInterface);
            processData.applicationRunner.startSession();
            processData.jsBridge = new JsBridge();
            for (AndroidHelper helper : getHelpers()) {
                helper.onLaunch(getApplicationContext());
            }
        }
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.addJavascriptInterface(processData.jsBridge, "JsBridge");
        setContentView(webView, Layouts.MATCH_PARENT);
        processData.webView = webView;
        processData.applicationRunner.initializeWebView();
    }

    /**
     * The back key goes to the app as the page's back button does.
     */
    @Override
    public void onBackPressed() {
        getProcessData().jsBridge.handleRequest("back", "[]");
    }
}
