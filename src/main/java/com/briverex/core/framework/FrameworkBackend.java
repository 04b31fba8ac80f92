package com.briverex.core.framework;

import com.briverex.core.component.lib.callback.Action;
import com.briverex.core.component.lib.callback.TextHandler;
import com.briverex.core.model.App;
import com.briverex.core.persistency.Persistency;
import com.briverex.core.persistency.beans.GoogleSession;
import com.briverex.core.sitestructure.SiteStructureLink;

import java.io.File;
import java.util.TimeZone;

/**
 * Platform binding behind AppFramework, which forwards most of its static calls to a single
 * instance. getVersion must return a decimal integer. getSetting may return null or empty, and
 * both count as unset. getDeviceCountry is matched against Country codes in upper case.
 */
public interface FrameworkBackend {

	String getGoogleSessionToken(GoogleSession googleSession);

	String getFileUrl(File file, String asciiUri);

	void sendHeldBackScripts();

	void sendPageUpdate(PageUpdate pageUpdate);

	void setSessionState(SessionState sessionState);

	void openStorePage(App app);

	void sendScript(String script);

	void handleUserEvent(String name, String text);

	void registerHandler(String name, Action create, Action destroy);

	void registerListener(String id, TextHandler handler);

	void logError(Throwable ex, String text);

	String getApplicationId();

	String getSetting(String key);

	void setSetting(String key, String value);

	void unregisterHandler(String name, Action create, Action destroy);

	void evaluateScript(String script, TextHandler handler);

	String getVersion();

	boolean isAppInstalled(String appId);

	String getDeviceCountry();

	void setStatus(String text);

	ByteCipher getImageTools();

	void composeEmail(String address);

	OS getOs();

	void openLink(String link);

	Persistency getPersistency();

	void shareText(String text);

	Long getSessionId();

	void playVideo(String videoId);

	SessionState getSessionState();

	void startFileUpload(String uploadId);

	SiteStructureLink getStartPage();

	String getDeviceLanguage();

	File getStorageDir();

	TimeZone getTimeZone();

	boolean isTestMode();

	boolean isOnline();

	boolean isDebugBuild();

	void requestGoogleLogin();

	void leaveApp();

	void loadPage();

	App getCurrentApp();

}
