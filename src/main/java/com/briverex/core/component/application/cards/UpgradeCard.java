package com.briverex.core.component.application.cards;

import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.component.lib.cards.CardIcon;
import com.briverex.core.component.lib.misc.EnclosedText;
import com.briverex.core.component.lib.misc.Icon;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.model.App;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Explains the lite version against the full one. It reuses the web promote title.
 */
public class UpgradeCard extends Card {

	public UpgradeCard() {
		super("card.promote.title.ON_WEB");
	}

	@Override
	public void attach() {
		super.attach();

		addChild(new CardIcon(Icon.LOCK_CLOSED));

		StringBuilder text = new StringBuilder();
		App currentApp = AppFramework.getCurrentApp();
		App fullVersionApp = currentApp.getFullVersionApp();

		appendQuoted(text, "card.upgrade.lite.explain.1",
				AppFramework.translate(AppFramework.getAppId(currentApp)));
		appendBreak(text);

		appendQuoted(text, "card.upgrade.lite.explain.2",
				AppFramework.translate(AppFramework.getAppId(fullVersionApp)));
		appendBullet(text, "card.upgrade.lite.explain.2.feature.1");
		// The second bullet gets the translated "premium.ad.RES" text, formatted with the current
		// app id.
		appendBullet(text, "card.upgrade.lite.explain.2.feature.2", AppFramework.translateFormat("premium.ad.RES", new Object[]{AppFramework.getAppId(currentApp)}));
		appendBreak(text);

		appendQuoted(text, "card.upgrade.lite.explain.3", AppFramework.translate(AppFramework.getAppId(
				fullVersionApp)));
		addChild(new EnclosedText("<div>" + text.toString(), "</div>"));

		addChild(new com.briverex.core.component.lib.buttons.PrimaryButton("buttons.go.to.app.store", new Task() {
			@Override
			public void invoke() {
				// Opens the full version app's store page, not the current one's.
				AppFramework.openStorePage(AppFramework.getCurrentApp().getFullVersionApp());
			}
		}));
	}

	private void appendBullet(StringBuilder text, String key, Object ... args) {
		text.append("* " + StringEscapeUtils.escapeHtml4(AppFramework.translateFormatArgs(key, false, args)) + "<br/>");
	}

	// Translates the key and renders the quoted argument in bold quotes
	private void appendQuoted(StringBuilder text, String key, String quoted) {
		// The quoted value goes through the same escapeHtml4 call as the translation so replace can find
		// it. With a translation like "Try {0}" and "Pro", the result is "Try
		// <b>&quot;Pro&quot;</b>". Every occurrence is replaced.
		String translated = StringEscapeUtils.escapeHtml4(AppFramework.translateFormatArgs(key, false, new Object[]{quoted}));
		quoted = StringEscapeUtils.escapeHtml4(quoted);
		text.append(translated.replace(quoted, "<b>&quot;" + quoted + "&quot;</b>"));
		text.append("<br/>");
	}

	private void appendBreak(StringBuilder text) {
		text.append("<br/>");
	}

	@Override
	public int columnCount() {
		return 8;
	}

	@Override
	protected boolean isHighlighted() {
		return true;
	}
}
