package com.rentezo.dm.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks required fields
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Required {
	
}
