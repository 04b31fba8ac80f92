/*
 * Clickable drawer row showing a Material icon and a translated label, and the Task passed in is
 * handed to the Component constructor.
 */
package com.briverex.core.component.application.drawer;

import com.briverex.core.component.lib.Component;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.component.lib.misc.Icon;
import com.briverex.core.framework.AppFramework;

import org.apache.commons.lang3.StringEscapeUtils;

public class DrawerItem extends Component {

	private final Icon icon;
	private final String label;

	public DrawerItem(String labelKey, Icon icon, Task task) {
		super(task);
		// label holds the translation key, which getOpenTag translates each time the tag is built.
		label = labelKey;
		this.icon = icon;
	}

	@Override
	protected String getOpenTag() {
		// The translated text is HTML-escaped before it enters the markup, while the icon code
		// goes in as is.
		return "<div class=\"wikit-navigation clickable\"><i class=\"material-icons wikit-navigation-icon\">"
				+ icon.getCode() + "</i><span class='wikit-navigation-text'>"
				+ StringEscapeUtils.escapeHtml4(AppFramework.translate(label)) + "</span>";
	}
}
