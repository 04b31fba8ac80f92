/*
 * Screen listing the home cards in a fixed order, rebuilt from the session bean on each
 * getChildren call. First comes an instructions video card in test mode, then a rating card under
 * the conditions below, then whatever the controller's fillHomeCards adds.
 */
package com.briverex.core.component.application;

import com.briverex.core.component.application.base.Screen;
import com.briverex.core.component.application.cards.InstructionsCard;
import com.briverex.core.component.application.cards.RateCard;
import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.framework.OS;
import com.briverex.core.persistency.beans.Session;

import java.util.LinkedList;
import java.util.List;

public class HomeCards extends Screen {

	public HomeCards(boolean includeExtraCards) {
		this.includeExtraCards = includeExtraCards;
	}

	private final boolean includeExtraCards;

	@Override
	public List<Card> getChildren() {
		// The session bean is loaded under the session id.
		Session session = AppFramework.getPersistency().findById(Session.class,
				AppFramework.getSessionId());
		List<Card> children = new LinkedList<Card>();

		// The instructions card needs test mode, the session's opt-out unset and a non-null video
		// id for the current app.
		if (AppFramework.isTestMode()) {
			if (!session.dontShowInstructionVideoCard) {
				String videoId = AppFramework.getCurrentApp()
						.getInstructionsYouTubeVideoId();
				if (videoId != null) {
					children.add(new InstructionsCard(videoId, true));
				}
			}
		}
		// ask for a rating only after the first day of use
		if (AppFramework.getOs()  != OS.WEB
				&& session.isEligibleForRateQuestion && !session.dontShowRateMe
				&& System.currentTimeMillis()
						- session.firstUseTimestamp.longValue() > 24 * 60 * 60 * 1000L) {
			// Never on web. 24 * 60 * 60 * 1000L = 86,400,000 ms, computed as long.
			// firstUseTimestamp must be non-null, or unboxing it throws.
			children.add(new RateCard());
		}
		// Controller cards are appended after the built-in ones; includeExtraCards is used only
		// here.
		AppFramework.getCurrentController().fillHomeCards(children,
				includeExtraCards);
		return children;
	}

}
