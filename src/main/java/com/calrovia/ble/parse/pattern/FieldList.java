package com.calrovia.ble.parse.pattern;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of a pattern's loop (one row), and how many rows the loop has.
 */
public class FieldList {
    private final List<ParseField> fields = new ArrayList<>();
    private int rowCount;

    public void add(ParseField field) {
        fields.add(field);
    }

    public boolean isEmpty() {
        return fields.isEmpty();
    }

    /**
     * This returns the live list, so changes made through it change this pattern.
     */
    public List getList() {
        return fields;
    }

    /** Length of one row: the sum of the field lengths. */
    public int getFieldCount() {
        // An empty list gives 0. A loop of rowCount rows spans rowCount times this many hex chars.
        int length = 0;
        for (ParseField field : fields) {
            length += field.getLength();
        }
        return length;
    }

    public int getRowCount() {
        return rowCount;
    }

    /**
     * rowCount starts at 0 until it is set.
     */
    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }
}
