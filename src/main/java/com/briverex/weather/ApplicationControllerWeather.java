/*
 * Plugs the weather app into the framework's controller hooks: persisted classes, drawer items,
 * session setup, home cards and back handling. The selected saved location lives in the shared
 * SessionState.userData slot, read and written through getCurrentSavedLocation and
 * setCurrentSavedLocation. The drawer, back and network-error paths clear that slot and return
 * home. fillHomeCards branches on the slot: with no location it shows the list, settings and
 * OS-dependent cards; with one it loads a forecast and shows the overview page. Per-session
 * settings are a WeatherSession stored under the session id.
 */
package com.briverex.weather;

import com.briverex.core.component.application.AppPage;
import com.briverex.core.component.application.base.Screen;
import com.briverex.core.component.application.cards.PromoteCard;
import com.briverex.core.component.application.cards.ReadCard;
import com.briverex.core.component.application.cards.ShareCard;
import com.briverex.core.component.application.cards.ShopCard;
import com.briverex.core.component.application.drawer.DrawerContents;
import com.briverex.core.component.application.drawer.DrawerItem;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.component.lib.dialog.MessageDialog;
import com.briverex.core.component.lib.misc.Icon;
import com.briverex.core.framework.ApplicationController;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.framework.OS;
import com.briverex.core.framework.SessionState;
import com.briverex.core.persistency.order.Order;
import com.briverex.core.persistency.order.OrderItem;
import com.briverex.core.persistency.values.NamedObject;
import com.briverex.core.util.Callback;
import com.briverex.core.util.NetworkException;
import com.briverex.weather.api.ForecastApi;
import com.briverex.weather.api.model.WeatherForecast;
import com.briverex.weather.beans.WeatherSavedLocation;
import com.briverex.weather.beans.WeatherSession;
import com.briverex.weather.component.LocationListComponent;
import com.briverex.weather.component.SettingsComponent;
import com.briverex.weather.component.locationsearch.AddLocationSearch;
import com.briverex.weather.component.overview.WeatherOverviewPage;

import java.util.List;

public class ApplicationControllerWeather extends ApplicationController {

    @Override
    public void populateWithPersistencyClasses(List<Class> list) {
        list.add(WeatherSavedLocation.class);
        list.add(WeatherSession.class);
    }

    @Override
    public void fillDrawer(DrawerContents drawerContents) {
        // Clearing the location before showHome makes fillHomeCards build the location list
        // instead of loading a forecast.
        drawerContents.addChild(new DrawerItem("entity.weather.location.plural", Icon.LIST, new Task() {
            @Override
            public void invoke() {
                setCurrentSavedLocation(null);
                AppPage.current().showHome();
            }
        }));
        drawerContents.addChild(new DrawerItem("entity.settings", Icon.SETTINGS, new Task() {
            @Override
            public void invoke() {
                AppPage.current().showComponent(new SettingsComponent());
            }
        }));
    }

    @Override
    public void prePopulateSessionObject(SessionState sessionState) {
        // The location is selected automatically only when exactly one is saved; with none or
        // several, the user starts on the list.
        List<WeatherSavedLocation> locations = getWeatherSavedLocations();
        if (locations.size() == 1) {
            ApplicationControllerWeather.setCurrentSavedLocation(locations.get(0));
        }
    }

    /**
     * One WeatherSession per session id, created and saved on first access. Fahrenheit is on by
     * default only when the session language is "en".
     */
    public static WeatherSession getWeatherSession() {
        WeatherSession session = AppFramework.getPersistency().findById(WeatherSession.class,
                AppFramework.getSessionId());
        if (session == null) {
            session = new WeatherSession();
            session.id = AppFramework.getSessionId();
            session.showFahrenheit = "en".equals(AppFramework.getSessionState().getLanguageCode());
            AppFramework.getPersistency().save(session);
        }
        return session;
    }

    /**
     * Reading the flag creates and saves the WeatherSession on first call.
     */
    public static boolean showFahrenheit() {
        return getWeatherSession().showFahrenheit;
    }

    public static List<WeatherSavedLocation> getWeatherSavedLocations() {
        // Locations are filtered by a sessionId equal to the session id and sorted by name.
        NamedObject sessionFilter = new NamedObject("sessionId", AppFramework.getSessionId());
        OrderItem orderByName = new OrderItem("name", Order.ASCENDING);
        return AppFramework.getPersistency().findAllSorted(
                WeatherSavedLocation.class, sessionFilter, orderByName);
    }

    public static WeatherSavedLocation getCurrentSavedLocation() {
        // userData is a general session slot; this cast throws ClassCastException if an object of
        // another type was stored there.
        return (WeatherSavedLocation) AppFramework.getSessionState().userData;
    }

    public static void setCurrentSavedLocation(WeatherSavedLocation location) {
        AppFramework.getSessionState().userData = location;
    }

    @Override
    public void fillHomeCards(List<Card> cards, boolean isCurrentApp) {
        WeatherSavedLocation location = getCurrentSavedLocation();
        // Card order depends on the OS. On the web: list, settings, promote, read, then shop.
        // Elsewhere: list, settings, read, share, then promote.
        if (location == null) {
            AppPage.current().getBannerBar().resetTitle();
            cards.add(new LocationListComponent());
            cards.add(new SettingsComponent());
            if (AppFramework.getOs() == OS.WEB) {
                cards.add(new PromoteCard());
            }
            cards.add(new ReadCard());
            if (AppFramework.getOs() != OS.WEB) {
                cards.add(new ShareCard());
            }
            if (AppFramework.getOs() == OS.WEB) {
                cards.add(new ShopCard(AppFramework.getCurrentApp()));
            }
            if (AppFramework.getOs() != OS.WEB) {
                cards.add(new PromoteCard());
            }
        } else {
            AppPage.current().getBannerBar().setTitle(location.name);
            // The forecast loads inside the "waiting" callback, which first closes the page's
            // current dialog and then replaces the page with the overview.
            AppPage.current().runWithCallback("waiting", new Callback() {

                @Override
                public void run() {
                    try {
                        AppPage.current().getDialog().close();
                        WeatherForecast forecast = new ForecastApi().loadForecast();
                        AppPage.current().showPage(new WeatherOverviewPage(forecast));
                    } catch (NetworkException e) {
                        // On a network failure, dismissing the dialog clears the location, so
                        // going home shows the list instead of retrying the forecast.
                        new MessageDialog("share.network.error") {

                            @Override
                            public void onDismiss() {
                                setCurrentSavedLocation(null);
                                AppPage.current().showHome();
                            }

                        };
                    }
                }
            });
        }
    }

    @Override
    public boolean handleBack(Screen currentPage) {
        setCurrentSavedLocation(null);
        AppPage.current().showHome();
        return true;
    }

    /**
     * Opens the search page for adding a new location.
     */
    public static void showSearchNewLocation() {
        AppPage.current().showPage(new AddLocationSearch());
    }

}
