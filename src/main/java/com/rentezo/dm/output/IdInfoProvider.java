package com.rentezo.dm.output;

import com.rentezo.dm.exceptions.RDException;

/**
 * Provides the model of a service to take in an id and get the actual info object of the direct entities from which the
 * user was derived from. for example, in the case of a patient user object, this function would retrieve the actual patient
 * object.
 */
public interface IdInfoProvider<T> {

    /**
     * Resolves an id to the entity the user was derived from, and may throw RDException.
     */
    T toInfo(String id) throws RDException;
}
