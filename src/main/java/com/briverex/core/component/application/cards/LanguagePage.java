/*
 * Card that lists one radio button per entry of Translations.languages and preselects the
 * session's current language. Choosing a language writes it to the stored Session and to the live
 * session state, then resets the page state and shows home.
 */
package com.briverex.core.component.application.cards;

import com.briverex.core.component.application.AppPage;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.component.lib.cards.CardIcon;
import com.briverex.core.component.lib.misc.Icon;
import com.briverex.core.component.lib.radio.RadioButton;
import com.briverex.core.component.lib.radio.RadioGroup;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.framework.Translations;
import com.briverex.core.persistency.beans.Session;

public class LanguagePage extends Card {

	public LanguagePage() {
		super("card.your.language.title");
	}

	@Override
	public void attach() {
		super.attach();
		addChild(new CardIcon(Icon.LANGUAGE));
		RadioGroup radioGroup = new RadioGroup();
		addChild(radioGroup);
		radioGroup.setAutomationId("languageDropdown");
		for (final String language : Translations.languages) {
			// The label key is "language." plus the code, e.g. "language.de" for de, and the
			// button starts checked only when the code equals the session's language code.
			RadioButton radioButton = new RadioButton("language." + language, language.equals(AppFramework.getSessionState().getLanguageCode()), new Task() {
				@Override
				public void invoke() {
					Session session = AppFramework.getPersistency().findById(Session.class, AppFramework.getSessionId());
					// The event name records the old and the new code, e.g. change_language_en_de,
					// so it must be built before languageCode is overwritten.
					AppFramework.trackEvent("change_language_" + session.languageCode + "_" + language);
					session.languageCode = language;
					// Both the persisted session and the in-memory session state get the new code
					// before the page state is reset.
					AppFramework.getPersistency().save(session);
					AppFramework.getSessionState().setLanguageCode(language);
					AppPage.current().resetState();
					AppPage.current().showHome();
				}
			});
			radioGroup.addChild(radioButton);
			// The automation id follows the same pattern as the label key, e.g. language-de.
			radioButton.setAutomationId("language-" + language);
		}
	}
}
