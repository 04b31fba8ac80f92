/*
 * Wraps its children in a td whose inline style clips overflow with an ellipsis and centers
 * content vertically.
 */
package com.briverex.core.component.lib.table;

import com.briverex.core.component.lib.Component;

public class TableCell extends Component {

    @Override
    protected String getCloseTag() {
        return "</td>";
    }

    @Override
    protected String getOpenTag() {
        return "<td style='text-overflow: ellipsis;overflow: hidden;vertical-align: middle;'>";
    }
}
