/*
 * Top-level div with the wikit-ultimate-parent class, which ApplicationRunner creates on init and
 * fills with the home page. A "fireNonUserIniatedCallback" event runs the stored callback.
 */
package com.briverex.core.component.lib.misc;

import com.briverex.core.component.lib.Component;
import com.briverex.core.component.lib.callback.Action;

/*
  The root component is a single component which holds the currently shown page.
 */
public class RootContainer extends Component {

    private Action callback;

    @Override
    public void attach() {
        super.attach();
    }

    @Override
    public void handleBack() {
        super.handleBack();
    }

    @Override
    public void onEvent(String parameter) {
        if("fireNonUserIniatedCallback".equals(parameter)){
            callback.run();
            // Clearing the callback means it runs at most once.
            callback = null;
        }
    }

    @Override
    protected String getOpenTag() {
        return "<div class=\"wikit-ultimate-parent\">";
    }

}
