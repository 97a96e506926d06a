package com.calrovia.ble.parse.pattern;

import java.util.HashMap;
import java.util.Map;

/**
 * Named fields of a pattern part with the offset of each from the start of the data.
 */
public class FieldMap {
    private final Map<String, ParseField> fields = new HashMap<>();
    private final Map<String, Integer> offsets = new HashMap<>();

    public boolean contains(String position) {
        return fields.containsKey(position);
    }

    public ParseField get(String position) {
        return fields.get(position);
    }

    /** The field's offset, -1 for an unknown name. */
    public int getOffset(String position) {
        Integer offset = offsets.get(position);
        // -1 is never a real offset; it means the name was never put.
        return offset == null ? -1 : offset;
    }

    public void put(String position, ParseField field, int offset) {
        // Both maps are written together, so putting a name again replaces its field and its
        // offset as one.
        fields.put(position, field);
        offsets.put(position, offset);
    }
}
