/*
 * Describes each of the product's apps as an enum constant and uses switch statements to map it to
 * its store and platform settings: codes, store ids and links, build folders, ad ids, login scopes
 * and upgrade flags. A constant not named in a switch falls through to that method's default,
 * usually null or false, so a new constant gets those defaults until it is added to each switch.
 * The from methods reverse three of these mappings by scanning values(). The lite and full-version
 * methods link RESUME_APP_LITE and RESUME_APP in both directions.
 */
package com.briverex.core.model;

import com.briverex.core.framework.ApplicationControllerDocumentFactory;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.framework.OS;
import com.briverex.core.sitestructure.SiteStructureUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

/**
 * values() returns constants in declaration order, so this order decides which constant the
 * scanning lookups find first.
 */
public enum App {
    INTRO(),

    INVOICE_APP(),

    RESUME_APP(),

    RESUME_APP_LITE(),

    SCRUM_APP(),

    WEATHER_APP(),

    HOUSEHOLD_APP(),

    HEARTRATE_APP();

    /**
     * Reverse of getCode by linear scan. The codes of all eight constants are distinct, so at most
     * one matches, and an unknown code gives null. The argument must not be null, since equals is
     * called on it.
     */
    public static App fromCode(String code) {
        for (App app : values()) {
            if (code.equals(app.getCode())) {
                return app;
            }
        }
        return null;
    }

    /**
     * Scans the Google Play package ids. INTRO has none, so it is never returned. A null argument
     * throws NullPointerException because equals is called on it.
     */
    public static App fromGooglePlayId(String googlePlayId) {
        for (App app : values()) {
            if (googlePlayId.equals(app.getGooglePlayId())) {
                return app;
            }
        }
        return null;
    }

    /**
     * Same scan over iOS bundle ids, where INTRO and RESUME_APP_LITE have none and never match.
     * The bundle id of RESUME_APP is the same string as the Google Play id of RESUME_APP_LITE, so
     * the answer depends on which lookup the caller uses.
     */
    public static App fromIOSBundleId(String iOSBundleId) {
        for (App app : values()) {
            if (iOSBundleId.equals(app.getIOSBundleId())) {
                return app;
            }
        }
        return null;
    }

    /**
     * Returns a fresh array on each call, in this fixed display order rather than declaration
     * order, and leaves out INTRO and RESUME_APP_LITE.
     */
    public static App[] showCaseList() {
        return new App[]{
                WEATHER_APP,
                HEARTRATE_APP,
                HOUSEHOLD_APP,
                RESUME_APP,
                INVOICE_APP,
                SCRUM_APP
                
        };
    }

    /**
     * Only the two listed apps skip the border. Every other constant gets true, including those
     * with no iOS build.
     */
    public boolean addBorderOnIosIcon() {
        switch (this) {
            
            case HEARTRATE_APP:
                return false;
            case WEATHER_APP:
                return false;
        }
        return true;
    }

    /**
     * The four listed apps get 200 and every other constant gets 100, returned boxed as a Long.
     */
    public Long getAdWeight() {
        switch (this) {
           
            case HEARTRATE_APP:
            case WEATHER_APP:
            case HOUSEHOLD_APP:
            case RESUME_APP:
                return 200L;
            
        }
        return 100L;
    }

    /**
     * Only the two resume variants carry AdMob ids. The iOS counterparts below cover RESUME_APP
     * alone, so RESUME_APP_LITE gets null there.
     */
    public String getAdmobAndroidAppId() {
        switch (this) {
            case RESUME_APP:
                return "ADMOB_ANDROID_APP_ID_RESUME";
            case RESUME_APP_LITE:
                return "ADMOB_ANDROID_APP_ID_RESUME_LITE";
            
        }
        return null;
    }

    public String getAdmobAndroidInterstitialId() {
        switch (this) {
            case RESUME_APP:
                return "ADMOB_ANDROID_INTERSTITIAL_ID_RESUME";
            case RESUME_APP_LITE:
                return "ADMOB_ANDROID_INTERSTITIAL_ID_RESUME_LITE";
            
        }
        return null;
    }

    public String getAdmobIOSAppId() {
        switch (this) {
            case RESUME_APP:
                return "ADMOB_IOS_APP_ID_RESUME";
            
        }
        return null;
    }

    public String getAdmobIOSInterstitialId() {
        switch (this) {
            case RESUME_APP:
                return "ADMOB_IOS_INTERSTITIAL_ID_RESUME";
           
        }
        return null;
    }

   

    /**
     * INTRO has no build folder and gets null.
     */
    public String getAndroidFolder() {
        switch (this) {
            
            case HEARTRATE_APP:
                return "./android/android-app-heartrate";
            case WEATHER_APP:
                return "./android/android-app-weather";
            case HOUSEHOLD_APP:
                return "./android/android-app-household";
            case RESUME_APP:
                return "./android/android-app-resume";
            case RESUME_APP_LITE:
                return "./android/android-app-resume-lite";
            case INVOICE_APP:
                return "./android/android-app-invoice";
            case SCRUM_APP:
                return "./android/android-app-scrum";
            
        }
        return null;
    }

    /**
     * Unlike getITunesLink, this does not check getITunesId for null, so it should be called only
     * for apps that have an iTunes id. For INTRO or RESUME_APP_LITE the concatenation inserts the
     * text null.
     */
    public String getAppleAppStoreLink(String campaign) {
        return "itms-apps://itunes.apple.com/app/" + getITunesId() + "?ct=" + campaign;
    }

    /**
     * Every constant has a case, so the null return is reached only by a constant added later
     * without one. Both resume variants share one controller class, and INTRO resolves to the
     * framework class name at runtime.
     */
    public String getApplicationControllerClassName() {
        switch (this) {
            
            case HEARTRATE_APP:
                return "com.briverex.heartrate.ApplicationControllerHeartrate";
            case WEATHER_APP:
                return "com.briverex.weather.ApplicationControllerWeather";
            case HOUSEHOLD_APP:
                return "com.briverex.household.ApplicationControllerHousehold";
            case RESUME_APP:
            case RESUME_APP_LITE:
                return "com.briverex.resume.ApplicationControllerResume";
            case INVOICE_APP:
                return "com.briverex.invoice.ApplicationControllerInvoice";
            case SCRUM_APP:
                return "com.briverex.scrum.ApplicationControllerScrum";
            case INTRO:
                return ApplicationControllerDocumentFactory.class.getCanonicalName();
            
        }
        return null;
    }

    /**
     * Covers all eight constants with distinct codes, which fromCode relies on to find a single
     * match.
     */
    public String getCode() {
        switch (this) {
            
            case HEARTRATE_APP:
                return "HEA";
            case WEATHER_APP:
                return "WEA";
            case HOUSEHOLD_APP:
                return "HOU";
            case RESUME_APP:
                return "RES";
            case RESUME_APP_LITE:
                return "RESL";
            case INVOICE_APP:
                return "INV";
            case SCRUM_APP:
                return "SCR";
            case INTRO:
                return "INTRO";
            
        }
        return null;
    }

    /**
     * Only RESUME_APP_LITE has a full version. isLite and getLiteVersionApp are both derived from
     * this mapping.
     */
    public App getFullVersionApp() {
        switch (this) {
            case RESUME_APP_LITE:
                return RESUME_APP;
        }
        return null;
    }

    /**
     * Builds a new mutable list on each call, so a caller may change it without affecting other
     * callers. Every app gets the three Drive scopes, and INVOICE_APP also gets the profile scope.
     */
    public List<String> getGoogleLoginScope() {
        List<String> scope = new LinkedList<String>();
        scope.add("https://www.googleapis.com/auth/drive.file");
        scope.add("https://www.googleapis.com/auth/drive.readonly");
        scope.add("https://www.googleapis.com/auth/drive.metadata");
        if (this == INVOICE_APP) {
            scope.add("https://www.googleapis.com/auth/userinfo.profile");
        }
        return scope;
    }

    /**
     * Joins the scopes with single spaces and no trailing separator. Three scopes give two spaces,
     * and the four for INVOICE_APP give three.
     */
    public String getGoogleLoginScopeAsString() {
        boolean first = true;
        StringBuilder builder = new StringBuilder();
        for (String scope : getGoogleLoginScope()) {
            if (first)
                first = false;
            else
                builder.append(" ");
            builder.append(scope);
        }
        return builder.toString();
    }

    public String getGooglePlayId() {
        switch (this) {
            
            case HEARTRATE_APP:
                return "com.briverex.heartrate";
            case WEATHER_APP:
                return "com.documentfactory.weather";
            case HOUSEHOLD_APP:
                return "com.briverex.household";
            case RESUME_APP:
                return "nl.wikit.cvmaken";
            case RESUME_APP_LITE:
                return "com.documentfactory.resume";
            case INVOICE_APP:
                return "com.documentfactory.invoice";
            case SCRUM_APP:
                return "com.documentfactory.scrum";
            
        }
        return null;
    }

    /**
     * The referrer parameter is written here already percent-encoded, while
     * getGooglePlayMarketLink encodes its referrer at runtime.
     */
    public String getGooglePlayLink() {
        return "https://play.google.com/store/apps/details?id="
                + getGooglePlayId() + "&referrer=utm_source%3Dvendor.example%26utm_campaign%3Dlink";
    }

    /**
     * A null campaign leaves out the referrer entirely.
     */
    public String getGooglePlayMarketLink(String campaign) {
        try {
            String link="market://details?id=" + getGooglePlayId();
            if(campaign!=null) {
                // The whole utm string is encoded, so its = and & become part of one referrer
                // value rather than extra query parameters of the market link.
                link+="&referrer="+URLEncoder.encode("utm_source=vendor.example&utm_campaign="+campaign, "UTF-8");
            }
            return link;
        } catch (UnsupportedEncodingException e) {
            // should never happen
            throw new RuntimeException(e);
        }
    }

    public String getIOSBundleId() {
        switch (this) {
            
            case HEARTRATE_APP:
                return "com.23apps.heartrate";
            case WEATHER_APP:
                return "com.documentfactory.weather";
            case HOUSEHOLD_APP:
                return "com.23apps.household";
            case RESUME_APP:
                return "com.documentfactory.resume";
            case INVOICE_APP:
                return "com.documentfactory.invoice";
            case SCRUM_APP:
                return "com.documentfactory.scrum";
            
        }
        return null;
    }

    public String getIOSFolder() {
        switch (this) {
           
            case HEARTRATE_APP:
                return "./ios/ios-app-heartrate";
            case WEATHER_APP:
                return "./ios/ios-app-weather";
            case HOUSEHOLD_APP:
                return "./ios/ios-app-household";
            case RESUME_APP:
                return "./ios/ios-app-resume";
            case INVOICE_APP:
                return "./ios/ios-app-invoice";
            case SCRUM_APP:
                return "./ios/ios-app-scrum";
            
        }
        return null;
    }

    public String getIOSGoogleLoginClientId() {
        switch (this) {
            case INVOICE_APP:
                return "YOUR_IOS_CLIENT_ID_INVOICE.apps.googleusercontent.com";
            case SCRUM_APP:
                return "YOUR_IOS_CLIENT_ID_SCRUM.apps.googleusercontent.com";
            case HOUSEHOLD_APP:
                return "YOUR_IOS_CLIENT_ID_HOUSEHOLD.apps.googleusercontent.com";
        }
        return null;
    }

    public String getITunesId() {
        switch (this) {
            
            case HEARTRATE_APP:
                return "id1357135070";
            case WEATHER_APP:
                return "id1325593264";
            case HOUSEHOLD_APP:
                return "id1347838638";
            case RESUME_APP:
                return "id991400793";
            case INVOICE_APP:
                return "id1295876930";
            case SCRUM_APP:
                return "id1316187677";
            
        }
        return null;
    }

    /**
     * Returns null when the app has no iTunes id. English links carry only the id. Any other
     * language adds that language segment and a slug of the app name translated through the
     * framework. For lang de, the path reads de, then app, then the slug, then the id.
     */
    public String getITunesLink(String lang) {
        if (getITunesId() == null) {
            return null;
        }
        if ("en".equals(lang)) {
            return "https://itunes.apple.com/app/" + getITunesId();
        } else {
            return "https://itunes.apple.com/" + lang + "/app/"
                    + SiteStructureUrls.slugify(AppFramework.translate(AppFramework.getAppId(this)))
                    + "/" + getITunesId();
        }
    }

    /**
     * Both resume variants share one video, and apps without a case get null.
     */
    public String getInstructionsYouTubeVideoId() {
        switch (this) {
        
            case RESUME_APP:
            case RESUME_APP_LITE:
                return "66xtXeTd5vM";
            case INVOICE_APP:
                return "36sRtT852aw";
            case SCRUM_APP:
                return "fOcTscpc55Q";
        }
        return null;
    }

    /**
     * Inverse of getFullVersionApp, found by scanning all constants. RESUME_APP yields
     * RESUME_APP_LITE, and every other constant yields null.
     */
    public App getLiteVersionApp() {
        for (App app : App.values()) {
            if (app.getFullVersionApp() == this) {
                return app;
            }
        }
        return null;
    }

    /**
     * Android returns the same SKU for every app. For iOS only RESUME_APP has a SKU. Other apps
     * drop out of the inner switch, then out of the outer one, and reach the exception, as does an
     * OS value with no case here.
     */
    public String getPremiumSKU(OS os) {
        switch (os) {
            case ANDROID:
                return "premium_forever";
            case IOS:
                switch (this) {
                    case RESUME_APP:
                        return "ios.upgrade";
                }
        }
        throw new RuntimeException("unknown premium sku");
    }

    /**
     * Only the resume variants put an ad on the PDF.
     */
    public boolean hasAdOnPdf() {
        switch (this) {
            case RESUME_APP_LITE:
            case RESUME_APP:
                return true;
        }
        return false;
    }

    /**
     * Restore on Android is offered to the resume variants and INVOICE_APP only.
     */
    public boolean hasAndroidRestore() {
        switch (this) {
           
            case RESUME_APP:
            case RESUME_APP_LITE:
            case INVOICE_APP:
                return true;
          
        }
        return false;
    }

    /**
     * True for both resume variants, while hasPremiumUpgradeOnWeb below is false for every app.
     */
    public boolean hasPremiumUpgrade() {
        switch (this) {
            case RESUME_APP:
                return true;
            case RESUME_APP_LITE:
                return true;
            
        }
        return false;
    }

    /**
     * True only for RESUME_APP_LITE, the one constant with a full version.
     */
    public boolean isLite() {
        return this.getFullVersionApp() != null;
    }

    /**
     * Only HEARTRATE_APP takes portrait screenshots.
     */
    public boolean isScreenshotsPortrait() {
        switch (this) {
            case HEARTRATE_APP:
                return true;
            
        }
        return false;
    }

    /**
     * Returns the same tracking id for every constant, without switching on this.
     */
    public String getTrackingId() {
        return "UA-XXXXXXX-X";
    }

    public boolean hasPremiumUpgradeOnWeb() {
        return false;
    }

}
