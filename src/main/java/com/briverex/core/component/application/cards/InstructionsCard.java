/*
 * Shows a highlighted card with a play icon, instruction text and a button that plays the video
 * given to the constructor, plus an optional hide button. Both buttons load the current session
 * record, set dontShowInstructionVideoCard to true and write the record back. After that write,
 * the play button starts the video and the hide button detaches the card.
 */
package com.briverex.core.component.application.cards;

import com.briverex.core.component.lib.buttons.Button;
import com.briverex.core.component.lib.buttons.PrimaryButton;
import com.briverex.core.component.lib.cards.CardIcon;
import com.briverex.core.component.lib.misc.Icon;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.component.lib.text.FormattedText;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.persistency.beans.Session;

public class InstructionsCard extends EmbeddedVideoPage {

	/**
	 * Video identifier passed to playVideo when the primary button is clicked.
	 */
	private final String videoId;
	/**
	 * When false, attach adds no hide button, so playing the video is the only way this card sets
	 * the flag.
	 */
	private final boolean showHideButton;

	public InstructionsCard(String videoId, boolean showHideButton) {
		super("instructions.title");
		this.videoId = videoId;
		this.showHideButton = showHideButton;
	}

	@Override
	public void attach() {
		super.attach();
		addChild(new CardIcon(Icon.PLAY));
		addChild(new FormattedText("instructions.text"));
		addChild(new PrimaryButton("instructions.button", new Task() {
			@Override
			public void invoke() {
				AppFramework.trackEvent("instruction_video_play");
				// The session is loaded when the button is clicked, keyed by the session
				// id, so the update writes the record as it is then.
				Session session = AppFramework.getPersistency().findById(Session.class, AppFramework.getSessionId());
				session.dontShowInstructionVideoCard = true;
				AppFramework.getPersistency().update(session);
				playVideo(videoId);
			}
		}));
		// The hide button is decided once per attach from the constructor flag.
		if (showHideButton) {
			addChild(new Button("buttons.hide", new Task() {
				@Override
				public void invoke() {
					// Same load, set and update sequence as the play button; detach comes after
					// the write, so the flag is stored before the card is removed.
					Session session = AppFramework.getPersistency().findById(Session.class, AppFramework.getSessionId());
					session.dontShowInstructionVideoCard = true;
					AppFramework.getPersistency().update(session);
					detach();
				}
			}));
		}
	}

	@Override
	protected boolean isHighlighted() {
		return true;
	}

}
