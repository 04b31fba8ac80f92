/*
 * Card that lists the saved locations from the controller, each row with a button that makes it
 * the current location and returns home. When at least one location exists, it also offers add and
 * delete buttons, and delete opens LocationDeleteComponent. When none exist, it shows a message
 * and a single prominent add button.
 */
package com.briverex.weather.component;

import com.briverex.core.component.application.AppPage;
import com.briverex.core.component.lib.buttons.Button;
import com.briverex.core.component.lib.buttons.PrimaryButton;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.component.lib.misc.Icon;
import com.briverex.core.component.lib.table.Table;
import com.briverex.core.component.lib.text.FormattedText;
import com.briverex.weather.ApplicationControllerWeather;
import com.briverex.weather.beans.WeatherSavedLocation;

import java.util.List;

public class LocationListComponent extends Card {

  public LocationListComponent() {
    super("entity.weather.location.plural");
  }

  @Override
  protected void attach() {
    super.attach();
    // The list comes from the controller, so the controller decides its filtering and order.
    List<WeatherSavedLocation> list = ApplicationControllerWeather.getWeatherSavedLocations();
    if (list.size() > 0) {
      Table table = new Table();
      table.setColumnWidths(new String[] { "auto", "48px" });
      addChild(table);
      table.addHeaderCell(new FormattedText("entity.weather.location"));
      table.addEmptyHeaderCell();
      // location is final, so each anonymous task keeps the location of its own row.
      for (final WeatherSavedLocation location : list) {
        table.addRow();
        table.addTextCell(location.name);
        table.addCell(new PrimaryButton(Icon.ARROW_FORWARD, new Task() {
          @Override
          public void invoke() {
            // This changes the locationIdentifier that ForecastApi and RadarApi send on their next
            // calls.
            ApplicationControllerWeather.setCurrentSavedLocation(location);
            AppPage.current().showHome();
          }
        }));
      }
      addChild(new Button(Icon.ADD, new Task() {
        @Override
        public void invoke() {
          ApplicationControllerWeather.showSearchNewLocation();
        }
      }));
      addChild(new Button(Icon.DELETE, new Task() {
        @Override
        public void invoke() {
          AppPage.current().showComponent(new LocationDeleteComponent());
        }
      }));
    } else {
      // Without locations, adding is the only action offered, so it uses a PrimaryButton instead
      // of the plain Button used in the other branch.
      addChild(new FormattedText("entity.weather.location.none"));
      addChild(new PrimaryButton("entity.weather.location.add", new Task() {
        @Override
        public void invoke() {
          ApplicationControllerWeather.showSearchNewLocation();
        }
      }));
    }
  }

  @Override
  public int columnCount() {
    return 8;
  }

  @Override
  protected boolean isHighlighted() {
    return true;
  }
}
