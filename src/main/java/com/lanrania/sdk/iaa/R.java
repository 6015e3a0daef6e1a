package com.lanrania.sdk.iaa;

public final class R {

    private R() {
    }

}
