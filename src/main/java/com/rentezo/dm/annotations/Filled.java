package com.rentezo.dm.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Field values should be hidden from the user, and should be filled
 * automatically by software using the path provided.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Filled {

	/**
	 * The source field from which the value of this field is to be
	 * derived. For now, assume that this source field is contained in
	 * the same object that contains this field; it should have the same
	 * type.
	 */
	String parameter();
}
