/*
 * Shows a message with a spinner in a modal dialog. show opens the current page's dialog and fills
 * it. close closes whatever dialog the current page holds, so it is meant to follow show.
 */
package com.briverex.core.component.lib.dialog;

import com.briverex.core.component.application.AppPage;
import com.briverex.core.component.lib.misc.Spinner;
import com.briverex.core.component.lib.text.FormattedText;

import java.io.Serializable;

public class SimpleMessage implements Serializable {

    private final String message;

    public SimpleMessage(String message) {
        this.message = message;
    }

    public void close() {
        // Acts on AppPage.current().getDialog(), not on a dialog kept by this object.
        AppPage.current().getDialog().close();
    }

    public void show() {
        ModalDialog dialog = AppPage.current().openDialog();
        dialog.addChild(new FormattedText(message));
        dialog.addChild(new Spinner());
    }
}
