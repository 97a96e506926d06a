package com.rentezo.dm.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Hints that can help UI implementers to create list-based, auto-filling
 * dropdowns (instead of comboBoxes).
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Hint {
	
	/**
	 * URI endpoint that provides the hints
	 */
	String endpoint();
}
