/*
 * Opens an authenticated XMPP session over BOSH, hands it to an XMPPConnectionProvider and reports
 * the outcome to a ChatTask. connectXMPP builds and connects the connection on an AsyncTask
 * background thread, with this object registered as its connection listener. The connected,
 * authenticated and connectionClosedOnError callbacks log in, publish presence, pass on the
 * connection, or record errors in the shared exception and retry fields. onPostExecute then either
 * calls connectXMPP again after a SASL error while retries remain, or hands the ChatTask the first
 * error it finds, or null when there is none. setPresence and disConnectXMPP act on the connection
 * created by the most recent connectXMPP call.
 */
package com.selvero.sdk.chat.handler.impl;

import android.os.AsyncTask;

import com.selvero.sdk.chat.ChatException;
import com.selvero.sdk.chat.Logger;
import com.selvero.sdk.chat.Utils;
import com.selvero.sdk.chat.data.ChatConfig;
import com.selvero.sdk.chat.data.XMPPConnectionProvider;
import com.selvero.sdk.chat.handler.ConnectionHandler;
import com.selvero.sdk.chat.provider.ChatTask;

import java.io.IOException;
import java.net.InetAddress;

import javax.net.ssl.HostnameVerifier;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.bosh.BOSHConfiguration;
import org.jivesoftware.smack.bosh.XMPPBOSHConnection;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jxmpp.jid.DomainBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Domainpart;

public class ConnectionHandlerImpl implements ConnectionHandler {

    private static final String TAG = ConnectionHandlerImpl.class.getSimpleName();
    private static final String CHAT_PRESENCE_AVAILABLE = "I'm available";
    private static final String CHAT_PRESENCE_CONNECTED = "Connected";

    private XMPPConnectionProvider xmppConnectionProvider;
    private XMPPBOSHConnection xmppboshConnection;
    private ChatConfig chatConfig;
    /**
     * Written by the background task and by the listener callbacks, and read in onPostExecute when
     * the task's own result carries nothing.
     */
    private Exception exception = null;
    private boolean retry = false;
    /**
     * Set to true only when a SASLErrorException is caught. Each retry decrements retryCount, so
     * starting from 3 the retries run at counts 3, 2 and 1, and the result is reported once the
     * count reaches 0.
     */
    private int retryCount = 3;

    @Override
    public void connectXMPP(final ChatConfig chatConfig, final XMPPConnectionProvider chatManagerProvider, final ChatTask<ChatException> chatTask) {
        this.chatConfig = chatConfig;
        xmppConnectionProvider = chatManagerProvider;

        new AsyncTask<Void, Void, Exception>() {


            @Override
            protected synchronized Exception doInBackground(Void... params) {
                try {
                    // The same host string serves as the XMPP service domain and as the network
                    // address. Its DNS lookup can throw UnknownHostException, which is an
                    // IOException caught below.
                    DomainBareJid xmppServiceDomain = JidCreate.domainBareFrom(Domainpart.from(chatConfig.getHost()));
                    InetAddress xmppHost = InetAddress.getByName(chatConfig.getHost());

                    HostnameVerifier hostnameVerifier = (hostName, session) -> false;

                    BOSHConfiguration.Builder builder = BOSHConfiguration.builder();
                    builder.setUseHttps(true);
                    builder.setUsernameAndPassword(chatConfig.getUserName(), chatConfig.getPassword());
                    // BOSH endpoint path, requested over HTTPS at the configured host and port.
                    builder.setFile("/http-bind/");
                    builder.setXmppDomain(xmppServiceDomain);
                    builder.setHostAddress(xmppHost);
                    builder.setHostnameVerifier(hostnameVerifier);
                    builder.setHost(chatConfig.getHost());
                    builder.setPort(chatConfig.getPort());
                    builder.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
                    builder.setResource(Utils.getChatNickName());
                    builder.setSendPresence(true);

                    // Smack keeps the SASL blacklist in static state, so these calls affect every
                    // connection in the process. Of these four mechanisms, only SCRAM-SHA-1 stays
                    // allowed.
                    SASLAuthentication.blacklistSASLMechanism("DIGEST-MD5");
                    SASLAuthentication.blacklistSASLMechanism("PLAIN");
                    SASLAuthentication.unBlacklistSASLMechanism("SCRAM-SHA-1");
                    SASLAuthentication.blacklistSASLMechanism("SCRAM-SHA-1-PLUS");

                    xmppboshConnection = new XMPPBOSHConnection(builder.build());
                    // Reply timeout in milliseconds, so 15 seconds.
                    xmppboshConnection.setReplyTimeout(15000);
                    // Registered before connect() so that the connected and authenticated
                    // callbacks reach this handler.
                    xmppboshConnection.addConnectionListener(ConnectionHandlerImpl.this);
                    if(xmppboshConnection.isConnected()) {
                        connected(xmppboshConnection);
                    } else {
                        xmppboshConnection.connect();
                    }
                } catch (SmackException | InterruptedException | IOException e) {
                    // Errors are stored rather than thrown so that onPostExecute, running on the
                    // main thread, can report them.
                    exception = e;
                } catch (XMPPException e) {
                    if (e instanceof SASLErrorException) {
                        retry = true;
                        exception = e;
                        Logger.writeLog(TAG, "connectXMPP -> " + e);
                    } else {
                        exception = e;
                    }
                }
                // This returns the field, which connected() may already have set while connect()
                // ran.
                return exception;
            }


            @Override
            protected void onPostExecute(Exception exception) {
                if (ConnectionHandlerImpl.this.retry && ConnectionHandlerImpl.this.retryCount > 0) {
                    Logger.writeLog(TAG, "connectXMPP -> retryCount " + ConnectionHandlerImpl.this.retryCount);
                    retryCount--;
                    ConnectionHandlerImpl.this.connectXMPP(chatConfig, chatManagerProvider, chatTask);
                } else {
                    // The task's returned error is preferred. The field is the fallback, which
                    // covers errors recorded by callbacks after doInBackground returned.
                    if (Utils.isValid(exception)) {
                        chatTask.receive(new ChatException(exception));
                    } else if (Utils.isValid(ConnectionHandlerImpl.this.exception)) {
                        chatTask.receive(new ChatException(ConnectionHandlerImpl.this.exception));
                    } else {
                        chatTask.receive(null);
                    }
                }
            }
        }.execute();
    }

    @Override
    public void disConnectXMPP() {
        // disconnect runs on a new thread, so the network shutdown does not block the caller.
        new Thread(() -> xmppboshConnection.disconnect()).start();
    }

    //To set the presence
    @Override
    public void setPresence(Presence.Type type, String status) {
        try {
            // When the connection is missing, unconnected or unauthenticated, nothing is sent and
            // nothing is reported.
            if(Utils.isValid(xmppboshConnection) && xmppboshConnection.isConnected() && xmppboshConnection.isAuthenticated()) {
                // Priority 1, mode available, whatever presence type is passed in.
                Presence presence = new Presence(type, status, 1, Presence.Mode.available);
                xmppboshConnection.sendStanza(presence);
            }
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            Logger.writeLog(TAG, "setPresence -> " + e.getLocalizedMessage());
        }
    }

    @Override
    public void connected(XMPPConnection connection) {
        Logger.writeLog(TAG, "connected -> " + connection.getXMPPServiceDomain());
        // This takes effect only if the connection is already authenticated, because setPresence
        // skips unauthenticated connections.
        setPresence(Presence.Type.unavailable, CHAT_PRESENCE_CONNECTED);
        if (connection.isAuthenticated()) {
            // An already authenticated connection goes straight to the provider. Otherwise login
            // runs, and on success the authenticated callback performs the hand-over.
            xmppConnectionProvider.connection(xmppboshConnection);
        } else {
            try {
                xmppboshConnection.login(chatConfig.getUserName(), chatConfig.getPassword());
            } catch (SmackException | InterruptedException | IOException e) {
                exception = e;
            } catch (XMPPException e) {
                if(e instanceof SASLErrorException) {
                    retry = true;
                    exception = e;
                    Logger.writeLog(TAG, "connected -> " + e);
                } else {
                    exception = e;
                }
            }
        }
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        Logger.writeLog(TAG, "authenticated -> " + connection.getUser());
        setPresence(Presence.Type.available, CHAT_PRESENCE_AVAILABLE);
        // Available presence is published first, then the provider receives the connection.
        xmppConnectionProvider.connection(xmppboshConnection);
    }

    @Override
    public void connectionClosed() {
        Logger.writeLog(TAG, "connectionClosed");
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        Logger.writeLog(TAG, "connectionClosedOnError -> " + e.getLocalizedMessage());
        // The error is only recorded here and the ChatTask is not notified. A later onPostExecute
        // may report it through the field fallback.
        exception = e;
    }
}
