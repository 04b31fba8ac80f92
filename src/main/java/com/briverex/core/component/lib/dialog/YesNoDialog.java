/*
 * Opens a modal dialog with a message, a No button and a Yes button when constructed; ModalDialog
 * puts both buttons in the footer in that order. Each button closes the dialog before calling
 * onAnswer with false or true. Subclasses must implement onAnswer.
 */
package com.briverex.core.component.lib.dialog;

import com.briverex.core.component.application.AppPage;
import com.briverex.core.component.lib.buttons.Button;
import com.briverex.core.component.lib.buttons.PrimaryButton;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.component.lib.text.FormattedText;

import java.io.Serializable;

public abstract class YesNoDialog implements Serializable {

    public YesNoDialog(String message, Object... args) {
        ModalDialog dialog = AppPage.current().openDialog();
        dialog.addChild(new FormattedText(message, args));
        dialog.addChild(new Button("yesno.no", new Task() {

            @Override
            public void invoke() {
                dialog.close();
                onAnswer(false);
            }

        }));
        Button yesButton = new PrimaryButton("yesno.yes", new Task() {

            @Override
            public void invoke() {
                dialog.close();
                onAnswer(true);
            }

        });
        dialog.addChild(yesButton);
        // Gives automated UI tests a stable id for the Yes button; it is set after the button is
        // added to the dialog.
        yesButton.setAutomationId("yes-button");
    }

    /**
     * Called when a button has been clicked
     */
    public abstract void onAnswer(boolean answer);
}
