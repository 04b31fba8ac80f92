/*
 * Highlighted card with contact text, a button that opens an email draft, and an email icon.
 */
package com.briverex.core.component.application.cards;

import com.briverex.core.component.lib.buttons.Button;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.component.lib.cards.CardIcon;
import com.briverex.core.component.lib.misc.EnclosedText;
import com.briverex.core.component.lib.misc.Icon;
import com.briverex.core.framework.AppFramework;
import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Contact card: five translated lines, each escaped for HTML, followed by the literal address.
 */
public class ContactCard extends Card {

	public ContactCard() {
		super("card.contact.title");
	}

	@Override
	protected boolean isHighlighted() {
		return true;
	}

	@Override
	public void attach() {
		super.attach();
		// Each line is escaped before the <br/> tags are joined in, so markup in translations
		// shows as text while the breaks stay markup.
		String line1 = StringEscapeUtils.escapeHtml4(AppFramework.translate("card.contact.line1"));
		String line2 = StringEscapeUtils.escapeHtml4(AppFramework.translate("card.contact.line2"));
		String line3 = StringEscapeUtils.escapeHtml4(AppFramework.translate("card.contact.line3"));
		String line4 = StringEscapeUtils.escapeHtml4(AppFramework.translate("card.contact.line4"));
		String line5 = StringEscapeUtils.escapeHtml4(AppFramework.translate("card.contact.line5"));
		addChild(new EnclosedText("<div style='margin: 24px 0 16px;'>" + line1
				+ "<br/>" + line2 + "<br/>" + line3 + "<br/>" + line4 + "<br/>"
				+ line5 + "<br/>contact@vendor.example", "</div>"));
		// The button delegates to onContactClick, which asks the framework to compose an email to
		// the same address shown in the text.
		addChild(new Button("card.contact.button.2", new Task() {
			@Override
			public void invoke() {
				onContactClick();
			}
		}));
		// The icon is added after the text and the button.
		addChild(new CardIcon(Icon.EMAIL));
	}

	private void onContactClick() {
		AppFramework.composeEmail("contact@vendor.example");
	}
}
