/*
 * Header button drawn as a Material icon, or as a styled text span when no icon is set. The click
 * Task goes to the Component constructor, TitleBar accepts this class as a button, and SyncStatus
 * builds its refresh and sync buttons from it.
 */
package com.briverex.core.component.application.header;

import com.briverex.core.component.lib.Component;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.component.lib.misc.Icon;
import com.briverex.core.framework.AppFramework;

import org.apache.commons.lang3.StringEscapeUtils;

public class FeedbackButton extends Component {

	private final Icon icon;
	private final String textKey;
	private Object[] arguments;

	public FeedbackButton(Icon icon, Task task) {
		super(task);
		this.icon = icon;
		this.textKey = null;
	}

	@Override
	protected String getOpenTag() {
		// With an icon the button is an i element whose text is the icon code.
		if (icon != null) {
			return "<i "
					+ "class=\"material-icons wikit-click-feedback wikit-color-3\" style='margin-left:10px;margin-right:10px;margin-top:5px;vertical-align: top;'>"
					+ icon.getCode();
		}
		// Otherwise the text is translated and HTML-escaped inside an uppercase span 36 px high.
		return "<span class='wikit-click-feedback wikit-color-1' style='display: inline-block; text-transform: uppercase; " +
				"text-align:center;border: none; border-radius: 2px;height: 36px;min-width: 64px;padding: 0 8px;font-size: 14px;" +
				"font-weight: 500;letter-spacing: 0;overflow: hidden;line-height: 36px;vertical-align: top;'>"
				+ StringEscapeUtils.escapeHtml4(AppFramework.translateFormatArgs(textKey, false, arguments));

	}

	@Override
	protected String getCloseTag() {
		// This repeats the icon test of getOpenTag so that the closing tag matches the opening
		// one.
		if (icon != null) {
			return "</i>";
		}
		return "</span>";
	}
}
