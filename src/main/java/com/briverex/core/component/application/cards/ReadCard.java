/*
 * Shows a card with text and buttons for the terms and privacy pages of the current AppPage. The
 * two actions are fields so the terms task serves both the terms button and the clickable read
 * icon.
 */
package com.briverex.core.component.application.cards;

import com.briverex.core.component.application.AppPage;
import com.briverex.core.component.lib.buttons.Button;
import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.component.lib.cards.CardIcon;
import com.briverex.core.component.lib.misc.Icon;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.component.lib.text.FormattedText;

public class ReadCard extends Card {

	private final Task privacyAction = new Task() {
		@Override
		public void invoke() {
			// AppPage.current() is resolved when the button is clicked, not when the card is
			// built.
			AppPage.current().showPrivacy();
		}
	};

	private final Task termsAction = new Task() {
		@Override
		public void invoke() {
			AppPage.current().showTerms();
		}
	};

	public ReadCard() {
		super("card.read.title");
	}

	@Override
	public void attach() {
		super.attach();
		addChild(new FormattedText("card.read.text"));
		addChild(new Button("terms.title", termsAction));
		addChild(new Button("privacy.title", privacyAction));
		// The icon reuses termsAction, so clicking it opens the terms just like the terms button.
		addChild(new CardIcon(Icon.READ, termsAction));
	}

}
