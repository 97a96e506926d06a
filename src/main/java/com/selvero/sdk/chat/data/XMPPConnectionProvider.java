/*
 * Single-method callback handing a Smack XMPPBOSHConnection to its implementer.
 */
package com.selvero.sdk.chat.data;

import org.jivesoftware.smack.bosh.XMPPBOSHConnection;

public interface XMPPConnectionProvider {

    public void connection(XMPPBOSHConnection connectionProvider);
}
