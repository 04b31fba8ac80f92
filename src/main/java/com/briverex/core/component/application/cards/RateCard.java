/*
 * Shows a highlighted rating card that logs rate_view each time attach runs and offers a store
 * button and a hide button. The session record is loaded once in attach and captured by both
 * button handlers. Each handler sets dontShowRateMe, updates the record and logs rate_yes or
 * rate_no, and the store button also opens the current app's store page.
 */
package com.briverex.core.component.application.cards;

import com.briverex.core.component.lib.buttons.Button;
import com.briverex.core.component.lib.buttons.PrimaryButton;
import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.component.lib.cards.CardIcon;
import com.briverex.core.component.lib.misc.Icon;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.component.lib.text.FormattedText;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.persistency.beans.Session;

public class RateCard extends Card {

	public RateCard() {
		super("card.rate.title");
	}

	@Override
	public void attach() {
		super.attach();

		// Declared final so the anonymous handlers can capture this one instance; both buttons
		// write back the record as loaded at attach time.
		final Session session = AppFramework.getPersistency().findById(Session.class, AppFramework.getSessionId());

		addChild(new CardIcon(Icon.SHARE));
		addChild(new FormattedText("card.rate.text"));

		AppFramework.trackEvent("rate_view");

		addChild(new PrimaryButton("buttons.go.to.app.store", new Task() {
			@Override
			public void invoke() {
				// Here detach runs before the write, while the hide button detaches last.
				detach();
				session.dontShowRateMe = true;
				AppFramework.getPersistency().update(session);
				AppFramework.trackEvent("rate_yes");
				AppFramework.openStorePage(AppFramework.getCurrentApp());
			}
		}));

		addChild(new Button("buttons.hide", new Task() {
			@Override
			public void invoke() {
				session.dontShowRateMe = true;
				AppFramework.getPersistency().update(session);
				AppFramework.trackEvent("rate_no");
				detach();
			}
		}));
	}

	@Override
	protected boolean isHighlighted() {
		return true;
	}
}
