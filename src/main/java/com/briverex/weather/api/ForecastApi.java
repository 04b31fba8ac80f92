/*
 * Fetches the forecast for the currently saved location: it posts that location's identifier to
 * the forecast endpoint as JSON and turns the JSON reply into a WeatherForecast.
 */
package com.briverex.weather.api;

import com.briverex.core.util.NetworkException;
import com.briverex.weather.ApplicationControllerWeather;
import com.briverex.weather.api.model.WeatherForecast;
import com.briverex.weather.api.request.JsonRequest;

public class ForecastApi {

  public WeatherForecast loadForecast() throws NetworkException {
    JsonRequest req = new JsonRequest("forecast");
    req.setParam("locationIdentifier", ApplicationControllerWeather.getCurrentSavedLocation().locationIdentifier);
    return WeatherForecast.fromJSON(req.execute());
  }
}
