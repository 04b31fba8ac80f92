/*
 * Builds a two-way index between site URLs and (app, language, link) triples once, when the class
 * loads. The static block walks every language in Translations.languages. For each one it
 * registers a home page per showcase app, and home, privacy and terms pages for the intro app.
 * register builds each URL through buildUrl and stores it in both maps. The maps are static and
 * only the static block fills them, so getUrl can answer only for triples registered there.
 */
package com.briverex.core.sitestructure;

import com.briverex.core.framework.AppFramework;
import com.briverex.core.framework.Translations;
import com.briverex.core.model.App;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.Map;

public class SiteStructureUrls {

    /**
     * Nested index: app, then language code, then link kind, leading to the URL string.
     */
    private static final Map<App, Map<String, Map<SiteStructureLink, String>>> urlsByApp = new HashMap<App, Map<String, Map<SiteStructureLink, String>>>();

    /**
     * Reverse index from URL to page; if two pages build the same URL, the later one replaces the
     * earlier here, while urlsByApp keeps both entries.
     */
    private static final Map<String, SiteStructurePage> pagesByUrl = new HashMap<String, SiteStructurePage>();

    static {
        for (String languageCode : Translations.languages) {
            for (App app : App.showCaseList()) {
                register(app, languageCode, SiteStructureLink.HOME);
            }
            // Besides the showcase home pages, the intro app gets home, privacy statement and
            // terms pages in every language.
            register(App.INTRO, languageCode, SiteStructureLink.HOME);
            register(App.INTRO, languageCode, SiteStructureLink.PRIVACY_STATEMENT);
            register(App.INTRO, languageCode, SiteStructureLink.TERMS);
        }
    }

    private static void register(App app, String languageCode, SiteStructureLink link) {
        SiteStructurePage page = new SiteStructurePage();
        page.app = app;
        page.link = link;
        page.languageCode = languageCode;
        page.url = buildUrl(app, languageCode, link);
        pagesByUrl.put(page.url, page);
        // The inner maps are created on first use, so the first registration for an app or
        // language starts with an empty map.
        Map<String, Map<SiteStructureLink, String>> urlsPerCodeMap = urlsByApp.get(app);
        if (urlsPerCodeMap == null) {
            urlsPerCodeMap = new HashMap<String, Map<SiteStructureLink, String>>();
            urlsByApp.put(app, urlsPerCodeMap);
        }
        Map<SiteStructureLink, String> urlsPerLinkMap = urlsPerCodeMap.get(languageCode);
        if (urlsPerLinkMap == null) {
            urlsPerLinkMap = new HashMap<SiteStructureLink, String>();
            urlsPerCodeMap.put(languageCode, urlsPerLinkMap);
        }
        urlsPerLinkMap.put(link, page.url);
    }

    /**
     * The slug comes from a translated title: privacy and terms use their title keys, the intro
     * home uses an empty slug, and any other home uses the app's translated name. For example, a
     * terms title "Conditions Générales" in "fr" gives "/fr/conditions-generales", and the intro
     * home in "en" gives "/".
     */
    private static String buildUrl(App app, String languageCode, SiteStructureLink link) {
        String urlPart;
        switch (link) {
        case PRIVACY_STATEMENT:
            urlPart = slugify(AppFramework.translations.translate(languageCode, "privacy.title"));
            break;
        case TERMS:
            urlPart = slugify(AppFramework.translations.translate(languageCode, "terms.title"));
            break;
        default:
            if (app == App.INTRO) {
                urlPart = "";
            } else {
                urlPart = slugify(AppFramework.translations.translate(languageCode, "application." + app.getCode()));
            }
            break;
        }
        String url;
        // English pages sit at the site root; every other language is prefixed by its code.
        if (languageCode.equals("en")) {
            url = '/' + urlPart;
        } else {
            url = '/' + languageCode + '/' + urlPart;
        }
        return url;
    }

    public static String getUrl(App app, SiteStructureLink link, String languageCode) {
        // Lite apps resolve to their full version's entries. An unregistered app or language makes
        // a get return null, and the chained call then throws NullPointerException; an
        // unregistered link just returns null.
        App actualApp = app.isLite() ? app.getFullVersionApp() : app;
        return urlsByApp.get(actualApp).get(languageCode).get(link);
    }

    /**
     * Strips accents, lowercases using the default locale, and turns each space into a hyphen;
     * other characters stay, e.g. "Prix & Tarifs" becomes "prix-&-tarifs".
     */
    public static String slugify(String input) {
        return stripAccents(input).toLowerCase().replace(' ', '-');
    }

    /**
     * NFD splits an accented letter into its base letter plus combining marks, which the regex
     * then deletes, e.g. "é" becomes "e".
     */
    private static String stripAccents(String input) {
        return Normalizer.normalize(input, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

}
