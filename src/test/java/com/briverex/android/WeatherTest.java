package com.briverex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.briverex.core.framework.AppFramework;
import com.briverex.weather.ApplicationControllerWeather;
import com.briverex.weather.api.model.DayForecast;
import com.briverex.weather.api.model.WeatherForecast;
import com.briverex.weather.beans.WeatherSavedLocation;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipInputStream;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import weatherservice.WeatherService;

/**
 * The weather jobs, with the weather service stand-in on loopback and the app driven through the
 * JsBridge as the page drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    private HttpServer service;
    private Page page;

    @Before
    public void startServiceAndApp() throws Exception {
        service = WeatherService.start(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("weather.service", WeatherService.baseUrl(service)).commit();
    }

    @After
    public void stopService() {
        service.stop(0);
        Locale.setDefault(Locale.US);
    }

    private static String translate(String key) {
        return AppFramework.translate(key);
    }

    private byte[] call(String endpoint) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(WeatherService.baseUrl(service) + endpoint).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write("{\"languageCode\":\"en\",\"locationIdentifier\":\"amsterdam\"}".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    private WeatherForecast forecast() throws Exception {
        return WeatherForecast.fromJSON((JSONObject) JSONValue.parse(new StringReader(new String(call("forecast"), StandardCharsets.UTF_8))));
    }

    /**
     * Opens the search form and searches; null leaves the field empty.
     */
    private void search(String query) {
        page.click(translate("entity.weather.location.add"));
        if (query != null) {
            page.type(query);
        }
        page.click(page.card(translate("entity.weather.location.add")), translate("search"));
    }

    private void addAmsterdam() {
        search("amst");
        page.click("Amsterdam, Netherlands");
    }

    private static String degrees(int max, int min) {
        return max + " ° " + min + " °";
    }

    @Test
    public void searchAndPickShowTheForecastOfTheNewLocation() throws Exception {
        page = Page.start();
        page.click(translate("entity.weather.celsius"));
        addAmsterdam();

        WeatherSavedLocation current = ApplicationControllerWeather.getCurrentSavedLocation();
        assertEquals("amsterdam", current.locationIdentifier);
        assertEquals(AppFramework.getSessionId(), current.sessionId);
        WeatherForecast forecast = forecast();
        String text = page.text();
        assertTrue(text.contains(translate("entity.weather.today")));
        assertTrue(text.contains(forecast.today.description + " " + degrees(forecast.today.maxCelsius, forecast.today.minCelsius)));
        assertTrue(text.contains(forecast.tomorrow.description + " " + degrees(forecast.tomorrow.maxCelsius, forecast.tomorrow.minCelsius)));
        assertTrue(text.contains("°C"));
        for (DayForecast day : forecast.comingDays) {
            String weekday = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new SimpleDateFormat("yyyyMMddHHmm").parse(day.date));
            assertTrue(text.contains(weekday + " " + day.rainChance + "% " + degrees(day.maxCelsius, day.minCelsius)));
        }
    }

    private int visibleCharts(Page.Element card, String subtitle) {
        List<Page.Element> all = new ArrayList<Page.Element>();
        card.collect(all);
        int count = 0;
        for (Page.Element chart : all) {
            if (chart.html.contains("wikit.drawChart") && chart.html.contains(subtitle) && page.isVisible(chart)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void theChartButtonsSwitchTheHourlyCharts() {
        page = Page.start();
        addAmsterdam();
        Page.Element today = page.card(translate("entity.weather.today"));
        assertEquals(1, visibleCharts(today, "Temperature"));
        assertEquals(0, visibleCharts(today, "Rain (%)"));

        page.click(today, translate("entity.weather.rain"));
        assertEquals(0, visibleCharts(today, "Temperature"));
        assertEquals(1, visibleCharts(today, "Rain (%)"));
        page.click(today, translate("entity.weather.wind"));
        assertEquals(0, visibleCharts(today, "Rain (%)"));
        assertEquals(1, visibleCharts(today, "Wind"));
        // tomorrow's card keeps its own chart
        assertEquals(1, visibleCharts(page.card(translate("entity.weather.tomorrow")), "Temperature"));
    }

    private int radarImages() {
        Page.Element radar = page.card(translate("entity.weather.rain.radar"));
        List<Page.Element> all = new ArrayList<Page.Element>();
        radar.collect(all);
        int images = 0;
        for (Page.Element element : all) {
            images += element.html.startsWith("<img") ? 1 : 0;
        }
        return images;
    }

    @Test
    public void theRadarLoadsOnceThePageReportsItsWidth() throws Exception {
        page = Page.start();
        page.answerWidths = false;
        addAmsterdam();
        assertEquals(0, radarImages());

        page.reportWidths();
        int entries = 0;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(call("radar")))) {
            while (zip.getNextEntry() != null) {
                entries++;
            }
        }
        // the map is the background of every frame
        assertEquals(entries - 1, radarImages());
    }

    @Test
    public void withOneSavedLocationTheAppOpensOnItsForecast() {
        page = Page.start();
        addAmsterdam();
        page.back();
        assertNull(ApplicationControllerWeather.getCurrentSavedLocation());
        assertTrue(page.text().contains("Amsterdam, Netherlands"));

        page.recreate();
        assertTrue(page.text().contains(translate("entity.weather.coming.days")));
        assertEquals("amsterdam", ApplicationControllerWeather.getCurrentSavedLocation().locationIdentifier);
    }

    @Test
    public void choosingASavedLocationShowsItsForecastAndDeletingAsksFirst() {
        page = Page.start();
        addAmsterdam();
        page.back();
        page.click("Amsterdam, Netherlands");
        assertTrue(page.text().contains(translate("entity.weather.coming.days")));
        page.back();

        page.clickHtml("&#xE872;");
        page.click(page.card(translate("entity.weather.location.plural")), "Amsterdam, Netherlands");
        assertTrue(page.text().contains(translate("delete.areyousure")));
        page.click(translate("yesno.no"));
        assertEquals(1, ApplicationControllerWeather.getWeatherSavedLocations().size());
        // back closes the question and leaves the page
        page.click(page.card(translate("entity.weather.location.plural")), "Amsterdam, Netherlands");
        page.back();
        assertFalse(page.text().contains(translate("delete.areyousure")));
        assertEquals(1, ApplicationControllerWeather.getWeatherSavedLocations().size());
        page.clickHtml("&#xE872;");

        page.click(page.card(translate("entity.weather.location.plural")), "Amsterdam, Netherlands");
        page.click(translate("yesno.yes"));
        assertEquals(0, ApplicationControllerWeather.getWeatherSavedLocations().size());
        assertTrue(page.text().contains(translate("entity.weather.location.none")));
    }

    @Test
    public void fahrenheitIsTheDefaultForEnglishChangesTheFiguresAndIsKept() throws Exception {
        page = Page.start();
        addAmsterdam();
        DayForecast today = forecast().today;
        assertTrue(page.text().contains(degrees(today.maxFahrenheit, today.minFahrenheit)));

        page.click(translate("entity.weather.celsius"));
        assertTrue(page.text().contains(degrees(today.maxCelsius, today.minCelsius)));
        page.recreate();
        assertTrue(page.text().contains(degrees(today.maxCelsius, today.minCelsius)));
        assertFalse(ApplicationControllerWeather.showFahrenheit());
    }

    @Test
    public void celsiusIsTheDefaultForOtherLanguages() {
        Locale.setDefault(new Locale("nl", "NL"));
        page = Page.start();
        assertEquals("nl", AppFramework.getSessionState().getLanguageCode());
        assertFalse(ApplicationControllerWeather.showFahrenheit());
    }

    @Test
    public void aSearchShowsAtMostTenPlaces() {
        page = Page.start();
        search("a");
        int rows = 0;
        for (Page.Element element : page.elements()) {
            rows += element.html.equals("<tr></tr>") && page.isVisible(element) ? 1 : 0;
        }
        assertEquals(10, rows);
    }

    @Test
    public void anEmptySearchGivesNoResultsAndCallsNoService() {
        page = Page.start();
        service.stop(0);
        search(null);
        assertNull(page.error);
        assertTrue(page.text().contains(AppFramework.translateFormat("validation.required", "search")));
        assertFalse(page.text().contains(translate("share.network.error")));
        assertFalse(page.text().contains("Amsterdam"));
    }

    @Test
    public void aSearchOfMoreThan25CharactersShowsTheValidationError() {
        page = Page.start();
        search("Amsterdam Amsterdam Amsterdam");
        assertTrue(page.text().contains(AppFramework.translateFormat("validation.max.length", "search", 25)));
        assertFalse(page.text().contains("Amsterdam, Netherlands"));
    }

    @Test
    public void withTheServiceStoppedTheNetworkErrorLeadsBackToTheList() {
        page = Page.start();
        addAmsterdam();
        page.back();
        service.stop(0);

        page.click("Amsterdam, Netherlands");
        assertTrue(page.text().contains(translate("share.network.error")));
        page.click(translate("buttons.ok"));
        assertNull(ApplicationControllerWeather.getCurrentSavedLocation());
        assertTrue(page.card(translate("entity.weather.location.plural")).text().contains("Amsterdam, Netherlands"));
        assertFalse(page.text().contains(translate("share.network.error")));
    }
}
