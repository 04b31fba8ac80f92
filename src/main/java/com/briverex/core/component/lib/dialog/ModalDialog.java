/*
 * Modal overlay that sorts its children as they are added: buttons go into a footer panel and
 * everything else into a content panel. Each panel is created and attached on first use, so
 * content and footer appear in the order first used. show and close switch the visible flag and
 * ask the client to show or hide the modal. close also detaches all children.
 */
package com.briverex.core.component.lib.dialog;

import com.briverex.core.component.lib.Component;
import com.briverex.core.component.lib.buttons.Button;

public class ModalDialog extends Component {

    private ModalContent contentPanel;
    private ModalFooter footerPanel;
    private boolean visible;

    @Override
    public void addChild(Component child) {
        if (child instanceof Button) {
            // The footer is created lazily, so a dialog without buttons gets no footer div.
            if (footerPanel == null) {
                footerPanel = new ModalFooter();
                super.addChild(footerPanel);
            }
            footerPanel.addChild(child);
        } else {
            if (contentPanel == null) {
                contentPanel = new ModalContent();
                super.addChild(contentPanel);
            }
            contentPanel.addChild(child);
        }
    }

    public void close() {
        this.visible = false;
        detachChildren();
        executeScript("wikit.hideModal();");
    }

    @Override
    public String getOpenTag() {
        return "<div style='position: fixed;top: 0;right: 0;bottom: 0;left: 0;z-index: 2000;' class='wikit-modal'><div " +
                "style='background-color: #fff; border-radius: 6px;margin: 30px auto;' class='wikit-children-" + getElementId()
                + " wikit-modal-content'>";
    }

    public boolean isVisible() {
        return this.visible;
    }

    @Override
    public void detachChildren() {
        // The panels are reset after detaching so that the next addChild creates and attaches new
        // ones, rather than adding to detached panels.
        super.detachChildren();
        this.footerPanel = null;
        this.contentPanel = null;
    }

    @Override
    public void show() {
        this.visible = true;
        executeScript("wikit.showModal();");
    }

    @Override
    public String getCloseTag() {
        return "</div></div>";
    }
}
