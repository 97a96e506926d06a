/*
 * Contract for objects that check their own values, failing with InvalidException.
 */
package com.rentezo.dm.shared;

import com.rentezo.dm.exceptions.InvalidException;

/**
 * Validates object values.
 */
public interface Validator {

	void validate() throws InvalidException;
}
