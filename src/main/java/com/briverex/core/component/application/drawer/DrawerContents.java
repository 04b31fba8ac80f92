/*
 * Relatively positioned container that NavigationDrawer fills with its entries.
 */
package com.briverex.core.component.application.drawer;

import com.briverex.core.component.lib.Component;

public class DrawerContents extends Component {

	@Override
	protected String getOpenTag() {
		return "<div class='drawer-contents' style='position:relative'>";
	}
}
