/*
 * Shows a literal string inside a span without translation, so it suits text that is already
 * final.
 */
package com.briverex.core.component.lib.text;

import com.briverex.core.component.lib.Component;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Normal text, escaped on the HTML level.
 */
public class PlainText extends Component {

    private final String text;

    public PlainText(String text) {
        this.text = text;
    }

    @Override
    protected String getOpenTag() {
        // Escaping makes markup in the text appear as characters instead of being interpreted.
        return "<span>" + StringEscapeUtils.escapeHtml4(text);
    }

    @Override
    protected String getCloseTag() {
        return "</span>";
    }

}
