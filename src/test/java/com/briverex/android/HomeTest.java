/*
 * Robolectric tests that start the app through Page before each test and drive it as the page
 * would, by clicking labels, pressing back and sending raw requests. They check the page text, the
 * stored Session, started intents, log lines and files. Expected labels come from
 * AppFramework.translate, so the tests follow the translations. The cleanup test counts job runs
 * from log lines and moves time forward through ApplicationRunner's private lastJobsRunTime.
 */
package com.briverex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.briverex.core.framework.AppFramework;
import com.briverex.core.framework.ApplicationRunner;
import com.briverex.core.persistency.beans.CacheElement;
import com.briverex.core.persistency.beans.Session;
import com.briverex.core.sitestructure.SiteStructureUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Start, and the jobs the drawer and the home cards lead to, driven through the JsBridge as the
 * page drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private Page page;

    @Before
    public void start() {
        page = Page.start();
    }

    private static String translate(String key) {
        return AppFramework.translate(key);
    }

    private Intent startedActivity() {
        // Each call takes the next intent from the shadow's queue, so successive calls see intents
        // in the order they were started.
        Intent intent = shadowOf(page.activity()).getNextStartedActivity();
        // a chooser carries the intent it offers
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    @Test
    public void startShowsTheTitleDrawerAndHomeCards() {
        String text = page.text();
        for (String key : new String[] {"application.WEA", "drawer.home", "entity.weather.location.plural",
                "entity.weather.location.none", "entity.weather.location.add", "entity.settings", "card.read.title",
                "card.share.title", "card.promote.title.IN_APP"}) {
            assertTrue(key, text.contains(translate(key)));
        }
        assertEquals("en", AppFramework.getPersistency().findById(Session.class, AppFramework.getSessionId()).languageCode);
        // what the app sent while the page was loading reached it once the page was ready
        assertTrue(page.scripts.indexOf("wikit.handleUserEvent('version', '1');") > page.scripts.indexOf(Page.INIT_CHECK));
    }

    @Test
    public void theLanguagePageSwitchesToDutchAndKeepsItInTheSession() {
        page.click(translate("card.your.language.title"));
        assertTrue(page.text().contains("Nederlands"));
        page.click("Nederlands");

        // The switch must reach both the in-memory session state and the stored Session row.
        assertEquals("nl", AppFramework.getSessionState().getLanguageCode());
        assertEquals("nl", AppFramework.getPersistency().findById(Session.class, AppFramework.getSessionId()).languageCode);
        String dutchHome = AppFramework.translations.translate("nl", "entity.weather.location.plural");
        // Without this check the next assertion could pass without any switch, if both languages
        // used the same text.
        assertFalse(dutchHome.equals(AppFramework.translations.translate("en", "entity.weather.location.plural")));
        assertTrue(page.text().contains(dutchHome));
        assertTrue(page.text().contains(AppFramework.translations.translate("nl", "application.WEA")));
    }

    @Test
    public void termsAndPrivacyShowTheirNumberedParagraphs() {
        page.click(translate("terms.title"));
        assertTrue(page.text().contains(translate("terms.paragraph0.title")));
        assertTrue(page.text().contains(translate("terms.paragraph1.line0")));
        // Back leaves the terms page before the privacy link is clicked.
        page.back();
        page.click(translate("privacy.title"));
        assertTrue(page.text().contains(translate("privacy.paragraph0.title")));
        assertTrue(page.text().contains(translate("privacy.paragraph1.line0")));
    }

    @Test
    public void contactShareRateAndTheStoreButtonStartTheirIntents() {
        page.click(translate("card.contact.title"));
        page.click(translate("card.contact.button.2"));
        Intent mail = startedActivity();
        // The mail intent is SENDTO with a mailto URI, as composeEmail builds it.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:contact@vendor.example", mail.getDataString());

        page.back();
        page.click(translate("card.share.button"));
        Intent share = startedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the site address followed by the slug of the app's translated title.
        assertEquals("https://vendor.example/" + SiteStructureUrls.slugify(translate("application.WEA")),
                share.getStringExtra(Intent.EXTRA_TEXT));

        page.click(page.card(translate("card.share.title")), translate("card.rate.title"));
        assertEquals("market://details?id=com.documentfactory.weather", startedActivity().getDataString());

        page.click(translate("other.apps"));
        String otherApp = translate("application.HEA");
        assertTrue(page.text().contains(otherApp));
        assertFalse(page.text().contains(translate("shop.WEA.promote")));
        page.click(page.card(otherApp), translate("buttons.go.to.app.store"));
        assertEquals("market://details?id=com.briverex.heartrate", startedActivity().getDataString());
    }

    @Test
    public void backGoesFromAPageToHomeAndFromHomeOutOfTheApp() {
        page.click(translate("terms.title"));
        assertFalse(page.text().contains(translate("entity.weather.location.none")));
        // One back from a page returns home without finishing; a second back on home finishes the
        // activity.
        page.back();
        assertTrue(page.text().contains(translate("entity.weather.location.none")));
        assertFalse(page.activity().isFinishing());
        page.back();
        assertTrue(page.activity().isFinishing());
    }

    @Test
    public void aFailingRequestShowsTheErrorAndTheNetworkReportShowsItsDialog() {
        // A malformed parameter makes the sync request fail, and page.error receives the
        // translated generic error text.
        page.request("sync", "not a list of events");
        assertEquals(translate("application.error"), page.error);

        // A no_network request with no parameter opens the network-error dialog; OK closes it and
        // leaves the home page showing.
        page.request("no_network", null);
        assertTrue(page.text().contains(translate("share.network.error")));
        page.click(translate("buttons.ok"));
        assertFalse(page.text().contains(translate("share.network.error")));
        assertTrue(page.text().contains(translate("entity.weather.location.none")));
    }

    private static int logged(String prefix) {
        // Counts every entry under the tag whose message starts with the prefix, across all
        // earlier runs in the test.
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OsInterfaceAndroid")) {
            if (item.msg.startsWith(prefix)) {
                count++;
            }
        }
        return count;
    }

    private static void awaitJobRuns(int runs) throws InterruptedException {
        // Polls every 10 ms up to 500 times, about five seconds, until five finished-job lines per
        // run appear, then asserts exact counts: for runs 2 that is 10 finished lines and 2 starts
        // of each named job, so an extra run also fails.
        for (int i = 0; i < 500 && logged("finished job ") < 5 * runs; i++) {
            Thread.sleep(10);
        }
        assertEquals(5 * runs, logged("finished job "));
        assertEquals(runs, logged("starting job TemporaryFilesCleanup"));
        assertEquals(runs, logged("starting job CacheCleanupJob"));
    }

    private static File oldTempFile() throws Exception {
        File file = File.createTempFile("tempfile_", null, RuntimeEnvironment.getApplication().getFilesDir());
        // Two minutes in the past, so the second job run removes it, as asserted below.
        file.setLastModified(System.currentTimeMillis() - 120000);
        return file;
    }

    @Test
    public void theCleanupJobsRunAfterTheFirstRequestAndThenAtMostEveryTenMinutes() throws Exception {
        awaitJobRuns(1);
        File tempFile = oldTempFile();
        CacheElement expired = new CacheElement();
        expired.key = "forecast";
        // Expired two minutes ago, so the second run deletes it.
        expired.validUntil = System.currentTimeMillis() - 120000;
        AppFramework.getPersistency().insert(expired);

        page.click(translate("terms.title"));
        // The pause gives any wrongly triggered jobs time to start; the count staying at 5 and the
        // file staying show that a request soon after a run starts none.
        Thread.sleep(200);
        assertEquals(5, logged("starting job "));
        assertTrue(tempFile.exists());

        // ten minutes later
        Field lastRun = ApplicationRunner.class.getDeclaredField("lastJobsRunTime");
        // The field is private, so it must be made accessible; 0 makes the last run look long ago,
        // so the next request starts a run.
        lastRun.setAccessible(true);
        lastRun.set(MainApplication.getMainApplication().processData.applicationRunner, 0L);
        // This back is the request that starts the second run.
        page.back();
        awaitJobRuns(2);
        assertFalse(tempFile.exists());
        assertEquals(null, AppFramework.getPersistency().findById(CacheElement.class, expired.id));
        assertEquals(1, AppFramework.getPersistency().count(Session.class, null));
    }
}
