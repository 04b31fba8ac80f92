/*
 * Aggregates a full forecast reply: summaries for the coming days, for today and for tomorrow,
 * plus hourly lists for today and tomorrow.
 */
package com.briverex.weather.api.model;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class WeatherForecast implements Serializable {
  public List<DayForecast> comingDays = new LinkedList<DayForecast>();

  public List<HourForecast> todayHours = new LinkedList<HourForecast>();
  public DayForecast today;

  public List<HourForecast> tomorrowHours = new LinkedList<HourForecast>();
  public DayForecast tomorrow;

  /**
   * Each part is handed to DayForecast or HourForecast under its own key, and the parsed lists
   * replace the empty ones set by the field initializers. A missing array key reaches the for-each
   * in listFromJSON as null and throws.
   */
  public static WeatherForecast fromJSON(JSONObject json) {
    WeatherForecast forecast = new WeatherForecast();
    forecast.comingDays = DayForecast.listFromJSON((JSONArray) json.get("comingDays"));
    forecast.today = DayForecast.fromJSON((JSONObject) json.get("today"));
    forecast.todayHours = HourForecast.listFromJSON((JSONArray) json.get("todayHours"));
    forecast.tomorrow = DayForecast.fromJSON((JSONObject) json.get("tomorrow"));
    forecast.tomorrowHours = HourForecast.listFromJSON((JSONArray) json.get("tomorrowHours"));
    return forecast;
  }

}
