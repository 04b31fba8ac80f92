/*
 * Holds one hour of forecast data. listFromJSON converts each object in a JSON array into an
 * instance, keeping array order.
 */
package com.briverex.weather.api.model;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class HourForecast implements Serializable {
  public String dateTime;
  public int temperatureCelsius;
  public int temperatureFahrenheit;
  public Double rainCm;
  public int rainChance;
  public Double windKmPerHour;

  public static List<HourForecast> listFromJSON(JSONArray array) {
    List<HourForecast> list = new LinkedList<HourForecast>();
    for (Object object : array) {
      JSONObject json = (JSONObject) object;
      HourForecast forecast = new HourForecast();
      forecast.dateTime = (String) json.get("dateTime");
      forecast.temperatureCelsius = ((Number) json.get("temperatureCelsius")).intValue();
      forecast.temperatureFahrenheit = ((Number) json.get("temperatureFahrenheit")).intValue();
      // Rain and wind keep their fractions through doubleValue, while the temperatures and the
      // rain chance are truncated by intValue. The JSON keys "rainCM" and "windKMperHour" differ
      // in case from the field names.
      forecast.rainCm = ((Number) json.get("rainCM")).doubleValue();
      forecast.rainChance = ((Number) json.get("rainChance")).intValue();
      forecast.windKmPerHour = ((Number) json.get("windKMperHour")).doubleValue();
      list.add(forecast);
    }
    return list;
  }
}
