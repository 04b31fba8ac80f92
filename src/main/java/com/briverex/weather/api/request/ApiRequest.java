/*
 * Base for calls to the weather service. A subclass is built with an endpoint name and collects
 * string parameters through setParam; execute then posts them in one JSON body and hands the
 * response stream to the subclass's parse. Parameters stay set, so a request can be executed again
 * with the same values.
 */
package com.briverex.weather.api.request;

import com.briverex.core.framework.AppFramework;
import com.briverex.core.framework.OS;
import com.briverex.core.util.NetworkException;
import com.briverex.core.util.Utf8Converter;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.simple.JSONObject;

public abstract class ApiRequest<T> {

  private final String endpoint;

  /**
   * Keys are unique, so setting a parameter twice keeps only the last value.
   */
  private final Map<String, String> params = new HashMap<String, String>();

  public ApiRequest(String endpoint) {
    this.endpoint = endpoint;
  }

  public void setParam(String key, String value) {
    params.put(key, value);
  }

  public T execute() throws NetworkException {
    HttpURLConnection con = null;
    InputStream in = null;
    try {
      String baseUrl;
      // Web builds use a fixed local address. Other platforms read the "weather.service" setting
      // and pass the public service URL as its default.
      if (AppFramework.getOs() == OS.WEB) {
        baseUrl = "http://localhost:8080/service-example/weather/";
      } else {
        baseUrl = AppFramework.getSetting("weather.service", "https://service.example/weather/");
      }
      URL url = new URL(baseUrl + endpoint);
      con = (HttpURLConnection) url.openConnection();
      con.setDoOutput(true);
      con.setRequestMethod("POST");
      JSONObject json = new JSONObject();
      // languageCode is put in first, so a parameter named languageCode set through setParam
      // overwrites it.
      json.put("languageCode", AppFramework.getSessionState().getLanguageCode());
      for (Map.Entry<String, String> entry : params.entrySet()) {
        json.put(entry.getKey(), entry.getValue());
      }
      Utf8Converter.utf8PrintStream(con.getOutputStream()).print(json.toJSONString());
      in = con.getInputStream();
      return parse(in);
    } catch (IOException ex) {
      // Any I/O failure is reported as a bare NetworkException without its cause. This includes an
      // HTTP error status, which HttpURLConnection raises from getInputStream.
      throw new NetworkException();
    } finally {
      // The stream and the connection are released whether parse returned or threw.
      IOUtils.closeQuietly(in);
      if (con != null) {
        con.disconnect();
      }
    }

  }

  protected abstract T parse(InputStream in);
}
