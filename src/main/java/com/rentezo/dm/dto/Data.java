package com.rentezo.dm.dto;

/**
 * An object that contains data and can be converted to a DTO.
 */
public interface Data {
	
	/**
	 * Returns the DTO form of this object.
	 */
	public Object toDTO();

}
