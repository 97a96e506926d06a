package com.rentezo.dm.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Specify values for a comboBox
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Choice {

	/**
	 * Existing choices for combobox
	 */
	String[] values();
}
