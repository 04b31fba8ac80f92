package com.briverex.core.component.lib.table;

import com.briverex.core.component.lib.Component;
import com.briverex.core.component.lib.misc.EnclosedText;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

/*
  A class for table components. In addition to the normal features of components, it has convenience methods
  to add cells and rows (addRow()). It also supports the concept of ColumnVisibility.
 */
public class Table extends Component {

    public enum ColumnVisibility {
        SMALL, MEDIUM, LARGE
    }

    private String[] columnWidths;
    private final Map<Integer, ColumnVisibility> columnVisibility = new HashMap<>();

    private Integer padding;
    private Integer cellHeight;

    private TableRow currentRow;
    private int currentColumn;

    /**
     * Cells go into the row made by the last addRow. attach creates the first row, so cells can
     * only be added after attach.
     */
    public TableCell addCell(Component content) {
        TableCell cell = new TableCell();
        configureCell(cell, content);
        return cell;
    }

    public TableCell addTextCell(String content) {
        return addCell(new EnclosedText("<span>" + StringEscapeUtils.escapeHtml4(content), "</span>"));
    }

    public TableHeaderCell addHeaderCell(Component content) {
        TableHeaderCell cell = new TableHeaderCell();
        configureCell(cell, content);
        return cell;
    }

    public void addEmptyHeaderCell() {
        // adds an empty header cell
        addHeaderCell(null);
    }

    /**
     * Places the cell at column currentColumn of the current row and then advances it, so cells
     * must be added in column order.
     */
    public void configureCell(Component cell, Component content) {
        currentRow.addChild(cell);

        ColumnVisibility visibility = columnVisibility.get(currentColumn);

        if(visibility != null) {
            // LARGE falls through into MEDIUM, so it gets hidden-md, hidden-sm and hidden-xs.
            // MEDIUM gets only the last two.
            switch (visibility) {
                case LARGE:
                    cell.addClass("hidden-md");
                case MEDIUM:
                    cell.addClass("hidden-sm");
                    cell.addClass("hidden-xs"); // only show from md
                    break;
                case SMALL:
                    cell.addClass("hidden-xs"); // only show from sm
                    break;
                default:
                    break;
            }
        }

        if (columnWidths != null) {
            // columnWidths needs an entry for every column used. A row with more cells than
            // entries throws ArrayIndexOutOfBoundsException.
            cell.setWidthCss(columnWidths[currentColumn]);
        }


        if(padding != null) {
            cell.addCss("padding", String.valueOf(padding));
        }

        if(cellHeight != null) {
            cell.setHeight(cellHeight);
        }

        if(content != null) {
            cell.addChild(content);
        }

        currentColumn++;
    }

    public TableRow addRow() {
        // Restarting at column 0 applies visibility and column widths afresh for each row.
        currentColumn = 0;
        currentRow = new TableRow();
        addChild(currentRow);
        return currentRow;
    }

    public void setColumnWidths(String... widths) {
        this.columnWidths = widths;
    }

    @Override
    protected void attach() {
        super.attach();
        addRow(); // each table contains at least one row
    }

    @Override
    protected String getCloseTag() {
        return "</table>";
    }

    @Override
    protected String getOpenTag() {
        return "<table class='table' style='table-layout: fixed; margin-bottom:0px'>";
    }
}
