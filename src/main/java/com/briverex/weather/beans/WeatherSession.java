/*
 * Persisted weather setting for a session, linked to Session by its id, that records whether
 * temperatures are shown in Fahrenheit.
 */
package com.briverex.weather.beans;

import com.briverex.core.persistency.annotations.ForeignKey;
import com.briverex.core.persistency.beans.EntityBase;
import com.briverex.core.persistency.beans.Session;

@ForeignKey(targetClass = Session.class, fieldName = "id")
public class WeatherSession extends EntityBase {
  public boolean showFahrenheit;
}
