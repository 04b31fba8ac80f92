package com.briverex.android;

import android.content.Context;

import com.briverex.core.framework.AppFramework;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weatherservice.WeatherService;

/**
 * The start example of the README, not one of the tests: starts the weather service stand-in and
 * the app under Robolectric, plays the page's part and prints what the page shows, first the home
 * screen, then the forecast of a place (-Dplace=..., Amsterdam by default).
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        HttpServer service = WeatherService.start(0);
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                    .putString("weather.service", WeatherService.baseUrl(service)).commit();
            Page page = Page.start();
            print("Home screen", page);

            String place = System.getProperty("place", "Amsterdam");
            page.click(AppFramework.translate("entity.weather.location.add"));
            page.type(place);
            page.click(page.card(AppFramework.translate("entity.weather.location.add")), AppFramework.translate("search"));
            page.click(page.card(AppFramework.translate("entity.weather.location.plural")), place);
            print("Forecast of " + place, page);
        } finally {
            service.stop(0);
        }
    }

    private static void print(String heading, Page page) {
        System.out.println("== " + heading);
        for (String line : page.lines()) {
            System.out.println(line);
        }
    }
}
