/*
 * Left part of the header: a flex row holding the back or menu button and the title, both added on
 * each attach, with min-width 0 so that the row can shrink and the title's ellipsis takes effect.
 */
package com.briverex.core.component.application.header;

import com.briverex.core.component.lib.Component;

public class HeaderLeading extends Component {

	@Override
	protected void attach() {
		super.attach();
		addChild(new BackButton());
		addChild(new TitleText());
	}

	@Override
	protected String getOpenTag() {
		return "<div style='display:flex;min-width: 0;'>";
	}
}
