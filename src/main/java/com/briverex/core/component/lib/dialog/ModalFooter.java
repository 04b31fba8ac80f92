/*
 * Footer section of a modal dialog; it holds the buttons, right-aligned under a top border.
 */
package com.briverex.core.component.lib.dialog;

import com.briverex.core.component.lib.Component;

public class ModalFooter extends Component {

    @Override
    public String getOpenTag() {
        return "<div style='padding: 15px;border-top: 1px solid #e5e5e5;text-align: right;'>";
    }

}
