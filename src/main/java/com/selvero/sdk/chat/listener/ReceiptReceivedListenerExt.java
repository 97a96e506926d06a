/*
 * Logs the sender JID of each delivery receipt; the receipt id, recipient and receipt stanza are
 * not used, so receipts are never matched to sent messages.
 */
package com.selvero.sdk.chat.listener;

import com.selvero.sdk.chat.Logger;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;
import org.jxmpp.jid.Jid;

public class ReceiptReceivedListenerExt implements ReceiptReceivedListener {

    private static final String TAG = ReceiptReceivedListenerExt.class.getSimpleName();

    @Override
    public void onReceiptReceived(Jid fromJid, Jid toJid, String receiptId, Stanza receipt) {
        Logger.writeLog(TAG, "onReceiptReceived -> " + fromJid.toString());
    }
}
