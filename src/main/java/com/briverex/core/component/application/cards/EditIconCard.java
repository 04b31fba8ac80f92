package com.briverex.core.component.application.cards;

import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.component.lib.cards.CardIcon;
import com.briverex.core.component.lib.misc.Icon;

/**
 * Untitled card showing one icon; subclasses override getIcon to choose it, EDIT by
 * default.
 */
public class EditIconCard extends Card {

	protected EditIconCard() {
		super((String) null);
	}

	@Override
	public int columnCount() {
		return 8;
	}

	@Override
	protected boolean isHighlighted() {
		return true;
	}

	@Override
	protected void attach() {
		super.attach();
		addChild(new CardIcon(getIcon()));
	}

	protected Icon getIcon() {
		return Icon.EDIT;
	}
}
