/*
 * Weather categories that a day forecast names by constant name.
 */
package com.briverex.weather.api.model;

public enum WeatherType {
  SUN, CLOUDS, CLOUDS_FEW, RAIN, SNOW, WIND
}
