/*
 * Generic contract building a T from varargs parameters, possibly throwing RDException.
 */
package com.rentezo.dm.output;

import com.rentezo.dm.exceptions.RDException;

public interface DetailProvider<T> {
    public T toDetail(Object ... parms) throws RDException;
}
