/*
 * Abstract base giving each record an id plus creation and update times in epoch milliseconds.
 * generateId() fills a missing id and stamps both times on first use, and validate() only requires
 * a valid id.
 */
package com.rentezo.dm.input;

import com.rentezo.dm.exceptions.InvalidException;
import com.rentezo.dm.shared.Util;
import com.rentezo.dm.shared.Validator;
import lombok.Data;

@Data
public abstract class Identifiable implements IdGenerator, Validator {
    protected String id;
    protected Long createTime;
    protected Long updateTime;

    /**
     * An id that already passes Util.valid is kept, so repeated calls return the same id; the
     * times are stamped either way.
     */
    public String generateId() {
        if (!Util.valid(id))
            id = Util.uniqueString();
        generateTimes();
        return id;
    }

    public void generateTimes() {
        // Both times are set only once, when createTime is still null; later calls leave
        // updateTime unchanged.
        if (createTime == null) {
            createTime = updateTime = System.currentTimeMillis();
        }
    }

    @Override
    public void validate() throws InvalidException {
        if (!Util.valid(id))
            throw new InvalidException("Invalid data");
    }
}
