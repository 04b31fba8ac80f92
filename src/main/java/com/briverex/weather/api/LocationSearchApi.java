/*
 * Searches locations by free text: the query is posted to the search endpoint, and the JSON reply
 * becomes a list of search results.
 */
package com.briverex.weather.api;

import com.briverex.core.util.NetworkException;
import com.briverex.weather.api.model.WeatherLocationSearchResult;
import com.briverex.weather.api.request.JsonRequest;

import java.util.List;

public class LocationSearchApi {

  public List<WeatherLocationSearchResult> search(String query) throws NetworkException {
    JsonRequest req = new JsonRequest("search");
    req.setParam("query", query);
    return WeatherLocationSearchResult.fromJSONObject(req.execute());
  }
}
