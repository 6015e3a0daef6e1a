/*
 * Passes an ad result to native code: each response's code and message go, with the handle given
 * at construction, to a static native method.
 */
package com.lanrania.sdk.iaa;

public final class AdsNativeCallback implements IaaResultListener {
    private final long futureHandle;

    public AdsNativeCallback(long futureHandle) {
        this.futureHandle = futureHandle;
    }

    public static native void nativeOnIaaResultResponse(int code, String message, long future);

    @Override
    public void onResponse(IaaResult iaaResult) {
        nativeOnIaaResultResponse(iaaResult.getCode(), iaaResult.getMessage(), futureHandle);
    }
}
