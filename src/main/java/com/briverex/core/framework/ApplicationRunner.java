/*
 * Serves the commands the web view sends. handleRequest locks the session state, installs a fresh
 * PageUpdate, dispatches the command, and sends the update to the host; on any failure it shows an
 * error dialog instead. It then runs the cleanup jobs if ten minutes have passed. Construction
 * synchronizes the schema and registers the five cleanup jobs. On startup, initializeWebView loads
 * the page and polls until the client's wikit object is ready, and an "init" command then builds
 * the root, the home page and runs the one-shot callback.
 */
package com.briverex.core.framework;

import com.briverex.core.component.application.AppPage;
import com.briverex.core.component.lib.Component;
import com.briverex.core.component.lib.callback.Action;
import com.briverex.core.component.lib.callback.TextHandler;
import com.briverex.core.component.lib.misc.RootContainer;
import com.briverex.core.job.BytesRecordsCleanup;
import com.briverex.core.job.CacheCleanupJob;
import com.briverex.core.job.Job;
import com.briverex.core.job.RemoteSearchRequestCleanupJob;
import com.briverex.core.job.SessionCleanup;
import com.briverex.core.job.TemporaryFilesCleanup;
import com.briverex.core.model.App;
import com.briverex.core.persistency.beans.Session;
import com.briverex.core.persistency.helper.SchemaSynchronizer;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

/*
  The ApplicationRunner handles the requests sent by the web view, sets up the session and the root container
  and triggers the cleanup jobs regularly.
 */
public class ApplicationRunner {

    private final FrameworkBackend host;
    private final List<Job> jobs = new LinkedList<>();
    /**
     * Starts at 0 and holds the time the last job run finished.
     */
    private long lastJobsRunTime;
    /**
     * Runs once after the next init, then is cleared.
     */
    private Action callback;

    public ApplicationRunner(FrameworkBackend host) {
        this.host = host;

        new SchemaSynchronizer().synchronizeSchema();

        this.jobs.add(new BytesRecordsCleanup());
        this.jobs.add(new SessionCleanup());
        this.jobs.add(new TemporaryFilesCleanup());
        this.jobs.add(new CacheCleanupJob());
        this.jobs.add(new RemoteSearchRequestCleanupJob());
    }

    /**
     * The row takes the session id as its id. The secret is a fresh random UUID.
     */
    public Session createSession(Long sessionId) {
        Session session = new Session();
        session.id = sessionId;
        session.languageCode = AppFramework.getDeviceLanguage();
        session.secret = UUID.randomUUID().toString();
        // Leaving first use untracked makes the next startSession record the first_use events and
        // the timestamp.
        session.firstUseNotTracked = true;

        // auto sync is off for the invoice app
        session.autoSync = !App.INVOICE_APP.equals(AppFramework.getCurrentApp());

        AppFramework.getPersistency().insert(session);
        return session;
    }

    public void handleRequest(String command, String parameter) {
        // Requests that share this session state object are handled one at a time.
        synchronized (AppFramework.getSessionState()) {
            // a fresh request state for each request
            AppFramework.setPageUpdate(new PageUpdate());

            try {
                dispatch(command, parameter);

                // Reached only if dispatch succeeds; after a failure the partial update is
                // dropped. An unknown command does nothing but still sends an empty update.
                sendPageUpdate();
            } catch (Throwable t) {
                // Catching Throwable also turns Errors into the error dialog rather than letting
                // them escape the host's call.
                reportError(t);
            } finally {
                // Clearing in finally keeps the update from being used outside a request, even
                // after an error.
                AppFramework.setPageUpdate(null);
            }
        }

        // Runs after the session lock is released, so a job run never holds it.
        runJobsIfDue();
    }

    public void setCallback(Action callback) {
        this.callback = callback;
    }

    /**
     * Debug builds skip loading the page and the init polling.
     */
    public void initializeWebView() {
        if(!AppFramework.isDebugBuild()) {
            host.loadPage();
            waitForInit(0);
        }
    }

    public void startSession() {
        // A missing session is created with the session id as its id.
        Session session = AppFramework.getPersistency().findById(Session.class, AppFramework.getSessionId());
        if(session == null) {
            session = createSession(AppFramework.getSessionId());
        }

        // Both branches below leave firstUseTimestamp set, which the first-hour check relies on.
        boolean newUser = session.firstUseNotTracked;

        if(newUser) {
            session.firstUseNotTracked = false;
            session.firstUseTimestamp = System.currentTimeMillis();
            AppFramework.getPersistency().update(session);
            AppFramework.trackEvent("first_use");
            if(session.source != null) {
                AppFramework.trackEvent("first_use_" + session.source);
            }
        } else if(session.firstUseTimestamp == null) {
            session.firstUseTimestamp = System.currentTimeMillis();
            AppFramework.getPersistency().update(session);
        }

        AppFramework.trackEvent("start_session");

        if(!AppFramework.isDebugBuild()) {
            host.handleUserEvent("version", String.valueOf(AppFramework.getVersionCode()));
            AppFramework.trackEvent("report_version");

            // Example: first use 30 minutes ago gives 1800000 < 3600000, so the host receives
            // "true".
            boolean firstHour = System.currentTimeMillis() - session.firstUseTimestamp < 3600 * 1000;
            host.handleUserEvent("first_hour", String.valueOf(firstHour));
            AppFramework.trackEvent("report_first_hour");
        }

        // A device language without translations falls back to "en" and is stored, so later
        // sessions start in English.
        if(!Translations.languages.contains(session.languageCode)) {
            session.languageCode = "en";
            AppFramework.getPersistency().update(session);
        }

        AppFramework.getSessionState().setLanguageCode(session.languageCode);
    }

    public void runJobsIfDue() {
        // Locks on the runner, not the session, so concurrent requests trigger the jobs at most
        // once per ten-minute window. lastJobsRunTime starts at 0, so the first request runs them.
        synchronized (this) {
            if(lastJobsRunTime + (10 * 60 * 1000) < System.currentTimeMillis()) {
                for(Job job : jobs) {
                    job.trigger();
                }

                // The window is counted from when the jobs finish, not from when they start.
                lastJobsRunTime = System.currentTimeMillis();
            }
        }
    }

    private void dispatch(String command, String parameter) {
        host.setStatus("mode: " + command);
        if ("reset".equals(command)) {
            // The new SessionState drops the previous component registry and root before the
            // session restarts.
            AppFramework.setSessionState(new SessionState());
            startSession();
            initializeWebView();
        } else if ("init".equals(command)) {
            initialize();
        } else if ("home".equals(command)) {
            showHome();
        } else if ("sync".equals(command)) {
            // The parameter is a JSON array of [elementId, value] pairs, handled in order.
            // Anything else throws and leads to the error dialog.
            JSONArray events = (JSONArray) JSONValue.parse(parameter);
            for (JSONArray event : (Iterable<JSONArray>) events) {
                String elementId = (String) event.get(0);
                Object rawValue = event.get(1);
                // Numbers become their text, so a width of 320 arrives as "320";
                // LongLoadingComponent passes it to LoadingSequence.handleResult.
                String value = rawValue == null ? null : rawValue.toString();
                Component component = AppFramework.getSessionState().getComponent(elementId);
                // Ids of components no longer registered are skipped without notice.
                if (component != null) {
                    AppFramework.setStatus("component: " + component.getClass().getSimpleName() + "(" + component.getElementId() + ") receives data:" + value);
                    component.onEvent(value);
                }
            }

        } else if ("back".equals(command)) {
            // The back button is pressed on the mobile app
            RootContainer container = AppFramework.getSessionState().root;
            // Before the first init there is no root, so a back press is ignored.
            if(container != null) {
                container.handleBack();
            }
        } else if("no_network".equals(command)) {
            AppPage.current().showNetworkError();
        } else if("out_of_memory".equals(command)) {
            AppPage.current().showOutOfMemory();
        }
    }

    private void reportError(Throwable e) {
        AppFramework.logException(e);
        // Both translated texts are escaped for JavaScript string literals, so quotes in a
        // translation cannot break the script.
        host.sendScript("wikit.error('" + StringEscapeUtils.escapeEcmaScript(AppFramework.translate("application.error")) + "', '" + StringEscapeUtils.escapeEcmaScript(AppFramework.translate("buttons.ok")) + "');");
    }

    private void initialize() {
        SessionState sessionState = AppFramework.getSessionState();
        // showHome needs the root, so init must come before any home command. The new root
        // replaces any previous page tree.
        sessionState.root = new RootContainer();
        sessionState.root.attach();
        showHome();
        if(callback != null) {
            callback.run();
            // Clearing keeps a later init from running the callback again.
            callback = null;
        }
    }

    /**
     * Checks the web view every 100 ms on a new thread until wikit reports initialized. The
     * attempt count gives up after 301 failed checks, about 30 seconds, by throwing on the
     * handler's thread.
     */
    private void waitForInit(final int attempt) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt only shortens the wait; the check still runs.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }

                host.evaluateScript("typeof wikit !== \"undefined\" && typeof wikit.initialized !== \"undefined\"", new TextHandler() {
                    @Override
                    public void handle(String text) {
                        if("true".equals(text)) {
                            // Held-back scripts go first; then the element with RootContainer's
                            // class is removed, and the client is asked to run its remoteInterface
                            // with "init".
                            host.sendHeldBackScripts();
                            host.sendScript("$(\".wikit-ultimate-parent\").remove();");
                            host.sendScript("wikit.remoteInterface('init', null);");
                        } else {
                            if(attempt == 300) {
                                throw new RuntimeException("waiting too long for init");
                            }
                            // Each retry starts a new thread with the next attempt number.
                            waitForInit(attempt + 1);
                        }
                    }
                });
            }
        }).start();
    }

    private void sendPageUpdate() {
        host.sendPageUpdate(AppFramework.getPageUpdate());
    }

    private void showHome() {
        // Fails if no init has created the root; the old page's children are detached before the
        // new AppPage is added.
        AppFramework.getSessionState().root.detachChildren();
        AppFramework.getSessionState().root.addChild(new AppPage());
    }
}
