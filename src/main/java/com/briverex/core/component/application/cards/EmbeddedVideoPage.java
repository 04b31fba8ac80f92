/*
 * Card that plays a video by id: on Android it hands playback to the framework and then runs a
 * two-step event chain that shows a spinner and returns home, and on other platforms it replaces
 * the card body with an embedded YouTube player iframe.
 */
package com.briverex.core.component.application.cards;

import com.briverex.core.component.application.AppPage;
import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.component.lib.cards.CardPadding;
import com.briverex.core.component.lib.misc.EnclosedText;
import com.briverex.core.component.lib.misc.Spinner;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.framework.OS;

public class EmbeddedVideoPage extends Card {

	public EmbeddedVideoPage(String videoId) {
		super(videoId);
	}

	public void playVideo(String videoId) {
		// On Android the video plays outside the card, so the card only sends start_spinner, which
		// onEvent turns into a spinner and then a return home.
		if (AppFramework.getOs() == OS.ANDROID) {
			AppFramework.playVideo(videoId);
			sendEvent("start_spinner");
		} else {
			// The footer is removed and the body is emptied and unpadded so that the iframe can
			// take the full card width.
			getContent().getFooter().detach();
			CardPadding cardPadding = getContent().getBody();
			cardPadding.detachChildren();
			cardPadding.removePadding();
			cardPadding.addCss("position", "relative");
			cardPadding.addCss("width", "100%");
			cardPadding.addCss("height", "0");
			// Zero height plus a padding-bottom of 51% of the width gives a box with a fixed
			// aspect ratio, e.g. 51 px tall for each 100 px of width, and the absolutely
			// positioned iframe at 100% by 100% fills it.
			cardPadding.addCss("padding-bottom", "51%");
			// The player is asked to autoplay with controls shown, and hl carries the session
			// language code so the player's own text follows the app language.
			String src = "https://www.youtube.com/embed/" + videoId
					+ "?rel=0&amp;controls=1&amp;modestbranding=1&amp;showinfo=0&amp;autoplay=1&amp;hl=" + AppFramework.getSessionState().getLanguageCode();
			addChild(new EnclosedText(
					"<iframe frameborder=\"0\" allowfullscreen=\"1\" gesture=\"media\" allow=\"encrypted-media\" width=\"100%\" height=\"100%\" src=\"" + src + "\" style=\"position:absolute\">",
					"</iframe>"));
		}
	}

	@Override
	public void onEvent(String eventName) {
		// start_spinner swaps the body content for a spinner and at once chains stop_spinner.
		if ("start_spinner".equals(eventName)) {
			getContent().getBody().detachChildren();
			addChild(new Spinner());
			sendEvent("stop_spinner");
		}
		// stop_spinner waits 2000 ms on the handling thread before showing home, and an interrupt
		// is rethrown as an unchecked exception.
		if ("stop_spinner".equals(eventName)) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			AppPage.current().showHome();
		}
	}
}
