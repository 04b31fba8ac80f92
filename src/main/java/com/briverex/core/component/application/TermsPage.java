/*
 * Highlighted eight-column card that builds the terms from numbered translation keys into one HTML
 * block: one <p> per paragraph, with an optional <h4> title.
 */
package com.briverex.core.component.application;

import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.component.lib.misc.EnclosedText;
import com.briverex.core.framework.AppFramework;

public class TermsPage extends Card {

	public TermsPage() {
		super("terms.title");
	}

	@Override
	public int columnCount() {
		return 8;
	}

	@Override
	public void attach() {
		super.attach();
		StringBuilder builder = new StringBuilder();
		builder.append("<div>");
		int paragraphCounter = 0;
		// Keys are terms.paragraphN.title and terms.paragraphN.lineM, counted from 0. For example,
		// paragraph0.title and .line0 give one single-line paragraph, and a missing
		// paragraph1.title ends the loop, so numbering must have no gaps.
		for (;;) {
			String paragraphTitle = AppFramework.translate("terms.paragraph"
					+ paragraphCounter + ".title");
			if (paragraphTitle == null) {
				break;
			}
			// An empty title still opens a paragraph but emits no heading; only a null title stops
			// the loop.
			if (paragraphTitle.length() > 0) {
				builder.append("<h4>" + paragraphTitle + "</h4>");
			}
			builder.append("<p>");
			int lineCounter = 0;
			for (;;) {
				String line = AppFramework.translate("terms.paragraph"
						+ paragraphCounter + ".line" + lineCounter);
				if (line == null) {
					break;
				}
				// Lines are appended as translated, unescaped, each followed by a space.
				builder.append(line).append(" ");
				lineCounter++;
			}
			builder.append("</p>");
			paragraphCounter++;
		}
		addChild(new EnclosedText(builder.toString(), "</div>"));
	}

	@Override
	protected boolean isHighlighted() {
		return true;
	}

}
