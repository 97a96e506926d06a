package com.rentezo.dm.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Multi-line essay for long content
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface MultiLine {
	
}
