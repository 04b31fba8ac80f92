/*
 * Builds the weather screen for one forecast as a fixed stack of cards: today, tomorrow, rain
 * radar, coming days, settings and data providers.
 */
package com.briverex.weather.component.overview;

import com.briverex.core.component.application.base.Screen;
import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.framework.AppFramework;
import com.briverex.weather.api.model.WeatherForecast;
import com.briverex.weather.component.SettingsComponent;

import java.util.LinkedList;
import java.util.List;

public class WeatherOverviewPage extends Screen {
    private final WeatherForecast forecast;

    public WeatherOverviewPage(WeatherForecast forecast) {
        this.forecast = forecast;
    }

    @Override
    public List<Card> getChildren() {
        // Every call records a view event and creates new card instances; the today and tomorrow
        // cards each get their own day and hourly data from the forecast.
        AppFramework.trackEvent("view_weather");
        List<Card> cards = new LinkedList<>();
        cards.add(new DayCard(DayCard.Type.TODAY, forecast.today, forecast.todayHours));
        cards.add(new DayCard(DayCard.Type.TOMORROW, forecast.tomorrow, forecast.tomorrowHours));
        cards.add(new RainRadarCard());
        cards.add(new ComingDaysCard(forecast));
        cards.add(new SettingsComponent());
        cards.add(new DataProviderCard());
        return cards;
    }
}
