/*
 * Decides which sync button the title bar shows: a refresh button that logs in when there is no
 * Google session, or a sync button that can be highlighted while changes are pending. It keeps the
 * sync button and the current listener as state, and setCurrentListener calls addSyncButton when
 * the new listener does not handle the header itself.
 */
package com.briverex.core.component.application.header;

import com.briverex.core.component.application.AppPage;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.component.lib.misc.Icon;
import com.briverex.core.framework.AppFramework;

import java.io.Serializable;

/**
 * Keeps the sync button of the header in step with the current listener.
 * Whenever the listener changes, a {@link SyncListener} handles the header itself;
 * otherwise the header is cleared and the sync button is added again.
 */
public class SyncStatus implements Serializable {
	
	/**
	 * Null while no sync button is attached, because the detach override resets it.
	 */
	private FeedbackButton syncButton;
	
	/**
	 * Held only so that onDetach can be sent when the next listener arrives.
	 */
	private Object currentListener;

	public void addSyncButton(TitleBar header) {
		if (AppFramework.getCurrentController().hasSyncButton()) {
			// The refresh button runs syncAndLogin(false) and is not stored, so
			// highlightSyncButton never marks it.
			if (AppFramework.getSessionState().googleSession == null) {
				header.addChild(new FeedbackButton(Icon.REFRESH, new Task() {
					@Override
					public void invoke() {
						AppPage.current().syncAndLogin(false);
					}
				}));
		} else {
			syncButton = new FeedbackButton(Icon.SYNC, new Task() {
				@Override
				public void invoke() {
					AppPage.current().syncData();
				}
			}) {
				@Override
				public void detach() {
					super.detach();
						// Clearing the field on detach keeps highlightSyncButton from styling a
						// removed button.
						SyncStatus.this.syncButton = null;
					}
				};
				header.addChild(syncButton);
				// A sync button added while changes are pending is highlighted at once.
				if (AppFramework.getCurrentController().getSyncHelper().hasPendingChanges()) {
					highlightSyncButton();
				}
			}
		}
	}
	public void highlightSyncButton() {
		if (syncButton != null && syncButton.isAttached()) {	
			syncButton.addClass("wikit-alert");
		}
	}

	public void setCurrentListener(Object listener) {
		TitleBar header = AppPage.current().getBannerBar();
		// onDetach runs for the previous listener even when the same object is passed again.
		if (currentListener != null) {
			if (currentListener instanceof SyncListener) {
				((SyncListener) currentListener).onDetach(header);
			}
		}
		// A SyncListener gets the header to itself. Otherwise, when the controller has a sync
		// button, e.g. when switching from a SyncListener to a plain page, the holder is cleared,
		// which also nulls syncButton, and the right button is added again.
		if (listener instanceof SyncListener) {
			((SyncListener) listener).onAttach(header);
		} else if (AppFramework.getCurrentController().hasSyncButton()) {
			header.clearButtons();
			addSyncButton(header);
		}
		currentListener = listener;
	}

}
