/*
 * Gates actions behind a Google login and turns modal-worthy exceptions into dialogs on the page
 * from AppPage.current(). runIfLoggedIn checks the session's Google user name and either runs the
 * action or opens the login prompt. handleError maps network, stale-sync and unauthorized
 * exceptions to a message dialog or that same prompt. It wraps any other exception in a
 * RuntimeException and rethrows it.
 */
package com.briverex.core.util;

import com.briverex.core.component.application.AppPage;
import com.briverex.core.component.lib.buttons.Button;
import com.briverex.core.component.lib.buttons.PrimaryButton;
import com.briverex.core.component.lib.callback.Action;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.component.lib.dialog.MessageDialog;
import com.briverex.core.component.lib.dialog.ModalDialog;
import com.briverex.core.component.lib.text.FormattedText;
import com.briverex.core.drive.FolderSync;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.google.ExceptionForModal;
import com.briverex.core.google.GoogleSessionManager;
import com.briverex.core.google.UnauthorizedException;
import com.briverex.core.model.App;

public class ModalHandler {

    /**
     * Logged in means the session from a new GoogleSessionManager has a non-null Google user name.
     */
    public boolean isLoggedIn() {
        return new GoogleSessionManager().getSession().googleUserName != null;
    }

    public void runIfLoggedIn(final Action action) {
        if (isLoggedIn()) {
            action.run();
        } else {
            showLoginPrompt();
        }
    }

    /**
     * Fills the dialog with an explanation plus cancel and login buttons. Login starts
     * the Google login before the dialog is closed.
     */
    public void showLoginPrompt() {
        final ModalDialog dialog = AppPage.current().openDialog();
        dialog.addChild(new FormattedText("login.invoice.explanation"));
        dialog.addChild(new Button("buttons.cancel", new Task() {
            @Override
            public void invoke() {
                dialog.close();
            }
        }));
        dialog.addChild(new PrimaryButton("buttons.login", new Task() {
            @Override
            public void invoke() {
                AppFramework.loginWithGoogle();
                dialog.close();
            }
        }));
    }

    /**
     * Only the three listed exception types get a dialog; any other ExceptionForModal is wrapped
     * and rethrown.
     */
    public void handleError(ExceptionForModal e) {
        if (e instanceof NetworkException) {
            // The dialog is built for its side effect alone; dismissing it sends the user to the
            // home screen.
            new MessageDialog("share.network.error") {

                @Override
                public void onDismiss() {
                    AppPage.current().showHome();
                }

            };
        } else if (e instanceof SyncStaleDataException) {
            new MessageDialog("sync.stale.data") {
                @Override
                public void onDismiss() {
                    // The user is sent home only when the current app is the invoice app and its
                    // folder is not on storage version 2. In every other case lastSync is reset to
                    // NEVER_SYNCED before syncData, so the sync sees the folder as never synced.
                    boolean needToSwitchCurrent = !(AppFramework.getCurrentApp() == App.INVOICE_APP
                            && !AppFramework.getSessionState().googleFolder.isStorageVersion2);
                    if (needToSwitchCurrent) {
                        AppFramework.getSessionState().googleFolder.lastSync = FolderSync.NEVER_SYNCED;
                        AppPage.current().syncData();
                    } else {
                        AppPage.current().showHome();
                    }
                }
            };
        } else if (e instanceof UnauthorizedException) {
            // Unauthorized errors reuse the login prompt instead of a message dialog.
            showLoginPrompt();
        } else {
            throw new RuntimeException(e);
        }
    }
}
