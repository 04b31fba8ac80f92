/*
 * Collects, in static methods, the app's access to its platform: device, settings, persistence,
 * scripting, navigation, logging and translation. Most calls forward to one FrameworkBackend,
 * which the constructor stores in a static field, so an instance must be created before any static
 * method that uses the backend is called. Current-app resolution picks a strategy per OS, and on
 * the web it caches the app in the session state. Each thread can also hold a PageUpdate, set and
 * read through a ThreadLocal. Translation goes through the shared Translations instance, using the
 * session's language code.
 */
package com.briverex.core.framework;

import com.briverex.core.component.lib.callback.Action;
import com.briverex.core.component.lib.callback.TextHandler;
import com.briverex.core.model.App;
import com.briverex.core.persistency.Persistency;
import com.briverex.core.persistency.beans.AppOrder;
import com.briverex.core.persistency.beans.Country;
import com.briverex.core.persistency.beans.GoogleSession;
import com.briverex.core.persistency.order.Order;
import com.briverex.core.persistency.order.OrderItem;
import com.briverex.core.remote.RemoteDocumentSynchronizer;
import com.briverex.core.sitestructure.SiteStructureLink;
import com.briverex.core.util.Utf8Converter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;

public class AppFramework {
	/**
	 * Assigned only by the constructor; until then every forwarding method fails with a
	 * NullPointerException.
	 */
	private static FrameworkBackend backend;
	/**
	 * Taken once, when the class is loaded.
	 */
	public static final long startTime = System.currentTimeMillis();
	private static final RemoteDocumentSynchronizer remote =
			new RemoteDocumentSynchronizer();
	/**
	 * Per-thread slot for the page update being built; setPageUpdate fills and clears it, and
	 * getPageUpdate returns null where nothing was set.
	 */
	private static final ThreadLocal<PageUpdate> threadState =
			new ThreadLocal<PageUpdate>();
	public static final Translations translations = new Translations();

	public static String getFileUrl(File file, String name) {
		return backend.getFileUrl(file, name);
	}

	public static void handleUserEvent(String name, String text) {
		// Both arguments are escaped for JavaScript string literals, so quotes in them cannot end
		// the generated call early.
		if (getOs() == OS.WEB)
			throw new RuntimeException("not possible on web");
		else
			backend.sendScript("wikit.handleUserEvent('"
					+ StringEscapeUtils.escapeEcmaScript(name) + "', '"
					+ StringEscapeUtils.escapeEcmaScript(text) + "');");
	}

	public static App getCurrentApp() {
		// On the web, a missing session asks the backend on every call, while an existing session
		// keeps the first answer in currentApp. Android and iOS map the backend's application id
		// to an App. Any other OS value falls through to the exception.
		switch (getOs()) {
		case WEB:
			SessionState sessionState = getSessionState();
			if (sessionState == null)
				return backend.getCurrentApp();
			else if (sessionState.currentApp == null)
				sessionState.currentApp = backend.getCurrentApp();
			return sessionState.currentApp;
		case ANDROID:
			return App.fromGooglePlayId(backend.getApplicationId());
		case IOS:
			return App.fromIOSBundleId(backend.getApplicationId());
		}
		throw new RuntimeException("Could not determine app");
	}

	public static ApplicationController getCurrentController() {
		return createController(getCurrentApp());
	}

	public static ApplicationController
			createController(App app) {
		try {
			// Creates a fresh controller by reflection on every call, and wraps a missing class or
			// a failed instantiation in a RuntimeException.
			return (ApplicationController) Class.forName(app.getApplicationControllerClassName()).newInstance();
		} catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public static Set<ApplicationController> getAllControllers() {
		// Keyed by controller class name, so App values sharing one class give one instance; for
		// two apps naming the same class, the second put replaces the first.
		Map<String, ApplicationController>
				map = new HashMap<>();
		for (App a : App.values()) {
			try {
				String controllerName = a.getApplicationControllerClassName();
				ApplicationController controller = (ApplicationController) Class.forName(controllerName).newInstance();
				map.put(controllerName, controller);
			} catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
			}
		}
		return new HashSet<>(map.values());
	}

	public static String getCurrentAppId() {
		return getAppId(getCurrentApp());
	}

	public static String getAppId(App app) {
		// For example, an app whose code is "x" gives "application.x".
		return "application." + app.getCode();
	}

	public static Integer getVersionCode() {
		// The backend version must be a decimal integer; any other text throws
		// NumberFormatException.
		return Integer.parseInt(backend.getVersion());
	}

	public static Country getCountry() {
		// A null code gives UNKNOWN, and a code with no match gives OTHER. The code is upper-cased
		// first, so "de" is looked up as "DE".
		String countryCode = backend.getDeviceCountry();
		if (countryCode == null)
			return Country.UNKNOWN;
		final Country country = Country.fromCode(countryCode.toUpperCase());
		return country == null ? Country.OTHER : country;
	}

	public static ByteCipher getImageTools() {
		return backend.getImageTools();
	}

	public static OS getOs() {
		return backend.getOs();
	}

	public static Persistency getPersistency() {
		return backend.getPersistency();
	}

	public static void registerListener(String id, TextHandler handler) {
		backend.registerListener(id, handler);
	}

	public static Integer getIntegerSetting(String key, Integer defaultValue) {
		// A missing or empty setting gives defaultValue, but text that is not numeric throws
		// NumberFormatException.
		final String value = getSetting(key, null);
		return (value == null
				|| value.length() == 0) ? defaultValue : Integer.parseInt(value);
	}

	public static String getSetting(String key, String defaultValue) {
		// A null or empty backend value both count as unset and give defaultValue.
		final String value = backend.getSetting(key);
		return (value == null || value.length() == 0)
				? defaultValue : value;
	}

	public static RemoteDocumentSynchronizer getRemote() {
		return remote;
	}

	public static PageUpdate getPageUpdate() {
		return threadState.get();
	}

	public static Long getSessionId() {
		return backend.getSessionId();
	}

	public static SessionState getSessionState() {
		return backend.getSessionState();
	}

	public static SiteStructureLink getStartPage() {
		return backend.getStartPage();
	}

	public static String stackTraceOf(Throwable e) {
		// The trace is printed as UTF-8 and decoded with the same charset, so characters in
		// messages survive the round trip.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = Utf8Converter.utf8PrintStream(baos);
		e.printStackTrace(ps);
		ps.flush();
		try {
			return new String(baos.toByteArray(), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			// impossible
			throw new RuntimeException(e1);
		}
	}

	public static String getDeviceLanguage() {
		return backend.getDeviceLanguage();
	}

	public static File getStorageDir() {
		return backend.getStorageDir();
	}

	public static TimeZone getTimeZone() {
		return backend.getTimeZone();
	}

	public static void openStorePage(App app) {
		backend.openStorePage(app);
	}

	private static boolean hasAnyOrder() {
		// Asks only for the newest AppOrder by descending id, with a limit of one row; any stored
		// order makes the result true.
		return getPersistency().findAllSortedLimited(AppOrder.class, null, new OrderItem("id", Order.DESCENDING), 1).size() > 0;
	}

	public static boolean hasPremiumUpgrade2() {
		// On the web the app's separate web flag decides instead of the general one.
		if (getOs() == OS.WEB) {
			return getCurrentApp().hasPremiumUpgradeOnWeb();
		}
		return getCurrentApp().hasPremiumUpgrade();
	}

	public static boolean isTestMode() {
		return backend.isTestMode();
	}

	public static boolean isAppInstalled(String appId) {
		return backend.isAppInstalled(appId);
	}

	public static boolean isOnline() {
		return backend.isOnline();
	}

	public static boolean isDebugBuild() {
		return backend.isDebugBuild();
	}

	public static boolean isLite2() {
		return getCurrentApp().isLite();
	}

	public static boolean hasValidLicense() {
		// apps with a premium upgrade need at least one order
		return hasPremiumUpgrade2() ? hasAnyOrder() : true;
	}

	public static boolean isResumeApp() {
		return getCurrentApp() == App.RESUME_APP || getCurrentApp() == App.RESUME_APP_LITE;
	}

	public static void setStatus(String text) {
		backend.setStatus(text);
	}

	public static void reportError(Throwable error) {
		backend.setStatus(AppFramework.stackTraceOf(error));
	}

	public static void loginWithGoogle() {
		AppFramework.trackEvent("login.google");
		backend.requestGoogleLogin();
	}

	public static void composeEmail(String address) {
		backend.composeEmail(address);
	}

	public static boolean isUpdateRequired() {
		// Returns false on the web or whenever isOnline is true. Otherwise it compares against the
		// setting "minimal_version_" plus the OS name, for example "minimal_version_ANDROID". With
		// version 12 and a setting of 15 the result is true. A missing setting defaults to 0, so
		// it is never required.
		if (getOs() == OS.WEB || isOnline()) {
			return false;
		}
		Integer currentVersionCode = getVersionCode();
		Integer minimalVersionCode = getIntegerSetting(
				"minimal_version_" + AppFramework.getOs().name(), 0);
		if (minimalVersionCode == null || currentVersionCode == null) {
			return false;
		}
		return currentVersionCode < minimalVersionCode;
	}

	public static void openLink(String link) {
		backend.openLink(link);
	}

	public static void leaveApp() {
		backend.leaveApp();
	}

	public static byte[] loadBytes(long id) {
		return backend.getPersistency().loadBytes(id);
	}

	public static String getGoogleSessionToken(GoogleSession googleSession) {
		return backend.getGoogleSessionToken(googleSession);
	}

	public static void registerHandler(String resourceName, Action create, Action destroy) {
		backend.registerHandler(resourceName, create, destroy);
	}

	public static void setPageUpdate(PageUpdate pageUpdate) {
		// Null removes the thread's entry rather than storing null, so nothing is left behind in
		// the ThreadLocal.
		if (pageUpdate == null) {
			threadState.remove();
		} else {
			threadState.set(pageUpdate);
		}
	}

	public static void setSessionState(SessionState sessionState) {
		backend.setSessionState(sessionState);
	}

	public static void shareText(String text) {
		backend.shareText(text);
	}

	public static void playVideo(String videoId) {
		backend.playVideo(videoId);
	}

	public static void unregisterHandler(String name, Action createResource, Action destroy) {
		backend.unregisterHandler(name, createResource, destroy);
	}

	public static void trackEvent(String eventName) {
		trackCustomEvent(eventName, null);
	}

	public static void logException(Throwable ex) {
		// The full stack trace goes both to the status display and, with the throwable, to the
		// backend error log.
		AppFramework.reportError(ex);
		AppFramework.backend.logError(ex, AppFramework.stackTraceOf(ex));
	}

	public static void trackCustomEvent(String customEvent, String userData) {
		// For example, "login.google" gives "custom_login.google". It is set as the status and
		// stored as a setting whose value is userData, which is null when called through
		// trackEvent.
		String name = "custom_" + customEvent;
		backend.setStatus(name);
		backend.setSetting(name, userData);
	}

	public static void logRecoverableError(Throwable ex) {
		AppFramework.logException(new RuntimeException("recoverable error", ex));
	}

	/**
	 * The session language code is passed as the locale, so it must be one of Translations.languages
	 * or translate throws.
	 */
	public static String translate(String msgKey) {
		// A null session state throws a NullPointerException here.
		return translations.translate(
				AppFramework.getSessionState().getLanguageCode(), msgKey);
	}

	public static String translateFormat(String msgKey, Object... args) {
		return translateFormatArgs(msgKey, true, args);
	}

	public static String translateFormatArgs(String msgKey,
			boolean translateArgs, Object... args) {
		// A missing key fails fast with a RuntimeException rather than producing text with
		// unfilled placeholders.
		final String toFormat = translate(msgKey);
		if (toFormat == null)
			throw new RuntimeException("No translation found for " + msgKey);
		// Without arguments the text is returned unformatted, so a literal "%" in it is never
		// treated as a format specifier.
		if (args != null && args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				Object a = args[i];
				// String arguments are replaced in the caller's array by their translations when
				// translateArgs is set, and other values stay as they are. For example, with
				// "Hello %s" and the argument "user.name", the argument is translated before
				// formatting.
				if (a instanceof String && translateArgs) {
					args[i] = translate((String) a);
					if (args[i] == null) {
						throw new RuntimeException(
								"No translation found for " + a);
					}
				} else {
					args[i] = a;
				}
			}
			return String.format(toFormat, args);
		} else {
			return toFormat;
		}
	}

	public static void startFileUpload(String uploadId) {
		backend.startFileUpload(uploadId);
	}

	public static long saveBytes(byte[] bytes) {
		return backend.getPersistency().saveBytes(bytes);
	}

	public AppFramework(FrameworkBackend backend) {
		// Writes the shared static field, so the most recently constructed instance decides which
		// backend every static call uses.
		AppFramework.backend = backend;
	}
}
