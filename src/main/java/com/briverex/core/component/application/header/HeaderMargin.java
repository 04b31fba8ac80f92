/*
 * Spaced container that TitleBar uses as its button holder on the right side of the header.
 */
package com.briverex.core.component.application.header;

import com.briverex.core.component.lib.Component;

public class HeaderMargin extends Component {

	public HeaderMargin() {
	}

	@Override
	protected String getOpenTag() {
		return "<div style='margin-top:10px;margin-right:20px;vertical-align: top;'>";
	}
}
