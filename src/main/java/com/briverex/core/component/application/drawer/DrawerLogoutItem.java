/*
 * Drawer entry for logging out of the Google session, visible only when that session has a user
 * name. A click hides the drawer and asks for confirmation, and a yes clears the stored Google
 * session and the session state's copy, then resets the page and returns home.
 */
package com.briverex.core.component.application.drawer;

import com.briverex.core.component.application.AppPage;
import com.briverex.core.component.lib.Component;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.component.lib.dialog.YesNoDialog;
import com.briverex.core.component.lib.misc.Image;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.google.GoogleSessionManager;

import org.apache.commons.lang3.StringEscapeUtils;

public class DrawerLogoutItem extends Component {

	private String logoutText;

	@Override
	protected void attach() {
		// The user name is read on each attach, and logoutText is built from the "logout" key with
		// the name as format argument before super.attach(). getOpenTag reads the same field.
		String googleUserName = new GoogleSessionManager().getSession().googleUserName;
		if (googleUserName != null) {
			logoutText = AppFramework.translateFormatArgs("logout", false, new Object[]{googleUserName});
		}
		super.attach();
		if (logoutText == null) {
			// Without a user name the item is still attached but hidden.
			hide();
		} else {
			Image googleImage = new Image("images/google.png");
			addChild(googleImage);
			googleImage.addClass("wikit-navigation-icon");

			setClickListener(new Task() {
				@Override
				public void invoke() {
					// The drawer is closed by script before the dialog opens.
					executeScript("wikit.hideDrawer();");
					new YesNoDialog("logout.areyousure") {
						@Override
						public void onAnswer(boolean areYouSure) {
							if (areYouSure) {
								// Both the persisted Google session and the in-memory reference
								// are cleared, so checks such as SyncStatus's googleSession test
								// then see no login.
								new GoogleSessionManager().clearSession();
								AppFramework.getSessionState().googleSession = null;
								AppPage.current().resetState();
								AppPage.current().showHome();
							}
						}
					};
				}
			});
		}
	}

	@Override
	protected String getOpenTag() {
		return "<div class=\"wikit-navigation clickable\"><span class='wikit-navigation-text'>" + StringEscapeUtils.escapeHtml4(logoutText) + "</span>";
	}
}
