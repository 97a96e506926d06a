package com.rentezo.dm.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Encode the given field with Base64 before storage; also decode it on
 * loading.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Base64Encode {
	
}
