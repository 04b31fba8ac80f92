/*
 * Highlighted card titled with the INTRO app name. It shows the logo floated right, then one HTML
 * block: an escaped intro line, five escaped bullet lines, a blank line and a second intro line. A
 * clearing element with a trailing break follows. formatLine and bulletLine escape only the
 * translated text, so the markup they add survives.
 */
package com.briverex.core.component.application;

import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.component.lib.misc.ClearBoth;
import com.briverex.core.component.lib.misc.EnclosedText;
import com.briverex.core.component.lib.misc.Image;
import com.briverex.core.framework.AppFramework;
import org.apache.commons.lang3.StringEscapeUtils;

public class IntroPage extends Card {

	public IntroPage() {
		super("application.INTRO");
	}

	@Override
	public void attach() {
		super.attach();
		// The fixed width and right float let the text wrap beside the logo. The ClearBoth added
		// last keeps later content below the floated image.
		Image logo = new Image("images/logo-INTRO.png");
		logo.setWidth(120);
		addChild(logo);
		logo.addCss("float", "right");
		logo.addCss("padding", "5px");
		String text1 = formatLine("website.text1");
		String text1item1 = bulletLine("website.text1.item1");
		String text1item2 = bulletLine("website.text1.item2");
		String text1item3 = bulletLine("website.text1.item3");
		String text1item4 = bulletLine("website.text1.item4");
		String text1item5 = bulletLine("website.text1.item5");
		String text2 = formatLine("website.text2");
		// The five bullets are joined in key order item1 to item5, with an extra break before
		// text2.
		addChild(new EnclosedText("<div>" + text1 + text1item1 + text1item2
				+ text1item3 + text1item4 + text1item5 + "<span><br/></span>"
				+ text2, "</div>"));
		ClearBoth clear = new ClearBoth();
		addChild(clear);
		clear.addChild(new EnclosedText("<span><br/>", "</span>"));
	}

	/**
	 * escapeHtml4 gets only the translated text; the line break is appended after it.
	 */
	private String formatLine(String key, Object... args) {
		return StringEscapeUtils.escapeHtml4(AppFramework.translateFormatArgs(key, true, args))
				+ "<br/>";
	}

	private String bulletLine(String key) {
		// The "* " marker and the break are added outside escapeHtml4.
		return "* "
				+ StringEscapeUtils.escapeHtml4(AppFramework.translate(key)) + "<br/>";
	}

	@Override
	protected boolean isHighlighted() {
		return true;
	}
}
