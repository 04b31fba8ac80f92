/*
 * Empty div with class title that TitleBar fills by script; it stays on one line and cuts
 * overflowing text with an ellipsis.
 */
package com.briverex.core.component.application.header;

import com.briverex.core.component.lib.Component;

public class TitleText extends Component {

	@Override
	protected String getCloseTag() {
		return "</div>";
	}

	@Override
	protected String getOpenTag() {
		return "<div class='title' style='margin-left:15px; margin-top:18px;margin-bottom:16px;font-size: 20px;line-height: 1;letter-spacing: .02em;overflow:hidden;white-space:nowrap;text-overflow:ellipsis;'>";
	}
}
