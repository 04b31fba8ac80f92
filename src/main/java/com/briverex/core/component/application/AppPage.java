/*
 * Root page that owns the drawer, title bar, navigator, sync status and a shared modal dialog, and
 * routes screen changes through showPage or showComponent. showPage hands the screen to the
 * navigator's addPage, while showComponent uses replace. Each switch first sends client scripts to
 * hide the drawer, set the menu button and usually scroll to top. It then points the sync status
 * at the new page. Long operations go through runWithCallback: a message is shown, the client
 * echoes a 'start' event, and onEvent runs the stored callback. attach adds the children and picks
 * the first screen.
 */
package com.briverex.core.component.application;

import com.briverex.core.component.application.base.Navigator;
import com.briverex.core.component.application.base.Screen;
import com.briverex.core.component.application.cards.AppStoreBadgesCard;
import com.briverex.core.component.application.cards.LanguagePage;
import com.briverex.core.component.application.cards.PremiumPage;
import com.briverex.core.component.application.cards.UpdateCard;
import com.briverex.core.component.application.cards.UpgradeCard;
import com.briverex.core.component.application.drawer.NavigationDrawer;
import com.briverex.core.component.application.header.SyncStatus;
import com.briverex.core.component.application.header.TitleBar;
import com.briverex.core.component.lib.Component;
import com.briverex.core.component.lib.callback.Action;
import com.briverex.core.component.lib.dialog.MessageDialog;
import com.briverex.core.component.lib.dialog.ModalDialog;
import com.briverex.core.component.lib.dialog.SimpleMessage;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.framework.OS;
import com.briverex.core.google.ExceptionForModal;
import com.briverex.core.model.App;
import com.briverex.core.persistency.beans.GoogleSession;
import com.briverex.core.persistency.beans.Session;
import com.briverex.core.sitestructure.SiteStructureLink;
import com.briverex.core.util.Callback;
import com.briverex.core.util.ModalHandler;
import com.briverex.core.google.GoogleSessionManager;

public class AppPage extends Component {
	private final NavigationDrawer drawer = new NavigationDrawer();
	private final Navigator navigator = new Navigator();
	private final TitleBar bannerBar = new TitleBar();
	private final SyncStatus syncStatus = new SyncStatus();
	private final ModalDialog dialog = new ModalDialog();

	/**
	 * Relies on this page being the first child of the session root; any other first child makes
	 * the cast throw ClassCastException. Callbacks use this lookup instead of a captured
	 * reference.
	 */
	public static AppPage current() {
		return (AppPage) AppFramework.getSessionState().root.getChildren().get(0);
	}

	/**
	 * Detaching first clears whatever the previous user of the shared dialog left in it, so
	 * callers get an empty, visible modal to fill.
	 */
	public ModalDialog openDialog() {
		dialog.detachChildren();
		dialog.show();
		return dialog;
	}

	public Navigator getNavigator() {
		return navigator;
	}

	public TitleBar getBannerBar() {
		return bannerBar;
	}

	/**
	 * Same modal as openDialog, but returned without emptying or showing it.
	 */
	public ModalDialog getDialog() {
		return dialog;
	}

	/**
	 * PremiumPage calls this after a successful payment, before showHome, so the drawer and header
	 * are rebuilt.
	 */
	public void resetState() {
		drawer.buildDrawer();
		bannerBar.buildHeader();
	}

	/**
	 * Web gets store badges, isLite2 builds get an upgrade card, and anything else gets the
	 * premium page; each one replaces the current screen.
	 */
	public void showStartPage() {
		if (AppFramework.getOs()  == OS.WEB) {
			showComponent(new AppStoreBadgesCard());
		} else if (AppFramework.isLite2()) {
			showComponent(new UpgradeCard());
		} else {
			showComponent(new PremiumPage());
		}
	}

	public void showPage(Screen page) {
		showPage(page, true);
	}

	public void showPage(Screen page, boolean scrollToTop) {
		executeScript("wikit.hideDrawer();");
		// The flag is false only for a home screen: a HomeCards page, or a ShowcaseCards page when
		// the current app is INTRO (&& binds before ||). A ShowcaseCards page in any other app
		// still gets true.
		executeScript("wikit.updateMenuButton("
				+ !(page instanceof HomeCards || AppFramework.getCurrentApp() == App.INTRO
						&& page instanceof ShowcaseCards) + ");");
		if (scrollToTop) {
			executeScript("window.scrollTo(0, 0);");
		}
		// The page is registered as the sync status listener before it is handed to the navigator.
		syncStatus.setCurrentListener(page);
		navigator.addPage(page);
	}

	/**
	 * Unlike showPage, this always shows the menu button and scrolls to top, and it replaces the
	 * navigator's entry instead of adding one.
	 */
	public void showComponent(Component page) {
		executeScript("wikit.hideDrawer();");
		executeScript("wikit.updateMenuButton(true);");
		executeScript("window.scrollTo(0, 0);");
		syncStatus.setCurrentListener(page);
		navigator.replace(page);
	}

	public void showHome() {
		showHome(false);
	}

	/**
	 * INTRO always shows the showcase, whatever the update state. Otherwise a required update
	 * shows UpdateCard instead of the home cards, and includeExtraCards reaches only HomeCards.
	 */
	public void showHome(boolean includeExtraCards) {
		if (AppFramework.getCurrentApp() == App.INTRO) {
			showPage(new ShowcaseCards());
		} else if (AppFramework.isUpdateRequired()) {
			showComponent(new UpdateCard());
		} else {
			showPage(new HomeCards(includeExtraCards));
		}
	}

	public void showNetworkError() {
		AppFramework.trackEvent("network.error");
		// The dialog is only constructed here, with no show call. Dismissing it returns to home
		// through current() rather than through this instance.
		new MessageDialog("share.network.error") {
			@Override
			public void onDismiss() {
				AppPage.current().showHome();
			}
		};
	}

	public void showOutOfMemory() {
		AppFramework.trackEvent("out.of.memory");
		new MessageDialog("application.out.of.memory") {
			@Override
			public void onDismiss() {
				AppPage.current().showHome();
			}
		};
	}

	public void showPrivacy() {
		showComponent(new PrivacyPage());
	}

	public void showTerms() {
		showComponent(new TermsPage());
	}

	public void showLanguagePage() {
		showComponent(new LanguagePage());
	}

	public void syncData() {
		// Pushes local changes only after the 'sync' message round trip and the login check. On
		// success it closes the shared dialog and shows home; an ExceptionForModal goes to
		// ModalHandler instead of propagating.
		runWithCallback("sync", new Callback() {

			@Override
			public void run() {
				new ModalHandler().runIfLoggedIn(new Action() {
					@Override
					public void run() {
						try {
							AppFramework.getCurrentController()
									.getSyncHelper().pushChanges();
							AppPage.current().getDialog()
									.close();
							AppPage.current().showHome();
						} catch (ExceptionForModal e) {
							new ModalHandler().handleError(e);
						}
					}
				});
			}
		});
	}

	/**
	 * With loggedIn a confirmation follows the home screen; otherwise the dialog is
	 * closed.
	 */
	public void syncAndLogin(final boolean loggedIn) {
		runWithCallback("sync", new Callback() {

			@Override
			public void run() {
				new ModalHandler().runIfLoggedIn(new Action() {
					@Override
					public void run() {
						try {
							AppFramework.getCurrentController()
									.getSyncHelper().pullFolders();
							// Home is shown only when pullFolders returns without an
							// ExceptionForModal.
							AppPage.current().showHome();
							if (loggedIn) {
								new MessageDialog("loggedIn");
							} else {
								AppPage.current().getDialog()
										.close();
							}
						} catch (ExceptionForModal e) {
							new ModalHandler().handleError(e);
						}
					}
				});
			}
		});
	}

	/**
	 * Holds one callback at a time. A second runWithCallback before 'start' arrives replaces the
	 * first, which then never runs.
	 */
	private Callback pendingCallback;

	// shows a message and runs the callback once the client reports back with 'start'
	public void runWithCallback(String message, Callback callback) {
		pendingCallback = callback;
		new SimpleMessage(message).show();
		// The client sends the event back to this component's element id, where onEvent picks it
		// up.
		executeScript("wikit.handleUserEvent('" + getElementId() + "', 'start');");
	}

	@Override
	protected void attach() {
		super.attach();
		// A click on the grey overlay defined in getOpenTag is forwarded to the client's
		// wikit.onGreyLayerClick.
		addEventListener("wikit.onClick($('#greyLayer'),function() {wikit.onGreyLayerClick();});");
		// The dialog is added before the other children and hidden at once, so it sits in the page
		// unseen until openDialog shows it.
		addChild(dialog);
		dialog.hide();
		addChild(drawer);
		addChild(bannerBar);
		addChild(navigator);
		Session sessionBean = AppFramework.getPersistency().findById(Session.class,
				AppFramework.getSessionId());
		// The just-logged-in flag is cleared and persisted before home is shown with extra cards,
		// so only the first attach after a Google login takes this branch.
		if (new GoogleSessionManager().getSession().justLoggedInGoogle) {
			GoogleSession gSession = new GoogleSessionManager().getSession();
			gSession.justLoggedInGoogle = false;
			AppFramework.getPersistency().update(gSession);
			showHome(true);
		} else if (AppFramework.getStartPage() == SiteStructureLink.PRIVACY_STATEMENT) {
			showPrivacy();
		} else if (AppFramework.getStartPage() == SiteStructureLink.TERMS) {
			showTerms();
		} else {
			AppFramework.getCurrentController().prePopulateSessionObject(
					AppFramework.getSessionState());
			showHome();
		}
	}

	@Override
	public void onEvent(String event) {
		// Expects runWithCallback to have set pendingCallback. The callback is cleared after run
		// returns, so each one runs once.
		if ("start".equals(event)) {
			pendingCallback.run();
			pendingCallback = null;
		}
	}

	@Override
	protected String getOpenTag() {
		// The grey overlay is a fixed, full-screen div, hidden by default, at z-index 9 with 40%
		// black. The outer container div is left open by this tag.
		return "<div class='container'>" + "<div id='greyLayer' style='"
				+ "display: none; position: fixed; top: 0; right: 0; bottom: 0; left: 0;"
				+ " background: rgba(0, 0, 0, 0.4); z-index: 9;"
				+ "'></div>";
	}
}
