package com.briverex.core.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.Arrays;

public class TranslationsTest {

    private final Translations translations = new Translations();

    @Test
    public void everyLanguageKeyIsALanguageAndOthersAreRefused() {
        assertEquals(Arrays.asList("en", "nl"), Translations.languages);
        try {
            translations.translate("de", "drawer.home");
            fail("German is not offered");
        } catch (RuntimeException expected) {
            assertEquals("not supported:de", expected.getMessage());
        }
    }

    @Test
    public void dutchFallsBackToTheDefaultsKeyByKey() {
        assertNotEquals(translations.translate("en", "drawer.home"), translations.translate("nl", "drawer.home"));
        // never translated: the same in every language
        assertEquals("Nederlands", translations.translate("en", "language.nl"));
        assertEquals("Nederlands", translations.translate("nl", "language.nl"));
        assertNull(translations.translate("nl", "terms.paragraph99.title"));
    }
}
