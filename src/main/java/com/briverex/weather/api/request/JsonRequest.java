/*
 * Request whose reply is read as UTF-8 JSON text and cast to a JSONObject.
 */
package com.briverex.weather.api.request;

import com.briverex.core.util.Utf8Converter;

import java.io.InputStream;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class JsonRequest extends ApiRequest<JSONObject> {

  public JsonRequest(String endpoint) {
    super(endpoint);
  }

  @Override
  protected JSONObject parse(InputStream in) {
    return parseJson(in);
  }

  protected JSONObject parseJson(InputStream in) {
    // A top-level array or other non-object value makes this cast throw ClassCastException.
    return (JSONObject) JSONValue.parse(Utf8Converter.utf8Reader(in));
  }
}
