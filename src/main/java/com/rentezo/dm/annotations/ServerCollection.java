package com.rentezo.dm.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Fields defined in the field with this annotation is not stored
 * locally. It needs to be fetched from the server when the user triggers
 * a display. This is analagous to "iframes" in HTML.
 * 
 * For now, also just assume that the field itself is a collection or an 
 * array.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ServerCollection {
	
	/**
	 * URI endpoint to query for the field's values
	 */
	String endpoint();
	
	/**
	 * Form of a JSON object that is returned from the endpoint. The 
	 * server should return an arraylist in this field for the user
	 * implementation to use for display.
	 */
	String responseAttr();
}
