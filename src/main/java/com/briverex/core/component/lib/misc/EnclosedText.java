/*
 * Emits the caller-supplied opening and closing markup as-is around its children; Spinner uses it
 * for its flex wrapper, and Table.addTextCell uses it for escaped text in a span.
 */
package com.briverex.core.component.lib.misc;

import com.briverex.core.component.lib.Component;

/*
  Useful to wrap text with a span for instance.
 */
public class EnclosedText extends Component {

    private final String opening;
    private final String closing;

    public EnclosedText(String opening, String closing) {
        this.opening = opening;
        this.closing = closing;
    }

    @Override
    protected String getOpenTag() {
        return opening;
    }

    @Override
    protected String getCloseTag() {
        return closing;
    }
}
