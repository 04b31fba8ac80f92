/*
 * Settings card with a choice of temperature unit. It has two radio buttons, Celsius and
 * Fahrenheit, preselected from the controller's current setting, and each one saves its unit when
 * chosen.
 */
package com.briverex.weather.component;

import com.briverex.core.component.application.AppPage;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.component.lib.cards.CardIcon;
import com.briverex.core.component.lib.misc.Icon;
import com.briverex.core.component.lib.radio.RadioButton;
import com.briverex.core.component.lib.radio.RadioGroup;
import com.briverex.core.component.lib.text.FormattedText;
import com.briverex.core.framework.AppFramework;
import com.briverex.weather.ApplicationControllerWeather;
import com.briverex.weather.beans.WeatherSession;

public class SettingsComponent extends Card {

  public SettingsComponent() {
    super("entity.settings");
  }

  @Override
  public void attach() {
    super.attach();
    addChild(new CardIcon(Icon.SETTINGS));

    addChild(new FormattedText("entity.settings.temperature"));
    RadioGroup group = new RadioGroup();
    addChild(group);
    // Exactly one button starts selected: Celsius when fahrenheit is false, Fahrenheit when it is
    // true.
    boolean fahrenheit = ApplicationControllerWeather.showFahrenheit();
    group.addChild(new RadioButton("entity.weather.celsius", !fahrenheit, new Task() {
      @Override
      public void invoke() {
        saveTemperatureUnit(false);
      }
    }));
    group.addChild(new RadioButton("entity.weather.fahrenheit", fahrenheit, new Task() {
      @Override
      public void invoke() {
        saveTemperatureUnit(true);
      }
    }));
  }

  /**
   * Writes the choice onto the WeatherSession taken from the controller, persists that session,
   * and then returns to the home page. Both radio tasks reach this method and differ only in the
   * flag they pass.
   */
  private void saveTemperatureUnit(boolean fahrenheit) {
    WeatherSession weatherSession = ApplicationControllerWeather.getWeatherSession();
    weatherSession.showFahrenheit = fahrenheit;
    AppFramework.getPersistency().save(weatherSession);
    AppPage.current().showHome();
  }
}
