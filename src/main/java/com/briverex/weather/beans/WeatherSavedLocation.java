/*
 * Persisted entity for a location the user saved. sessionId links it to its owning Session, and it
 * stores the service identifier and the display name.
 */
package com.briverex.weather.beans;

import com.briverex.core.persistency.annotations.ForeignKey;
import com.briverex.core.persistency.beans.EntityBase;
import com.briverex.core.persistency.beans.Session;

@ForeignKey(targetClass = Session.class, fieldName = "sessionId")
public class WeatherSavedLocation extends EntityBase {
  public String locationIdentifier;

  public String name;

  public Long sessionId;
}
