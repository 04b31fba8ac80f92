/*
 * Feeds one hourly series into a chart component, picking which forecast value to plot from the
 * Type passed in. populate sets an hourly interval and a subtitle naming the quantity and its
 * unit. It then adds a single colored series whose points pair each hour's parsed time with the
 * chosen value.
 */
package com.briverex.weather.component.overview;

import com.briverex.core.component.lib.chart.ChartComponent;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.persistency.types.Color;
import com.briverex.core.persistency.types.GregorianDateTime;
import com.briverex.weather.ApplicationControllerWeather;
import com.briverex.weather.api.model.HourForecast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class HourChart extends ChartComponent {
    private final List<HourForecast> hours;
    private final Type chartType;

    public HourChart(List<HourForecast> hours, Type chartType) {
        this.hours = hours;
        this.chartType = chartType;
    }

    @Override
    protected void populate(ChartData data) {
        try {
            boolean fahrenheit  = ApplicationControllerWeather.showFahrenheit();
            data.interval = TimeInterval.HOUR;
            // The subtitle is the translated quantity name plus its unit; only temperature follows
            // the Fahrenheit setting, while wind is always labelled km/h and rain as a percent.
            String subtitle = "";
            switch (chartType) {
                case TEMPERATURE:
                    subtitle = AppFramework.translate("entity.weather.temperature") + (fahrenheit ? " (\u00B0F)" : " (\u00B0C)");
                    break;
                case RAIN:
                    subtitle = AppFramework.translate("entity.weather.rain") + " (%)";
                    break;
                case WIND:
                    subtitle = AppFramework.translate("entity.weather.wind") + " (km/h)";
                    break;
            }
            data.subtitle = subtitle;

            Series series = new Series();
            series.color = new Color("e91e63");
            data.addSeries(series);
            for (HourForecast hour : hours) {
                // Each hour's dateTime must be a twelve-digit year-month-day-hour-minute string; a
                // mismatch aborts populate with an unchecked exception.
                GregorianDateTime time = GregorianDateTime.fromDate(new SimpleDateFormat("yyyyMMddHHmm").parse(hour.dateTime));
                Number value;
                switch (chartType) {
                    case TEMPERATURE:
                        value = fahrenheit ? hour.temperatureFahrenheit : hour.temperatureCelsius;
                        // The legend is turned off only for temperature charts and only once at
                        // least one hour is plotted; rain and wind leave the flag as it was.
                        data.showLegend = false;
                        break;
                    case RAIN:
                        value = hour.rainChance;
                        break;
                    case WIND:
                        value = hour.windKmPerHour;
                        break;
                    default:
                        // Reachable only if a Type constant is added without a case here.
                        throw new IllegalArgumentException("Unknown type " + chartType);
                }


                series.addPoint(new DataPoint(time, value));

            }
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    public enum Type {

        TEMPERATURE, RAIN, WIND
    }
}
