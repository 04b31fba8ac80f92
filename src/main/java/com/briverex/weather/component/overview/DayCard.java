/*
 * Shows one day's forecast in a card: a summary row with description, icon and high/low, followed
 * by hourly charts for temperature, rain and wind. The user switches between the charts with three
 * buttons. The Type decides the title key and whether the card is highlighted, and the summary and
 * the charts each appear only when the data passed in allows them.
 */
package com.briverex.weather.component.overview;

import com.briverex.core.component.lib.buttons.Button;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.component.lib.misc.EnclosedText;
import com.briverex.core.component.lib.misc.Image;
import com.briverex.core.component.lib.table.Table;
import com.briverex.core.component.lib.table.TableCell;
import com.briverex.weather.ApplicationControllerWeather;
import com.briverex.weather.api.model.DayForecast;
import com.briverex.weather.api.model.HourForecast;

import java.util.List;

public class DayCard extends Card {
    /**
     * TODAY gives the today title and a highlighted card; TOMORROW gives the tomorrow title and an
     * unhighlighted one.
     */
    enum Type {
        TODAY, TOMORROW
    }
    private final Type type;
    private final DayForecast day;
    private final List<HourForecast> hours;

    public DayCard(Type type, DayForecast day, List<HourForecast> hours) {
        super(type == Type.TODAY ? "entity.weather.today" : "entity.weather.tomorrow");
        this.type = type;
        this.day = day;
        this.hours = hours;
    }

    @Override
    protected void attach() {
        super.attach();
        // With no day forecast the summary table is skipped, but the hourly charts can still be
        // shown.
        if(day != null) {
            Table table = new Table();
            addChild(table);
            table.setColumnWidths("auto", "80px", "60px");

            table.addTextCell(day.description).addCss("border", "0px");
            Image dayImage = new Image("images/weather/" + day.weatherType.name() + ".png");
            dayImage.setWidth(64);
            table.addCell(dayImage).addCss("border", "0px");
            dayImage.addCss("background-color", "rgb(200, 240, 255)");
            boolean fahrenheit = ApplicationControllerWeather.showFahrenheit();
            // High and low use the unit from the Fahrenheit setting; the high is drawn in black
            // above the low.
            TableCell temperatureCell = table.addCell(new EnclosedText("<div><span style='color:black;'>" + (fahrenheit ? day.maxFahrenheit : day.maxCelsius) + " \u00B0</span><br/>" + (fahrenheit ? day.minFahrenheit : day.minCelsius) + " \u00B0", "</div>"));
            temperatureCell.addCss("text-align", "right");
            temperatureCell.addCss("border", "0px");
        }
        // Charts need at least two hourly points; with zero or one hour only the summary, if any,
        // appears.
        if(hours.size() > 1) {
            // All three charts are built from the same hour list and added up front; switching
            // only toggles visibility, so no chart is rebuilt on click.
            final HourChart tempChart = new HourChart(hours, HourChart.Type.TEMPERATURE);
            final HourChart rainChart = new HourChart(hours, HourChart.Type.RAIN);
            final HourChart windChart = new HourChart(hours, HourChart.Type.WIND);

            final Button tempButton = new Button("entity.weather.temperature", null);
            final Button rainButton = new Button("entity.weather.rain", null);
            final Button windButton = new Button("entity.weather.wind", null);

            addChild(tempChart);
            addChild(rainChart);
            addChild(windChart);
            addChild(tempButton);
            addChild(rainButton);
            addChild(windButton);

            // Only the temperature chart is shown initially
            rainChart.hide();
            windChart.hide();
            tempButton.applySelectedColors();
            // Each listener keeps one invariant: exactly one chart visible and only its button in
            // selected colors. The resize script is run on the chart just made visible, after
            // show().
            tempButton.setClickListener(new Task() {
                @Override
                public void invoke() {
                    tempChart.show();
                    rainChart.hide();
                    windChart.hide();
                    tempChart.runResizeScript();
                    tempButton.applySelectedColors();
                    rainButton.applyDefaultColors();
                    windButton.applyDefaultColors();
                }
            });

            rainButton.setClickListener(new Task() {
                @Override
                public void invoke() {
                    tempChart.hide();
                    rainChart.show();
                    windChart.hide();
                    rainChart.runResizeScript();
                    tempButton.applyDefaultColors();
                    rainButton.applySelectedColors();
                    windButton.applyDefaultColors();
                }
            });

            windButton.setClickListener(new Task() {
                @Override
                public void invoke() {
                    tempChart.hide();
                    rainChart.hide();
                    windChart.show();
                    windChart.runResizeScript();
                    tempButton.applyDefaultColors();
                    rainButton.applyDefaultColors();
                    windButton.applySelectedColors();
                }
            });
        }
    }


    @Override
    protected boolean isHighlighted() {
        return type == Type.TODAY;
    }
}
