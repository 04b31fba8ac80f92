/*
 * Highlighted card, titled with the premium button text, that says the app is needed. It shows
 * store badges linking to the current app's Google Play and iTunes pages.
 */
package com.briverex.core.component.application.cards;

import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.component.lib.misc.ClearBoth;
import com.briverex.core.component.lib.misc.EnclosedText;
import com.briverex.core.component.lib.text.FormattedText;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.model.App;

public class AppStoreBadgesCard extends Card {

	public AppStoreBadgesCard() {
		super("premium.button");
	}

	@Override
	protected boolean isHighlighted() {
		return true;
	}

	@Override
	protected void attach() {
		super.attach();
		addChild(new FormattedText("premium.need.app"));
		ClearBoth clear = new ClearBoth();
		addChild(clear);
		clear.addChild(new EnclosedText("<span><br/>", "</span>"));
		App currentApp = AppFramework.getCurrentApp();
		String googlePlayLink = currentApp.getGooglePlayLink();
		// Each badge is added only when its link is non-null, so none, one or both can appear. Any
		// badge goes inside the ClearBoth, after its break.
		if (googlePlayLink != null) {
			// startTime is appended as a query string to the badge image URL, so the URL changes
			// whenever startTime does.
			clear.addChild(new EnclosedText("<a href=\""
					+ googlePlayLink
					+ "\"><img "
					+ "style=\"border:0px;width:162px;height:48px;\" alt=\"Get it on Google Play\" "
					+ " src=\"/images/badge-app-store-google-play.png?"
					+ AppFramework.startTime + "\">", "</a>"));
		}
		// Unlike the Google Play link, the iTunes link is looked up by the session's language
		// code.
		String iTunesLink = currentApp.getITunesLink(AppFramework
				.getSessionState().getLanguageCode());
		if (iTunesLink != null) {
			clear.addChild(new EnclosedText(
					"<a href=\""
							+ iTunesLink
							+ "\"><img style=\"border:0px;width:162px;height:48px;\" alt=\"Get it on iTunes\" "
							+ "src=\"/images/badge-app-store-apple.png?"
							+ AppFramework.startTime + "\">", "</a>"));
		}
	}

}
