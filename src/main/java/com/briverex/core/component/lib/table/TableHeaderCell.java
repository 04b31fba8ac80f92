package com.briverex.core.component.lib.table;

import com.briverex.core.component.lib.Component;

/*
  Just a simpel Component representing a table cell '<th>'
 */
public class TableHeaderCell extends Component {

    @Override
    protected String getCloseTag() {
        return "</th>";
    }

    @Override
    protected String getOpenTag() {
        // Same clipping and vertical alignment as TableCell, so header and body cells line up.
        return "<th style='text-overflow: ellipsis;overflow: hidden;vertical-align: middle;'>";
    }
}
