/*
 * Holds a free-form property map; the constructor calls the inherited generateId, and the
 * generated equals and hashCode compare only props, not superclass state.
 */
package com.rentezo.dm.config;

import com.rentezo.dm.input.Identifiable;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Map;

@Data
@EqualsAndHashCode(callSuper=false)
public class Config extends Identifiable {
	
	public Config() {
		super();
		super.generateId();
	}
	
	private Map<String, Object> props;

}
