/*
 * Checks rules of framework parts inside the app as it starts: the three promotion filters, the
 * number types, and how the storage helper names a saved file. Each test first starts the app
 * through Page and then works on the persistency it provides. Excluded promotions are placed on
 * both sides of the one that is kept, so each filter must remove every excluded candidate,
 * whatever its position.
 */
package com.briverex.android;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.briverex.android.helper.storage.AndroidStorageHelper;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.framework.OS;
import com.briverex.core.persistency.Persistency;
import com.briverex.core.persistency.beans.Country;
import com.briverex.core.persistency.beans.HiddenPromotion;
import com.briverex.core.persistency.beans.Promotion;
import com.briverex.core.persistency.beans.PromotionLink;
import com.briverex.core.persistency.types.NaturalNumber;
import com.briverex.core.persistency.types.Percentage;
import com.briverex.core.persistency.types.Price;
import com.briverex.core.promotion.filter.CountryPromotionFilter;
import com.briverex.core.promotion.filter.HiddenPromotionFilter;
import com.briverex.core.promotion.filter.OsPromotionFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Rules of framework parts that no weather job reaches, in the app as it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private Persistency persistency;

    @Before
    public void startApp() {
        Page.start();
        persistency = AppFramework.getPersistency();
    }

    /**
     * A PromotionLink is stored only when an OS or a country is given; otherwise the promotion has
     * no link at all.
     */
    private Promotion promotion(String code, OS os, Country country) {
        Promotion promotion = new Promotion();
        promotion.code = code;
        persistency.insert(promotion);
        if (os != null || country != null) {
            PromotionLink link = new PromotionLink();
            link.promotionId = promotion.id;
            link.os = os;
            link.country = country;
            persistency.insert(link);
        }
        return promotion;
    }

    private static List<String> codes(List<Promotion> promotions) {
        List<String> codes = new ArrayList<String>();
        for (Promotion promotion : promotions) {
            codes.add(promotion.code);
        }
        return codes;
    }

    @Test
    public void eachPromotionFilterRemovesEveryExcludedCandidate() {
        // As asserted, a promotion linked to Android stays, while promotions without any link are
        // removed by the OS filter.
        Promotion kept = promotion("kept", OS.ANDROID, null);
        List<Promotion> candidates = new ArrayList<Promotion>(Arrays.asList(
                promotion("noLinks1", null, null), kept, promotion("noLinks2", null, null)));
        new OsPromotionFilter().removeExcludedForOs(candidates);
        assertEquals(Arrays.asList("kept"), codes(candidates));

        // Promotions linked to Country.UNKNOWN are removed by the country filter, while the
        // Android promotion, whose link has no country, stays.
        Promotion elsewhere1 = promotion("elsewhere1", null, Country.UNKNOWN);
        Promotion elsewhere2 = promotion("elsewhere2", null, Country.UNKNOWN);
        candidates = new ArrayList<Promotion>(Arrays.asList(elsewhere1, kept, elsewhere2));
        new CountryPromotionFilter().removeExcludedByCountry(candidates);
        assertEquals(Arrays.asList("kept"), codes(candidates));

        for (String code : new String[] {"elsewhere1", "elsewhere2"}) {
            HiddenPromotion hidden = new HiddenPromotion();
            // A HiddenPromotion row hides a code for the app's session, so the hidden filter drops
            // both promotions with these codes.
            hidden.sessionId = AppFramework.getSessionId();
            hidden.promotionCode = code;
            persistency.insert(hidden);
        }
        candidates = new ArrayList<Promotion>(Arrays.asList(elsewhere1, kept, elsewhere2));
        new HiddenPromotionFilter().removeHidden(candidates);
        assertEquals(Arrays.asList("kept"), codes(candidates));
    }

    @Test
    public void numbersParseZeroCalculateAndKeepThePercentagesDecimals() {
        assertEquals(0, new NaturalNumber("0").getValue());
        assertEquals(new NaturalNumber(8), new NaturalNumber(5).add(new NaturalNumber(3)));
        // 12.34% of 200.00 is 24.68, held as 2468, so Price values are whole hundredths.
        assertEquals(2468, new Percentage("12.34").calculatePercentageOf(new Price("200.00")).getValue());
    }

    @Test
    public void aFileSavedUnderATakenNameWithoutADotGetsTheNextFreeName() throws Exception {
        // External storage must report itself as mounted before the helper can write to the
        // downloads directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // A file named "notes", without a dot, already exists, so saving under the same name must
        // pick a new one.
        new File(downloads, "notes").createNewFile();
        File saved = File.createTempFile("saved", null);
        Files.write(saved.toPath(), "text".getBytes());

        // on a thread of its own, so that a save that never ends fails the test
        FutureTask<String> save = new FutureTask<String>(() -> new AndroidStorageHelper().fileSave(saved, "text/plain", "notes"));
        Thread thread = new Thread(save);
        // A daemon thread doesn't keep the JVM alive if the save never returns.
        thread.setDaemon(true);
        thread.start();
        // get() throws a TimeoutException after 30 seconds. The result is the directory name, a
        // slash and the free name, which here is notes(1).
        assertEquals(downloads.getName() + "/notes(1)", save.get(30, TimeUnit.SECONDS));
        assertEquals("text", new String(Files.readAllBytes(new File(downloads, "notes(1)").toPath())));
    }
}
