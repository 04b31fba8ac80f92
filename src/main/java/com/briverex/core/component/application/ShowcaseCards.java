/*
 * Screen listing promotion cards for the other showcase apps. On web the intro card comes first
 * and the language page last.
 */
package com.briverex.core.component.application;

import com.briverex.core.component.application.base.Screen;
import com.briverex.core.component.application.cards.AppPromoCard;
import com.briverex.core.component.application.cards.LanguagePage;
import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.framework.OS;
import com.briverex.core.model.App;

import java.util.LinkedList;
import java.util.List;

public class ShowcaseCards extends Screen {

	@Override
	public List<Card> getChildren() {
		List<Card> children = new LinkedList<Card>();
		if (AppFramework.getOs()  == OS.WEB) {
			children.add(new IntroPage());
		}
		// Skips the current app and, when the current app is lite, its full version. Every other
		// showcase app gets an AppPromoCard, in showCaseList order.
		for (App app : App.showCaseList()) {
			if (!isCurrentApp(app)
					&& !isFullVersionOfLite(app)) {
				children.add(new AppPromoCard(app));
			}
		}
		if (AppFramework.getOs()  == OS.WEB) {
			children.add(new LanguagePage());
		}
		return children;
	}

	/**
	 * Returns false whenever the current app is not lite, whatever getFullVersionApp gives.
	 */
	private boolean isFullVersionOfLite(App app) {
		return AppFramework.getCurrentApp().isLite()
				&& AppFramework.getCurrentApp().getFullVersionApp() == app;
	}

	private boolean isCurrentApp(App app) {
		return app == AppFramework.getCurrentApp();
	}
}
