/*
 * Answers the framework's backend calls with Android services. Calls that touch the WebView or the
 * activity post a Runnable to the main-thread handler from ProcessData and read the WebView or
 * activity only when that Runnable runs, so they may be made from any thread. Scripts sent before
 * the first sendHeldBackScripts, or between loadPage and sendHeldBackScripts, are kept in heldBack
 * and later evaluated in their sending order. Settings and the session id share one private
 * preferences file. The purchase and file-select helpers are owned here and exposed through
 * helpers, so the activity can forward its lifecycle to them.
 */
package com.briverex.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.webkit.ValueCallback;

import com.briverex.android.helper.AndroidHelper;
import com.briverex.android.helper.file_select.AndroidFileSelectHelper;
import com.briverex.android.helper.iap.AndroidIAPHelper;
import com.briverex.android.image.BitmapProcessor;
import com.briverex.core.component.lib.callback.Action;
import com.briverex.core.component.lib.callback.TextHandler;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.framework.ByteCipher;
import com.briverex.core.framework.FrameworkBackend;
import com.briverex.core.framework.OS;
import com.briverex.core.framework.PageUpdate;
import com.briverex.core.framework.SessionState;
import com.briverex.core.model.App;
import com.briverex.core.persistency.Persistency;
import com.briverex.core.persistency.beans.GoogleSession;
import com.briverex.core.sitestructure.SiteStructureLink;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The framework's backend on Android: scripts go to the WebView, state to ProcessData, settings to
 * the preferences, and the store, mail, share and video buttons start their activities.
 */
public class OsInterfaceAndroid implements FrameworkBackend {

    /**
     * HomeTest counts job runs by reading the log under this tag, so renaming it breaks that test.
     */
    private static final String TAG = "OsInterfaceAndroid";

    private static final String PAGE = "file:///android_asset/index.html";

    private final Context context;
    /**
     * Holds the string settings of getSetting and setSetting and the long under "timestamp" from
     * getSessionId.
     */
    private final SharedPreferences preferences;
    private final DatabasePersistency persistency;
    private final BitmapProcessor imageTools = new BitmapProcessor();
    private final AndroidIAPHelper iapHelper = new AndroidIAPHelper();
    private final AndroidFileSelectHelper fileSelectHelper = new AndroidFileSelectHelper();

    /**
     * Fixed-size list in this order, so BaseActivity offers activity and permission results to the
     * purchase helper before the file-select helper.
     */
    public final List<AndroidHelper> helpers = Arrays.asList(iapHelper, fileSelectHelper);

    /**
     * Scripts sent while the page loads wait here until sendHeldBackScripts.
     */
    private final List<String> heldBack = new LinkedList<String>();
    /**
     * Read and written only while holding heldBack's lock; false at construction, so scripts are
     * held until the first sendHeldBackScripts.
     */
    private boolean pageReady;

    public OsInterfaceAndroid(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        this.persistency = new DatabasePersistency(context);
    }

    private ProcessData getProcessData() {
        return MainApplication.getMainApplication().processData;
    }

    /**
     * WebView calls must run on the main thread; a null callback drops the script's result.
     */
    private void evaluate(final String script, final ValueCallback<String> callback) {
        getProcessData().handler.post(new Runnable() {
            @Override
            public void run() {
                getProcessData().webView.evaluateJavascript(script, callback);
            }
        });
    }

    /**
     * Uses whichever activity ProcessData holds when the Runnable runs; MainActivity.onCreate
     * stores each new activity there.
     */
    private void startActivity(final Intent intent) {
        getProcessData().handler.post(new Runnable() {
            @Override
            public void run() {
                getProcessData().mainActivity.startActivity(intent);
            }
        });
    }

    private void view(String uri) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    @Override
    public void sendScript(String script) {
        // The check and the add share the lock with sendHeldBackScripts, so a script can't be
        // added after the list was drained and then be left there.
        synchronized (heldBack) {
            if (!pageReady) {
                heldBack.add(script);
                return;
            }
        }
        // Posting outside the lock still keeps order: a sender that waited for the drain posts
        // after all held scripts.
        evaluate(script, null);
    }

    @Override
    public void loadPage() {
        // Cleared before loadUrl is posted, so every script sent from now on waits for the new
        // page to report ready.
        synchronized (heldBack) {
            pageReady = false;
        }
        getProcessData().handler.post(new Runnable() {
            @Override
            public void run() {
                getProcessData().webView.loadUrl(PAGE);
            }
        });
    }

    @Override
    public void sendHeldBackScripts() {
        synchronized (heldBack) {
            pageReady = true;
            // evaluate only posts, so the loop is short; doing it under the lock puts every held
            // script in the queue ahead of any script sent next.
            for (String script : heldBack) {
                evaluate(script, null);
            }
            heldBack.clear();
        }
    }

    /**
     * Evaluates the script in the page and hands its result to the handler.
     */
    @Override
    public void evaluateScript(String script, final TextHandler textHandler) {
        evaluate(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // Runs on the main thread with the WebView's JSON encoding of the result, so a
                // string result arrives quoted.
                textHandler.handle(value);
            }
        });
    }

    @Override
    public void sendPageUpdate(PageUpdate pageUpdate) {
        sendScript(pageUpdate.toScript());
    }

    @Override
    public void handleUserEvent(String name, String text) {
        AppFramework.handleUserEvent(name, text);
    }

    @Override
    public SessionState getSessionState() {
        return getProcessData().sessionState;
    }

    @Override
    public void setSessionState(SessionState sessionState) {
        getProcessData().sessionState = sessionState;
    }

    /**
     * The session id: made at the first start and kept.
     */
    @Override
    public synchronized Long getSessionId() {
        // Zero stands for no stored id; synchronized so two first calls can't store two different
        // timestamps. Example: a first call at time 5000 stores and returns 5000, and every later
        // call reads 5000.
        long timestamp = preferences.getLong("timestamp", 0);
        if (timestamp == 0) {
            timestamp = System.currentTimeMillis();
            // apply writes to disk in the background but updates the in-memory values at once, so
            // the next call already reads the stored id.
            preferences.edit().putLong("timestamp", timestamp).apply();
        }
        return timestamp;
    }

    /**
     * The device language, which a new session starts in.
     */
    @Override
    public String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The device country.
     */
    @Override
    public String getDeviceCountry() {
        String country = Locale.getDefault().getCountry();
        // An empty country, as for a language-only locale, becomes null.
        return country.length() == 0 ? null : country;
    }

    @Override
    public String getApplicationId() {
        return context.getPackageName();
    }

    @Override
    public App getCurrentApp() {
        return App.fromGooglePlayId(getApplicationId());
    }

    @Override
    public String getVersion() {
        try {
            // The version code as text, for example 12 becomes "12"; NameNotFoundException is not
            // expected for the app's own package and is only rethrown unchecked.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public OS getOs() {
        return OS.ANDROID;
    }

    @Override
    public String getSetting(String key) {
        return preferences.getString(key, null);
    }

    @Override
    public void setSetting(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public Persistency getPersistency() {
        return persistency;
    }

    @Override
    public ByteCipher getImageTools() {
        return imageTools;
    }

    @Override
    public File getStorageDir() {
        return context.getFilesDir();
    }

    @Override
    public TimeZone getTimeZone() {
        return TimeZone.getDefault();
    }

    @Override
    public String getFileUrl(File root, String asciiUri) {
        return Uri.fromFile(root).toString();
    }

    @Override
    public SiteStructureLink getStartPage() {
        return SiteStructureLink.HOME;
    }

    @Override
    public boolean isDebugBuild() {
        return false;
    }

    @Override
    public boolean isTestMode() {
        return false;
    }

    @Override
    public boolean isOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, which counts as offline.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Whether the app with this package name is installed.
     */
    @Override
    public boolean isAppInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that isn't installed; that
            // is the false case.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void setStatus(String text) {
        Log.d(TAG, text);
    }

    @Override
    public void logError(Throwable ex, String text) {
        Log.e(TAG, text);
    }

    /**
     * Composes an email to the address.
     */
    @Override
    public void composeEmail(String address) {
        // The address goes into the mailto URI as given, without encoding.
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
    }

    /**
     * Shares the text.
     */
    @Override
    public void shareText(String text) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser has no title; the share intent rides in its EXTRA_INTENT, which HomeTest
        // unwraps.
        startActivity(Intent.createChooser(share, null));
    }

    /**
     * Opens the app's store page.
     */
    @Override
    public void openStorePage(App app) {
        view(app.getGooglePlayMarketLink(null));
    }

    /**
     * Plays the video.
     */
    @Override
    public void playVideo(String videoId) {
        // The id is appended unencoded as the watch URL's query value.
        view("https://www.youtube.com/watch?v=" + videoId);
    }

    /**
     * Shows the link.
     */
    @Override
    public void openLink(String link) {
        view(link);
    }

    /**
     * Leaves the app.
     */
    @Override
    public void leaveApp() {
        getProcessData().handler.post(new Runnable() {
            @Override
            public void run() {
                // Finishes the activity last stored in ProcessData; HomeTest sees this after back
                // on the home page.
                getProcessData().mainActivity.finish();
            }
        });
    }

    /**
     * Restores a purchase.
     */
    @Override
    public void registerHandler(String name, Action create, Action destroy) {
        iapHelper.restorePay(name, destroy, create);
    }

    /**
     * Buys the product.
     */
    @Override
    public void unregisterHandler(String name, Action create, Action destroy) {
        iapHelper.buy(name, destroy, create);
    }

    /**
     * Gives the product's price.
     */
    @Override
    public void registerListener(String id, TextHandler handler) {
        // The handler is called at once, on the caller's thread, with whatever getPrice returns.
        handler.handle(iapHelper.getPrice(id));
    }

    /**
     * Lets the user pick a file of this type for the pending upload.
     */
    @Override
    public void startFileUpload(String fileType) {
        // fileSelectHelper is also in helpers, so BaseActivity offers it the activity results that
        // follow.
        fileSelectHelper.start(fileType);
    }

    /**
     * Stand-in for Google sign-in, which this build has no service for: the login is not started.
     */
    @Override
    public void requestGoogleLogin() {
        setStatus("Google sign-in is not available");
    }

    /**
     * Stand-in for Google sign-in: no fresh token can be had, so the stored one is given.
     */
    @Override
    public String getGoogleSessionToken(GoogleSession googleSession) {
        return googleSession.googleAccessToken;
    }
}
