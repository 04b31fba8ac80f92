/*
 * Shows the logos of the two weather data providers as full-width images in a card titled with the
 * provider label key. On the web build each logo is also clickable and sends the browser window to
 * that provider's site; on other platforms the logos are plain images.
 */
package com.briverex.weather.component.overview;

import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.component.lib.misc.Image;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.framework.OS;

public class DataProviderCard extends Card{

    public DataProviderCard() {
        super("entity.weather.data.provided.by");
    }

    @Override
    public void attach() {
        super.attach();
        addDarkSkyLogo();
        addWundergroundLogo();
    }

    private void addDarkSkyLogo() {
        Image image = new Image("images/weather/darksky.png");
        addChild(image);
        image.setWidthPercent(100);
        // The click listener is attached only when running on the web, because navigation is done
        // by running a script that sets window.location.
        if(AppFramework.getOs() == OS.WEB) {
            image.setClickListener(new Task() {
                @Override public void invoke() {
                    DataProviderCard.this.executeScript("window.location='" + "https://darksky.net/" + "';");
                }
            });
        }
    }

    private void addWundergroundLogo() {
        Image image = new Image("images/weather/wunderground.png");
        addChild(image);
        image.setWidthPercent(100);
        if(AppFramework.getOs() == OS.WEB) {
            image.setClickListener(new Task() {
                @Override public void invoke() {
                    DataProviderCard.this.executeScript("window.location='" + "https://www.wunderground.com/?apiref=WUNDERGROUND_API_REF" + "';");
                }
            });
        }
    }
}
