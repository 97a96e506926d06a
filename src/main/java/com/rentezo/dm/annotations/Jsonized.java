package com.rentezo.dm.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Jsonize the field before storage; also deserialize JSON on loading.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Jsonized {
	
}
