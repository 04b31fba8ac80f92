package com.briverex.core.component.lib.misc;

import com.briverex.core.component.lib.Component;

/*
  This is only a 'dummy' component that clears both floats (left or right).
 */
public class ClearBoth extends Component {

    /**
     * Only the opening tag is overridden; the closing tag comes from Component.
     */
    @Override
    protected String getOpenTag() {
        return "<div style=\"clear:both;\">";
    }
}
