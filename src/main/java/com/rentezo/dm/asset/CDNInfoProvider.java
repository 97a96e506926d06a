/*
 * Supplies the access credentials and byte encoder that SignUtil signs with.
 */
package com.rentezo.dm.asset;

public interface CDNInfoProvider {
	
	String getAccessKey();
	
	String getAccessSecret();
	
	String encode(byte[] data);
}
