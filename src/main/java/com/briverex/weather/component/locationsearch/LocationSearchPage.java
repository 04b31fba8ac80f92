/*
 * Looks up weather locations by the text in the search box and lists each match with a button that
 * saves it for the current session. fetchResults calls the location API, trims the list and
 * returns it, and renderResults then draws one row per result. Choosing a result persists a saved
 * location, makes it the current one and returns to the home page.
 */
package com.briverex.weather.component.locationsearch;

import com.briverex.core.component.application.AppPage;
import com.briverex.core.component.application.search.PagedResults;
import com.briverex.core.component.application.search.SearchBoxSingleStringCard;
import com.briverex.core.component.lib.buttons.PrimaryButton;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.component.lib.dialog.MessageDialog;
import com.briverex.core.component.lib.misc.Icon;
import com.briverex.core.component.lib.table.Table;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.util.NetworkException;
import com.briverex.weather.ApplicationControllerWeather;
import com.briverex.weather.api.LocationSearchApi;
import com.briverex.weather.api.model.WeatherLocationSearchResult;
import com.briverex.weather.beans.WeatherSavedLocation;

import java.util.Collections;
import java.util.List;

public class LocationSearchPage extends PagedResults<WeatherLocationSearchResult, SearchBoxSingleStringCard> {
    public LocationSearchPage() {
        super("entity.weather.location.plural");
    }

    @Override
    protected void renderResults(Table table, final List<WeatherLocationSearchResult> results) {
        // Two columns: the location name takes the remaining width and the 48px column holds the
        // select button.
        table.setColumnWidths("auto", "48px");
        boolean first = true;
        for (final WeatherLocationSearchResult result : results) {
            // The first result goes into the table's current row and only later results call
            // addRow, so N results give N rows.
            if (first) {
                first = false;
            } else {
                table.addRow();
            }
            table.addTextCell(result.name);
            table.addCell(new PrimaryButton(Icon.ARROW_FORWARD, new Task() {
                @Override
                public void invoke() {
                    // The saved location copies the identifier and name from the chosen result and
                    // is tied to the current session before it is persisted and set as current.
                    WeatherSavedLocation savedLocation = new WeatherSavedLocation();
                    savedLocation.locationIdentifier = result.locationIdentifier;
                    savedLocation.name = result.name;
                    savedLocation.sessionId = AppFramework.getSessionId();
                    AppFramework.getPersistency().save(savedLocation);

                    ApplicationControllerWeather.setCurrentSavedLocation(savedLocation);

                    AppFramework.trackEvent("add_weather_location");
                    AppPage.current().showHome();
                }
            }));
        }
    }

    @Override
    protected List<WeatherLocationSearchResult> fetchResults(int pageNumber, int pageSize) {
        String searchString = getSearchBox().getSearchString();
        // A null or empty search returns no results without calling the API or tracking a search
        // event.
        if (searchString == null || searchString.length() == 0) {
            return Collections.emptyList();
        } else {
            List<WeatherLocationSearchResult> searchResults;
            try {
                searchResults = new LocationSearchApi().search(searchString);
            } catch (NetworkException e) {
                // On a network failure the dialog sends the user home once dismissed, and an empty
                // list is returned, so no search event is recorded.
                new MessageDialog("share.network.error") {
                    @Override
                    public void onDismiss() {
                        AppPage.current().showHome();
                    }
                };
                return Collections.emptyList();
            }
            AppFramework.trackEvent("search_weather_location");
            // Keep at most pageSize - 1 results
            while (searchResults.size() > pageSize - 1) {
                searchResults.remove(searchResults.size() - 1);
            }
            return searchResults;
        }
    }
}
