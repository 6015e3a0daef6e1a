/*
 * Parses a JSON array of store service entries into StoreServiceInfo objects that callers fetch by
 * index. The public constructor uses a built-in one-entry array when given null or empty text, and
 * it logs each parsed entry. The Parcel constructor re-parses the raw JSON that writeToParcel
 * wrote, without logging. Only the original JSON string crosses a parcel, so the services list is
 * rebuilt on the receiving side.
 */
package com.lanrania.sdk.iaa;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class to store Global Ad Server and Package information
 */
public class ConnectionInfo implements Parcelable {
    private final String TAG = ConnectionInfo.class.getSimpleName();

    private final String originalJson;
    public static final Creator<ConnectionInfo> CREATOR = new Creator<ConnectionInfo>() {
        @Override
        public ConnectionInfo createFromParcel(Parcel in) {
            return new ConnectionInfo(in);
        }

        @Override
        public ConnectionInfo[] newArray(int size) {
            return new ConnectionInfo[size];
        }
    };
    /**
     * Filled in array order by initJson, so index i here matches element i of the JSON array.
     */
    private List<StoreServiceInfo> services = new ArrayList<StoreServiceInfo>();

    protected ConnectionInfo(Parcel in) {
        originalJson = in.readString();
        initJson(originalJson, false);
    }

    // Create connection information using json string
    public ConnectionInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            json = getDefaultServiceInfo();
        }
        originalJson = json;
        initJson(originalJson, true);
    }

    private void initJson(String json, boolean logging) {
        // Reachable through the Parcel constructor, because the string read back can be null or
        // empty; the public constructor has already replaced empty input by this point.
        if (TextUtils.isEmpty(json)) {
            throw new RuntimeException("json is empty: global-ads.json is not valid.");
        }

        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                StoreServiceInfo info = new StoreServiceInfo();
                // optString returns an empty string rather than failing when a key is missing, so
                // an entry with absent fields is still added.
                info.packageName = object.optString("package_name");
                info.action = object.optString("action");
                info.downloadUrl = object.optString("store_download_url");

                if (logging) {
                    Logger.v(TAG, "info[" + i + "]: " + info);
                }

                services.add(info);
            }
            if (logging) {
                Logger.v(TAG, "Json parsing is done.");
            }
        } catch (JSONException e) {
            Logger.w(TAG, "An error occurred while parsing the json file.", e);
            // A malformed array becomes an unchecked exception, so construction fails outright;
            // entries parsed before the error are never exposed.
            throw new RuntimeException("global-ads.json"
                    + " file: An error occurred while parsing the json file.");
        }
    }

    private String getDefaultServiceInfo() {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonArrayObj = new JSONObject();
        // If a put here fails, the array stays empty and the returned text is "[]", which still
        // parses but yields no entries.
        try {
            jsonArrayObj.put("package_name", "com.skt.skaf.OA00018282");
            jsonArrayObj.put("action", "com.lanrania.iaa.action.OFFER_WALL");
            jsonArrayObj.put("store_download_url", "https://m.onestore.co.kr/mobilepoc/etc/downloadGuide.omp");
            jsonArray.put(jsonArrayObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    /**
     * A class to store information about the store service.
     */
    public static class StoreServiceInfo {
        public String downloadUrl;
        public String packageName;
        public String action;

        @Override
        public String toString() {
            return "StoreServiceInfo{" +
                    "downloadUrl='" + downloadUrl + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", action='" + action + '\'' +
                    '}';
        }
    }

    public StoreServiceInfo getServiceInfo(final int index) {
        // Throws IndexOutOfBoundsException for an index outside the parsed entries, which means
        // any index when the array was empty.
        return services.get(index);
    }
}
