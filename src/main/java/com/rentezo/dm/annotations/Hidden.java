package com.rentezo.dm.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * For fields that should not be entered by the users in the UI. They
 * may have values set in other ways.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Hidden {
	
}
