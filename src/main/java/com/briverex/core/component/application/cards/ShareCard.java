/*
 * Shows a share card whose button logs share_app and shares the current app's home page address in
 * the session language. Outside the web it adds a second button that logs rate and opens the app's
 * store page.
 */
package com.briverex.core.component.application.cards;

import com.briverex.core.component.lib.buttons.Button;
import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.component.lib.cards.CardIcon;
import com.briverex.core.component.lib.misc.Icon;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.component.lib.text.FormattedText;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.framework.OS;
import com.briverex.core.sitestructure.SiteStructureLink;
import com.briverex.core.sitestructure.SiteStructureUrls;

public class ShareCard extends Card {

	public ShareCard() {
		super("card.share.title");
	}

	@Override
	public void attach() {
		super.attach();
		addChild(new FormattedText("card.share.text"));
		addChild(new Button("card.share.button", new Task() {
			@Override
			public void invoke() {
				AppFramework.trackEvent("share_app");
				// The URL is built at click time, so it uses the session language at that moment.
				AppFramework.shareText("https://vendor.example" + SiteStructureUrls.getUrl(AppFramework.getCurrentApp(),
						SiteStructureLink.HOME, AppFramework.getSessionState().getLanguageCode()));
			}
		}));

		// The store button is added only off the web.
		if (AppFramework.getOs() != OS.WEB) {
			addChild(new Button("card.rate.title", new Task() {
				@Override
				public void invoke() {
					AppFramework.trackEvent("rate");
					AppFramework.openStorePage(AppFramework.getCurrentApp());
				}
			}));
		}

		addChild(new CardIcon(Icon.SHARE));
	}

}
