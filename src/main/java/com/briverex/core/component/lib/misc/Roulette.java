/*
 * On attach, calls the client's wikit.roulette on this component's element with 0.
 */
package com.briverex.core.component.lib.misc;

import com.briverex.core.component.lib.Component;

public class Roulette extends Component {

    @Override
    protected void attach() {
        super.attach();
        executeScript("wikit.roulette('" + getElementId() + "', 0);");

    }
}
