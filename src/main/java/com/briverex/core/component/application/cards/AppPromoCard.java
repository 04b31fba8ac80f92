package com.briverex.core.component.application.cards;

import com.briverex.core.component.lib.buttons.PrimaryButton;
import com.briverex.core.component.lib.buttons.WebLink;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.component.lib.misc.ClearBoth;
import com.briverex.core.component.lib.misc.EnclosedText;
import com.briverex.core.component.lib.misc.Image;
import com.briverex.core.component.lib.text.FormattedText;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.framework.OS;
import com.briverex.core.model.App;
import com.briverex.core.sitestructure.SiteStructureLink;
import com.briverex.core.sitestructure.SiteStructureUrls;
import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Promo card for another app; its title key and logo path both come from the app code.
 */
public class AppPromoCard extends Card {

	private final App app;

	public AppPromoCard(App app) {
		super("application." + app.getCode());
		this.app = app;
	}

	@Override
	public void attach() {
		super.attach();
		Image logo = new Image("images/logo-" + app.getCode() + ".png");
		logo.setWidth(120);
		addChild(logo);
		logo.addCss("float", "right");
		logo.addCss("padding", "5px");
		addChild(new EnclosedText("<span><br/>", "</span>"));
		// Web shows the payoff text, other platforms the promote text.
		if (AppFramework.getOs() == OS.WEB) {
			addChild(new FormattedText("shop." + app.getCode() + ".payoff"));
		} else {
			addChild(new FormattedText("shop." + app.getCode() + ".promote"));
		}
		ClearBoth clear = new ClearBoth();
		addChild(clear);
		clear.addChild(new EnclosedText("<span><br/>", "</span>"));
		if (AppFramework.getOs()  != OS.WEB) {
			String appName = AppFramework.translate("application."
					+ app.getCode());
			// The replacement matches only when the processed question contains the processed app
			// name wrapped in &quot; entities; otherwise the question is shown unchanged.
			String question = StringEscapeUtils.escapeHtml4((AppFramework.translateFormatArgs(
					"card.promote.question", false, appName)));
			String escapedAppName = StringEscapeUtils.escapeHtml4(appName);
			// make the quoted app name bold
			String html = question.replace("&quot;" + escapedAppName + "&quot;",
					"<b>&quot;" + escapedAppName + "&quot;</b>");
			addChild(new EnclosedText("<span>" + html, "</span>"));
		}
		// Web links to the app's home URL in the session language; elsewhere a button opens the
		// app's store page.
		if (AppFramework.getOs() == OS.WEB) {
			addChild(new WebLink("drawer.home", SiteStructureUrls.getUrl(app,
					SiteStructureLink.HOME, AppFramework.getSessionState()
							.getLanguageCode())));
		} else {
			addChild(new PrimaryButton("buttons.go.to.app.store", new Task() {
				@Override
				public void invoke() {
					// Tracked as "promote_" plus the app code before its store page opens.
					AppFramework.trackEvent("promote_" + app.getCode());
					AppFramework.openStorePage(app);
				}
			}));
		}
	}

	@Override
	protected boolean isHighlighted() {
		return true;
	}

}
