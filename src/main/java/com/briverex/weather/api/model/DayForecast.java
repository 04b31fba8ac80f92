/*
 * Holds one day's forecast and builds it from the service's JSON. fromJSON reads every field of a
 * day object, and listFromJSON applies it to each element of an array in array order.
 */
package com.briverex.weather.api.model;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class DayForecast implements Serializable {
  public String date;
  public String description;
  public int rainChance;
  public int maxCelsius;
  public int minCelsius;
  public int maxFahrenheit;
  public int minFahrenheit;
  public WeatherType weatherType;

  public static List<DayForecast> listFromJSON(JSONArray array) {
    List<DayForecast> list = new LinkedList<DayForecast>();
    for (Object object : array) {
      list.add(fromJSON((JSONObject) object));
    }
    return list;
  }

  /**
   * Each numeric field accepts any Number and is narrowed with intValue, so a reply value of 21.7
   * becomes 21. A missing numeric key makes the unboxing call throw NullPointerException.
   */
  public static DayForecast fromJSON(JSONObject json) {
    DayForecast forecast = new DayForecast();
    forecast.date = (String) json.get("date");
    forecast.description = (String) json.get("description");
    forecast.rainChance = ((Number) json.get("rainChance")).intValue();
    forecast.maxCelsius = ((Number) json.get("temperatureCelsiusMax")).intValue();
    forecast.minCelsius = ((Number) json.get("temperatureCelsiusMin")).intValue();
    forecast.maxFahrenheit = ((Number) json.get("temperatureFahrenheitMax")).intValue();
    forecast.minFahrenheit = ((Number) json.get("temperatureFahrenheitMin")).intValue();
    // The text must match a WeatherType constant name exactly, for example "RAIN"; any other text
    // makes valueOf throw IllegalArgumentException.
    forecast.weatherType = WeatherType.valueOf((String) json.get("weatherType"));
    return forecast;
  }
}
