package com.selvero.sdk;

/**
 * Two URL modes. With no gateway or activation endpoint received, URLs come from
 * RD_BASE_URLS[Sdk.getIndex()]. Otherwise they are built from the gateway fields set at run time.
 */
public class KHConstants {

    // For constant URLS
    // =================================================================================================================

    public static final String[] RD_APP_HOSTS = {
            "app.vendor-host.example",
    };

    static final String[] RD_BASE_URLS;

    /**
     * System property that, when set, replaces the standard base URL (RD_BASE_URLS[Sdk.getIndex()]),
     * e.g. http://127.0.0.1:8080/rx/api/ for the back-end replacement. Read each time a URL is built.
     */
    public static final String BASE_URL_PROPERTY = "selvero.sdk.baseUrl";

    static {

        RD_BASE_URLS = new String[RD_APP_HOSTS.length];

        for (int i = 0; i < RD_APP_HOSTS.length; i++) {
            RD_BASE_URLS[i] = "https://" + RD_APP_HOSTS[i] + ":443/rx/api/";
        }
    }

    // For storing URLs (dynamic)
    // =================================================================================================================

    public static String gatewayBaseURL;

    public static boolean gatewayEndpointRcvd;

    public static String chatURL;

    public static String gatewayApiPath;


    // activation endpoint

    public static boolean activationEndpointRcvd;
    public static boolean instanceSignIn;
    public static boolean instanceActivation;


    // Utils
    // =================================================================================================================
    public static String getAppUrl(String subUrl) {
        // if gateway endpoint
        if (gatewayEndpointRcvd || activationEndpointRcvd) {
            return gatewayBaseURL + gatewayApiPath + "/" + subUrl;
        }
        // if standard endpoint
        return getStandardUrl() + subUrl;
    }

    public static String getChatUrl() {

        return chatURL;
    }

    public static String getBaseUrl() {
        // if gateway endpoint received
        // return gateway base url
        if (gatewayEndpointRcvd || activationEndpointRcvd) {
            // An empty or null gateway base falls back to the standard URL, even in gateway mode.
            return gatewayBaseURL != null && !gatewayBaseURL.isEmpty() ? gatewayBaseURL
                    : getStandardUrl();
        }
        // if standard URL
        return getStandardUrl();
    }

    private static String getStandardUrl() {
        return System.getProperty(BASE_URL_PROPERTY, RD_BASE_URLS[Sdk.getIndex()]);
    }

}
