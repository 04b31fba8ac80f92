/*
 * Shows the rain radar as a highlighted card whose content loads through a LongLoadingComponent.
 * When loading runs, the radar frames are fetched as files and placed in a Roulette inside the
 * loading component, each as a full-width image. A network failure shows an error dialog that,
 * once dismissed, clears the current saved location and returns to the home page.
 */
package com.briverex.weather.component.overview;

import com.briverex.core.component.application.AppPage;
import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.component.lib.dialog.MessageDialog;
import com.briverex.core.component.lib.misc.Image;
import com.briverex.core.component.lib.misc.LoadingSequence;
import com.briverex.core.component.lib.misc.LongLoadingComponent;
import com.briverex.core.component.lib.misc.Roulette;
import com.briverex.core.util.NetworkException;
import com.briverex.weather.ApplicationControllerWeather;
import com.briverex.weather.api.RadarApi;

import java.io.File;

public class RainRadarCard extends Card {

    public RainRadarCard() {
        super("entity.weather.rain.radar");
    }

    @Override
    protected void attach() {
        super.attach();
        addChild(new LongLoadingComponent(new LoadingSequence()) {
            @Override
            protected void loadContent(int width) {
                // The radar is loaded in the loadContent callback, not in attach, so the RadarApi
                // call runs only when LongLoadingComponent invokes it.
                try {
                    File[] data = new RadarApi().loadRadar();
                    // The Roulette is added only after the API call succeeds, so on failure the
                    // card gets no radar images.
                    Roulette roulette = new Roulette();
                    addChild(roulette);
                    for (File file : data) {
                        Image image = new Image(file);
                        roulette.addChild(image);
                        image.setWidthPercent(100);
                    }
                } catch (NetworkException e) {
                    new MessageDialog("share.network.error") {
                        @Override
                        public void onDismiss() {
                            // Clearing the current location before showHome leaves no location
                            // selected when home is displayed.
                            ApplicationControllerWeather.setCurrentSavedLocation(null);
                            AppPage.current().showHome();

                        }
                    };
                }
            }

            @Override
            protected int getDefaultHeight() {
                return 100;
            }
         });
    }

    @Override
    protected boolean isHighlighted() {
        return true;
    }
}
