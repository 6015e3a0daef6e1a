/*
 * Holds the shared string keys for bundle extras and response fields exchanged between the ad SDK
 * and host apps. The values are the keys actually sent, so changing one breaks any peer that still
 * uses the old text.
 */
package com.lanrania.sdk.iaa;

/**
 * A class for in-app advertising SDK constants that are used to exchange data with host apps.
 */
public final class Constants {
    public static final String KEY_RESPONSE_CODE = "responseCode";
    public static final String KEY_RESPONSE_MESSAGE = "responseMessage";
    public static final String EXTRAS_RESULT_RECEIVER = "result_receiver";
    public static final String EXTRAS_REQUEST_INTENT = "request_intent";
    public static final String EXTRAS_RETRY_ACTION = "retry_action";
    public static final String EXTRAS_CONNECTION_INFO = "connection_info";
    public static final String EXTRAS_PACKAGE_NAME = "package_name";
    public static final String EXTRAS_APP_KEY = "app_key";
    public static final String EXTRAS_APP_HASH_KEY = "app_hash_key";
    public static final String EXTRAS_ADS_TYPE = "ads_type";
    public static final String LIBRARY_VERSION = "inAppAdsLibraryVersion";
}
