/*
 * Builds a card whose content depends on whether the app runs on the web, checked through
 * AppFramework.getOs() against OS.WEB. That check picks the title, the icon, the text key and the
 * bottom block. On the web the bottom block holds store badge links, and elsewhere it holds the
 * home page address as text. A logo floats right beside the text, and a ClearBoth container holds
 * the bottom block.
 */
package com.briverex.core.component.application.cards;

import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.component.lib.cards.CardIcon;
import com.briverex.core.component.lib.misc.ClearBoth;
import com.briverex.core.component.lib.misc.EnclosedText;
import com.briverex.core.component.lib.misc.Icon;
import com.briverex.core.component.lib.misc.Image;
import com.briverex.core.component.lib.text.FormattedText;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.framework.OS;
import com.briverex.core.persistency.beans.Session;
import com.briverex.core.sitestructure.SiteStructureLink;
import com.briverex.core.sitestructure.SiteStructureUrls;

public class PromoteCard extends Card {

	public PromoteCard() {
		// The web title is the default; attach replaces it when not running on the web.
		super("card.promote.title.ON_WEB");
	}

	@Override
	public void attach() {
		super.attach();

		if (AppFramework.getOs() != OS.WEB) {
			setTitle(AppFramework.translate("card.promote.title.IN_APP"));
		}

		if (AppFramework.getOs() == OS.WEB) {
			addChild(new CardIcon(Icon.SHOP));
		} else {
			addChild(new CardIcon(Icon.COMPUTER));
		}

		// The file name is built from the current app code, e.g. a code ABC gives
		// images/logo-ABC.png.
		Image logo = new Image("images/logo-" + AppFramework.getCurrentApp().getCode() + ".png");
		logo.setWidth(120);
		addChild(logo);
		logo.addCss("float", "right");
		logo.addCss("padding", "5px");

		addChild(new EnclosedText("<span><br/>", "</span>"));
		if (AppFramework.getOs() == OS.WEB) {
			addChild(new FormattedText("card.promote.text.ON_WEB"));
		} else {
			addChild(new FormattedText("card.promote.text.IN_APP"));
		}
		// The badges or the address go into this container rather than the card, so they follow
		// the cleared float instead of wrapping beside the logo.
		ClearBoth clearBoth = new ClearBoth();
		addChild(clearBoth);

		clearBoth.addChild(new EnclosedText("<span><br/>", "</span>"));
		if (AppFramework.getOs() == OS.WEB) {
			String googlePlayLink = AppFramework.getCurrentApp().getGooglePlayLink();
			// A badge is added only when the app has a Google Play link; a null link adds nothing.
			if (googlePlayLink != null) {
				// AppFramework.startTime is appended as a query string, so the badge image URL
				// changes with each framework start.
				clearBoth.addChild(new EnclosedText(
						"<a href=\"" + googlePlayLink
								+ "\"><img style=\"border:0px;width:162px;height:48px;\" alt=\"Get it on Google Play\"  src=\"/images/badge-app-store-google-play.png?"
								+ AppFramework.startTime + "\">",
						"</a>"));
			}

			// The iTunes link is looked up for the session's language code, and a null result
			// skips the badge.
			String iTunesLink = AppFramework.getCurrentApp().getITunesLink(AppFramework.getSessionState().getLanguageCode());
			if (iTunesLink != null) {
				clearBoth.addChild(new EnclosedText(
						"<a href=\"" + iTunesLink
								+ "\"><img style=\"border:0px;width:162px;height:48px;\" alt=\"Get it on iTunes\" src=\"/images/badge-app-store-apple.png?"
								+ AppFramework.startTime + "\">",
						"</a>"));
			}
		} else {
			// Off the web the persisted session record is loaded for its language code, which goes
			// into the home page URL shown as small plain text.
			Session session = AppFramework.getPersistency().findById(Session.class, AppFramework.getSessionId());
			clearBoth.addChild(new EnclosedText("<span style='font-size:10pt'>https://vendor.example" + SiteStructureUrls.getUrl(
					AppFramework.getCurrentApp(), SiteStructureLink.HOME, session.languageCode), "</span>"));
		}
	}
}
