/*
 * Body section of a modal dialog; it wraps non-button children in a padded div.
 */
package com.briverex.core.component.lib.dialog;

import com.briverex.core.component.lib.Component;

public class ModalContent extends Component {
    @Override
    public String getOpenTag() {
        return "<div style='padding: 15px;'>";
    }

}
