package com.rentezo.dm.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Computed fields; users cannot input values for these. The backend or
 * server automatically fill these values.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Computed {

	
}
