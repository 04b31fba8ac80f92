/*
 * Side drawer whose entries are rebuilt from scratch on every attach and whenever buildDrawer is
 * called. Home always comes first, then what the current controller adds, then optional entries
 * chosen by test mode, license state and the current app, and the logout item always comes last.
 * Each entry's Task forwards to AppPage.current() or opens a card.
 */
package com.briverex.core.component.application.drawer;

import com.briverex.core.component.application.AppPage;
import com.briverex.core.component.application.ShowcaseCards;
import com.briverex.core.component.application.cards.ContactCard;
import com.briverex.core.component.application.cards.InstructionsCard;
import com.briverex.core.component.lib.Component;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.component.lib.misc.Icon;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.framework.OS;
import com.briverex.core.model.App;
import com.briverex.core.sitestructure.SiteStructureLink;
import com.briverex.core.sitestructure.SiteStructureUrls;

public class NavigationDrawer extends Component {

	public void buildDrawer() {
		// Old children are detached first, so repeated builds do not stack duplicate entries.
		detachChildren();
		DrawerContents drawerContents = new DrawerContents();
		addChild(drawerContents);

		drawerContents.addChild(new DrawerItem("drawer.home", Icon.HOME, new Task() {
			@Override
			public void invoke() {
				AppPage.current().showHome();
			}
		}));

		// The controller's own entries follow Home directly and so come before the shared entries
		// below.
		AppFramework.getCurrentController().fillDrawer(drawerContents);

		// The instructions entry needs both test mode and a video id, and the id is fetched again
		// on click rather than captured here.
		if (AppFramework.isTestMode() && AppFramework.getCurrentApp().getInstructionsYouTubeVideoId() != null) {
			drawerContents.addChild(new DrawerItem("instructions.title", Icon.PLAY, new Task() {
				@Override
				public void invoke() {
					String videoId = AppFramework.getCurrentApp().getInstructionsYouTubeVideoId();
					AppPage.current().showComponent(new InstructionsCard(videoId, false));
				}
			}));
		}

		// Without a valid license a premium entry leads to the start page.
		if (!AppFramework.hasValidLicense()) {
			drawerContents.addChild(new DrawerItem("premium.button", Icon.LOCK_CLOSED, new Task() {
				@Override
				public void invoke() {
					AppPage.current().showStartPage();
				}
			}));
		}

		DrawerItem languageItem = new DrawerItem("card.your.language.title", Icon.LANGUAGE, new Task() {
			@Override
			public void invoke() {
				AppPage.current().showLanguagePage();
			}
		});
		drawerContents.addChild(languageItem);
		languageItem.setAutomationId("drawerItemYourLanguage");

		drawerContents.addChild(new DrawerItem("card.contact.title", Icon.EMAIL, new Task() {
			@Override
			public void invoke() {
				AppPage.current().showComponent(new ContactCard());
			}
		}));

		// The INTRO app leaves out the terms, privacy and other-apps entries, while every other
		// app gets all three.
		if (AppFramework.getCurrentApp() != App.INTRO) {
			drawerContents.addChild(new DrawerItem("terms.title", Icon.READ, new Task() {
				@Override
				public void invoke() {
					AppPage.current().showTerms();
				}
			}));

			drawerContents.addChild(new DrawerItem("privacy.title", Icon.READ, new Task() {
				@Override
				public void invoke() {
					AppPage.current().showPrivacy();
				}
			}));

			drawerContents.addChild(new DrawerItem("other.apps", Icon.APPS, new Task() {
				@Override
				public void invoke() {
					// On the web the browser navigates to the INTRO home URL for the session
					// language; other platforms show a ShowcaseCards page in the app.
					if (AppFramework.getOs() == OS.WEB) {
						executeScript("window.location='" + SiteStructureUrls.getUrl(App.INTRO, SiteStructureLink.HOME, AppFramework.getSessionState().getLanguageCode()) + "';");
					} else {
						AppPage.current().showPage(new ShowcaseCards());
					}
				}
			}));
		}

		// The logout item decides on its own attach whether it is visible.
		drawerContents.addChild(new DrawerLogoutItem());
	}

	@Override
	protected void attach() {
		super.attach();
		// Building after super.attach() makes the entries reflect the license, app and session at
		// that moment.
		buildDrawer();
	}

	@Override
	protected String getOpenTag() {
		return "<div class='wikit-drawer drawer dw-xs-10 dw-sm-7 dw-md-4 fold'>";
	}
}
