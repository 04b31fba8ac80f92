/*
 * App header bar: a flex row with HeaderLeading on the left and a button holder on the right,
 * rebuilt on each attach. Only FeedbackButton and MenuButton can be added from outside, and they
 * land in the holder, while buildHeader uses super.addChild for the two fixed parts. The title
 * changes by script on the .title element that TitleText renders.
 */
package com.briverex.core.component.application.header;

import com.briverex.core.component.lib.Component;
import com.briverex.core.framework.AppFramework;

import org.apache.commons.lang3.StringEscapeUtils;

public class TitleBar extends Component {

	/**
	 * The holder is reused across rebuilds, so old buttons are removed through detachChildren
	 * rather than by replacing the holder.
	 */
	private final HeaderMargin buttonHolder = new HeaderMargin();

	/**
	 * Only header buttons may be added; they are placed in the button holder.
	 */
	@Override
	public void addChild(Component c) {
		if (c instanceof FeedbackButton || c instanceof MenuButton) {
			buttonHolder.addChild(c);
		} else {
			// Any other component type fails, which keeps the direct children limited to the two
			// parts added in buildHeader.
			throw new RuntimeException();
		}
	}

	public void buildHeader() {
		detachChildren();
		super.addChild(new HeaderLeading());
		super.addChild(buttonHolder);
		resetTitle();
		// Emptying the holder drops buttons left from before the rebuild, and callers such as
		// SyncStatus add buttons afterwards.
		buttonHolder.detachChildren();
		executeScript("me.find(\".title\").show();");
	}

	public void clearButtons() {
		buttonHolder.detachChildren();
	}

	public void setTitle(String title) {
		// Escaping for a JavaScript string keeps a quote in the title, e.g. It's, from ending the
		// quoted literal.
		executeScript("me.find('.title').text('" + StringEscapeUtils.escapeEcmaScript(title) + "');");
	}

	public void resetTitle() {
		// The default title is the translation of the current app id.
		setTitle(AppFramework.translate(AppFramework.getCurrentAppId()));
	}

	@Override
	protected void attach() {
		super.attach();
		buildHeader();
	}

	@Override
	protected String getOpenTag() {
		return "<div class='wikit-color-3' style='display:flex;justify-content:space-between;height:56px;border-radius: 0px;border:0px;" +
				"box-shadow: 0 2px 2px 0 rgba(0,0,0,.14),0 3px 1px -2px rgba(0,0,0,.2),0 1px 5px 0 rgba(0,0,0,.12);'>";
	}
}
