package com.lanrania.sdk.iaa;

/**
 * Receives the result of an ads request.
 */
public interface IaaResultListener {
    void onResponse(IaaResult iaaResult);
}
