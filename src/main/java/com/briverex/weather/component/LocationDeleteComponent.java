/*
 * Card that lists the current session's saved locations by name, each row with a delete button. A
 * button opens a yes/no confirmation, and only a yes deletes that location and returns to the home
 * page. When the session has no saved locations, the card shows a message instead of a table.
 */
package com.briverex.weather.component;

import com.briverex.core.component.application.AppPage;
import com.briverex.core.component.lib.buttons.PrimaryButton;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.component.lib.dialog.YesNoDialog;
import com.briverex.core.component.lib.misc.Icon;
import com.briverex.core.component.lib.table.Table;
import com.briverex.core.component.lib.text.FormattedText;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.persistency.order.Order;
import com.briverex.core.persistency.order.OrderItem;
import com.briverex.core.persistency.values.NamedObject;
import com.briverex.weather.beans.WeatherSavedLocation;

import java.util.List;

public class LocationDeleteComponent extends Card {

  public LocationDeleteComponent() {
    super("entity.weather.location.plural");
  }

  @Override
  protected void attach() {
    super.attach();
    // Locations are queried straight from persistence, filtered by the current session id and
    // sorted by name in ascending order.
    NamedObject sessionQuery = new NamedObject("sessionId", AppFramework.getSessionId());
    List<WeatherSavedLocation> list = AppFramework.getPersistency().findAllSorted(WeatherSavedLocation.class, sessionQuery,
        new OrderItem("name", Order.ASCENDING));
    if (list.size() > 0) {
      Table table = new Table();
      // Two columns: the name takes the remaining width and the button a fixed 48px.
      table.setColumnWidths(new String[] { "auto", "48px" });
      addChild(table);
      table.addHeaderCell(new FormattedText("entity.weather.location"));
      table.addEmptyHeaderCell();
      // location is final, so each button's task captures the entity of its own row.
      for (final WeatherSavedLocation location : list) {
        table.addRow();
        table.addTextCell(location.name);
        table.addCell(new PrimaryButton(Icon.DELETE, new Task() {
          @Override
          public void invoke() {
            new YesNoDialog("delete.areyousure") {
              @Override
              public void onAnswer(boolean value) {
                // A no answer leaves the stored locations and the page unchanged.
                if (value) {
                  AppFramework.getPersistency().delete(location);
                  AppPage.current().showHome();
                }
              }
            };
          }
        }));
      }
    } else {
      addChild(new FormattedText("entity.weather.location.none"));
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
