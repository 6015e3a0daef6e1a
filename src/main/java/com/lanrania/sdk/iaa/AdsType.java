package com.lanrania.sdk.iaa;

/**
 * The kinds of ads screen that the store opens; name is sent as the request's ads_type.
 */
public enum AdsType {
    OFFER_WALL("OFFER_WALL");

    public final String name;

    AdsType(String name) {
        this.name = name;
    }
}
