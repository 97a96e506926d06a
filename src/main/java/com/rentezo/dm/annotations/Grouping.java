package com.rentezo.dm.annotations;

import com.rentezo.dm.shared.Validator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collection;

/**
 * These should be collections, arrays, or arraylists. Also, the content
 * ("InnerType" below) should have list validation.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Grouping {
	
	/**
	 * The collection class the UI should create for this field. It must implement Collection.
	 */
	Class<? extends Collection> collectionType();
	
	/**
	 * The inner type of the array list. It should be a type that has
	 * Validator defined (and used by the UI implementation).
	 */
	Class<? extends Validator> innerType();
}
