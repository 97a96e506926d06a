/*
 * urlifyFrom returns nothing, so implementers must keep any result on themselves.
 */
package com.rentezo.dm.output;

import com.rentezo.dm.exceptions.RDException;

public interface Urlifier {

	void urlifyFrom(Urlizer hashiApi) throws RDException;

}
