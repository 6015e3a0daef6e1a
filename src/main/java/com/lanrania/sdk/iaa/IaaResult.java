/*
 * Holds a response code and message for an ads request, built through the nested Builder and
 * turned into JSON by toJsonString for host apps that read JSON. The private constructor copies
 * the builder's fields once into final fields, so later builder calls do not change a result that
 * is already built.
 */
package com.lanrania.sdk.iaa;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result of an ads request: the store's response code and its message.
 */
public final class IaaResult {
    private static final String TAG = "IaaResult";

    private final int code;
    private final String message;

    private IaaResult(Builder builder) {
        code = builder.code;
        message = builder.message;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Writes the code and message under the keys that host apps read.
     */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put(Constants.KEY_RESPONSE_CODE, code);
            // A null message leaves its key out of the JSON, because JSONObject.put with a null
            // value removes the key instead of storing null.
            json.put(Constants.KEY_RESPONSE_MESSAGE, message);
        } catch (JSONException e) {
            // A failure is only logged, and the JSON built so far is still returned, so callers
            // always get a string.
            Logger.w(TAG, "toJsonString()", e);
        }
        return json.toString();
    }

    public static final class Builder {
        /**
         * Stays 0 when setCode is never called, and message stays null when setMessage is never
         * called.
         */
        private int code;
        private String message;

        private Builder() {
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public IaaResult build() {
            return new IaaResult(this);
        }
    }
}
