package com.selvero.sdk.chat.data;

import java.io.Serializable;

/**
 * Where and as whom the chat connects. Passed to the chat service in a Bundle, hence Serializable.
 */
public class ChatConfig implements Serializable {

    /**
     * Only the getters and setters below touch these fields; nothing here checks them.
     */
    private String host;

    /**
     * A primitive, so the port is 0 until setPort is called.
     */
    private int port;

    private String userName;

    private String password;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
