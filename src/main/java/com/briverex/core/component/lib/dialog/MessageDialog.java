/*
 * Opens a modal dialog with translated, formatted message text and a single OK button as soon as
 * it is constructed. Clicking OK closes the dialog first and then calls onDismiss, which
 * subclasses may override.
 */
package com.briverex.core.component.lib.dialog;

import com.briverex.core.component.application.AppPage;
import com.briverex.core.component.lib.buttons.PrimaryButton;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.component.lib.text.FormattedText;

import java.io.Serializable;

public class MessageDialog implements Serializable {

    public MessageDialog(final String message) {
        // The cast passes null as the whole varargs array rather than as an array holding one
        // null.
        this(message, (Object[]) null);
    }

    public MessageDialog(final String message, final Object... args) {
        final ModalDialog dialog = AppPage.current().openDialog();
        dialog.addChild(new FormattedText(message, args));
        dialog.addChild(new PrimaryButton("buttons.ok", new Task() {

            @Override
            public void invoke() {
                dialog.close();
                onDismiss();
            }

        }));
    }

    public void onDismiss() {
        // Override if required
    }
}
