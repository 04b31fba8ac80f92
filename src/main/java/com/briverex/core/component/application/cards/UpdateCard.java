/*
 * Shows a highlighted update card that logs update_app_view each time attach runs. Its one button
 * logs update_app_ok and opens the current app's store page.
 */
package com.briverex.core.component.application.cards;

import com.briverex.core.component.lib.buttons.PrimaryButton;
import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.component.lib.cards.CardIcon;
import com.briverex.core.component.lib.misc.Icon;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.component.lib.text.FormattedText;
import com.briverex.core.framework.AppFramework;

public class UpdateCard extends Card {

	public UpdateCard() {
		super("card.update.title");
	}

	@Override
	public void attach() {
		super.attach();
		addChild(new CardIcon(Icon.NEW_RELEASE));
		addChild(new FormattedText("card.update.text"));

		// The view event is logged on attach, before any click.
		AppFramework.trackEvent("update_app_view");
		addChild(new PrimaryButton("buttons.go.to.app.store", new Task() {
			@Override
			public void invoke() {
				AppFramework.trackEvent("update_app_ok");
				AppFramework.openStorePage(AppFramework.getCurrentApp());
			}
		}));
	}

	@Override
	protected boolean isHighlighted() {
		return true;
	}
}
