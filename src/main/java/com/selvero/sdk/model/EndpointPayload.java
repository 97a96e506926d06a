package com.selvero.sdk.model;

/**
 * The gateway endpoint of a user (the "data" of the gateway look-up): the base URL and API path
 * of the REST calls, and the chat host (a bare host name).
 */
public class EndpointPayload {

    private String baseURL;

    private String apiPath;

    /**
     * Holds a bare host name, not a full URL with scheme and path, though its accessors say URL.
     */
    private String chatURL;

    public String getBaseURL() {
        return baseURL;
    }

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    public String getApiPath() {
        return apiPath;
    }

    public void setApiPath(String apiPath) {
        this.apiPath = apiPath;
    }

    public String getChatURL() {
        return chatURL;
    }

    public void setChatURL(String chatURL) {
        this.chatURL = chatURL;
    }
}
