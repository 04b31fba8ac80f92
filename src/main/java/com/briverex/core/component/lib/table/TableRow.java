/*
 * Wraps its children in a tr; Table.addRow creates one, and later cells go into it.
 */
package com.briverex.core.component.lib.table;

import com.briverex.core.component.lib.Component;

public class TableRow extends Component {
    @Override
    protected String getCloseTag() {
        return "</tr>";
    }

    @Override
    protected String getOpenTag() {
        return "<tr>";
    }
}
