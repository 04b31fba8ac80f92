/*
 * Header icon that opens the small drawer through an inline onclick calling
 * wikit.showSmallDrawer(), showing the SMALL_MENU icon code as its text.
 */
package com.briverex.core.component.application.header;

import com.briverex.core.component.lib.Component;
import com.briverex.core.component.lib.misc.Icon;

public class MenuButton extends Component {

	public MenuButton() {
	}

	@Override
	protected void attach() {
		super.attach();
		// The automation id is set on each attach, after super.attach().
		setAutomationId("header-menu-button");
	}

	@Override
	protected String getOpenTag() {
		return "<i onclick='wikit.showSmallDrawer()' "
				+ "class=\"clickable material-icons wikit-click-feedback wikit-color-3\" "
				+ "style='margin-left:10px;"
				+ "margin-right:10px;margin-top:5px;vertical-align: top;'>"
				+ Icon.SMALL_MENU.getCode();
	}

	@Override
	protected String getCloseTag() {
		// Closes the i element opened in getOpenTag.
		return "</i>";
	}

}
