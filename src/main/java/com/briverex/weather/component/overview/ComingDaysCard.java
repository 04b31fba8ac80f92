/*
 * Renders the multi-day forecast as a highlighted card holding a four-column table: weekday,
 * weather icon, rain chance, and the day's high and low. The header row labels only the last two
 * columns, with a raindrop image and the degree unit. That unit comes from the Fahrenheit setting,
 * which is read once per attach and used for every row.
 */
package com.briverex.weather.component.overview;

import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.component.lib.misc.EnclosedText;
import com.briverex.core.component.lib.misc.Image;
import com.briverex.core.component.lib.table.Table;
import com.briverex.core.framework.AppFramework;
import com.briverex.weather.ApplicationControllerWeather;
import com.briverex.weather.api.model.DayForecast;
import com.briverex.weather.api.model.WeatherForecast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ComingDaysCard extends Card {
    private final WeatherForecast forecast;

    public ComingDaysCard(WeatherForecast forecast) {
        super("entity.weather.coming.days");
        this.forecast = forecast;
    }
    @Override
    protected void attach() {
        try {
            super.attach();
            boolean fahrenheit = ApplicationControllerWeather.showFahrenheit();
            Table table = new Table();
            addChild(table);
            // Column order matches the cells added per row: the name is auto-sized, the icon gets
            // 80px, rain 55px and temperatures 60px.
            table.setColumnWidths("auto", "80px", "55px", "60px");
            table.addEmptyHeaderCell();
            table.addEmptyHeaderCell();
            Image rainDrop = new Image("images/weather/raindrop.png");
            rainDrop.setWidth(15);
            table.addHeaderCell(rainDrop).addCss("text-align", "center");
            table.addHeaderCell(new EnclosedText("<span>\u00B0" + (fahrenheit ? "F" : "C"), "&nbsp;&nbsp;</span>")).addCss("text-align", "right");
            for (DayForecast dayForecast : forecast.comingDays) {
                table.addRow();
                // Dates arrive as twelve-digit year-month-day-hour-minute strings; only the
                // weekday is shown, formatted as the full day name in the session's language.
                Date date = new SimpleDateFormat("yyyyMMddHHmm").parse(dayForecast.date);
                String weekday = new SimpleDateFormat("EEEE", new Locale(AppFramework.getSessionState().getLanguageCode())).format(date);
                table.addTextCell(weekday);
                // The icon file is chosen by the weather type's enum constant name, so each
                // constant needs a matching PNG under images/weather.
                Image dayImage = new Image("images/weather/" + dayForecast.weatherType.name() + ".png");
                dayImage.setWidth(64);
                table.addCell(dayImage);
                dayImage.addCss("background-color", "rgb(200, 240, 255)");
                table.addTextCell(dayForecast.rainChance + "%").addCss("text-align", "right");
                table.addCell(new EnclosedText("<div><span style='color:black;'>" + (fahrenheit ? dayForecast.maxFahrenheit : dayForecast.maxCelsius) + " \u00B0" + "</span><br/>" + (fahrenheit ? dayForecast.minFahrenheit : dayForecast.minCelsius) + " \u00B0", "</div>")).addCss("text-align", "right");
            }


        } catch (ParseException e) {
            // A date that does not match the pattern aborts the whole attach with an unchecked
            // exception.
            throw new RuntimeException(e);
        }
    }


    @Override
    protected boolean isHighlighted() {
        return true;
    }
}
