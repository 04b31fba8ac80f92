/*
 * Renders text in a span after translating it and filling in the format arguments through
 * AppFramework.translateFormatArgs.
 */
package com.briverex.core.component.lib.text;

import com.briverex.core.component.lib.Component;
import com.briverex.core.framework.AppFramework;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Translated and formatted text, escaped on the HTML level.
 */
public class FormattedText extends Component {

    private final String text;
    private final Object[] args;

    public FormattedText(String text, Object... args) {
        this.text = text;
        this.args = args;
    }

    @Override
    protected String getOpenTag() {
        // Escaping happens after translation and formatting, so both the translated text and the
        // inserted argument values are escaped.
        return "<span>" + StringEscapeUtils.escapeHtml4(AppFramework.translateFormatArgs(text, false, args));
    }

    @Override
    protected String getCloseTag() {
        return "</span>";
    }

}
