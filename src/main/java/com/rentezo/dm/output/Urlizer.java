/*
 * Maps a file ID and a Rendition to a String and may throw RDException.
 */
package com.rentezo.dm.output;

import com.rentezo.dm.exceptions.RDException;
import com.rentezo.dm.shared.Rendition;

public interface Urlizer {

	public String urlize(String fileId, Rendition rendition) throws RDException;
}
