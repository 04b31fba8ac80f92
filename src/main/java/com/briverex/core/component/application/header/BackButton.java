/*
 * Header icon that acts as the menu button on the home screen and as the back button elsewhere,
 * decided in the client by wikit.isHome at click time.
 */
package com.briverex.core.component.application.header;

import com.briverex.core.component.lib.Component;

public class BackButton extends Component {

	@Override
	protected void attach() {
		super.attach();
		// The handler finds the icon through the id menu-button set in getOpenTag and sends back
		// to the server with an empty argument list.
		addEventListener(
				"wikit.onClick($('#menu-button'), function() {"
						+ "if (wikit.isHome) {wikit.showDrawer();} "
						+ "else {wikit.remoteInterface('back', '[]');}});");
	}

	@Override
	protected String getCloseTag() {
		// Closes both the i and the wrapping div opened in getOpenTag.
		return "</i></div>";
	}

	@Override
	protected String getOpenTag() {
		return "<div style=\"margin-left:16px; margin-top:16px\">" +
				"<i id='menu-button' class='material-icons clickable wikit-color-3 wikit-click-feedback' automation-id='header-menu-back'>";
	}
}
