package com.rentezo.dm.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Secrets are private values. If the fields are marked with this
 * annotation, they must be of the 'String' type (they should not be
 * primitive). Values of null and "" are to mean "not specified".
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Secret {
	
}
