/*
 * Represents one location match from the search service. It converts lists of matches to and from
 * a JSON object whose "response" key holds an array of objects, each with a locationIdentifier and
 * a name.
 */
package com.briverex.weather.api.model;

import com.briverex.core.persistency.beans.EntityBase;

import java.util.LinkedList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class WeatherLocationSearchResult extends EntityBase {
  public String locationIdentifier;

  public String name;

  public Long sessionId;

  /**
   * Only locationIdentifier and name are read, so sessionId stays null on every parsed item.
   * Results keep the order of the reply's array.
   */
  public static List<WeatherLocationSearchResult> fromJSONObject(JSONObject json) {
    List<WeatherLocationSearchResult> result = new LinkedList<WeatherLocationSearchResult>();
    for (Object object : (JSONArray) json.get("response")) {
      JSONObject entry = (JSONObject) object;
      WeatherLocationSearchResult item = new WeatherLocationSearchResult();
      item.locationIdentifier = (String) entry.get("locationIdentifier");
      item.name = (String) entry.get("name");
      result.add(item);
    }
    return result;
  }

  /**
   * Inverse of fromJSONObject: it builds the same "response" wrapper, so the output can be parsed
   * back by fromJSONObject. sessionId is not written.
   */
  public static JSONObject toJSONObject(List<WeatherLocationSearchResult> list) {
    JSONArray array = new JSONArray();
    for (WeatherLocationSearchResult item : list) {
      JSONObject json = new JSONObject();
      json.put("locationIdentifier", item.locationIdentifier);
      json.put("name", item.name);
      array.add(json);
    }

    JSONObject result = new JSONObject();
    result.put("response", array);
    return result;
  }
}
