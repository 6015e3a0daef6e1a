package com.lanrania.sdk.iaa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class MobileAds {

  private static final String TAG = "MobileAds";
  private final Handler mUiThreadHandler = new Handler(Looper.getMainLooper());
  private ConnectionInfo mConnectionInfo;

  /**
   * Loads the store connection information from the bundled asset.
   *
   * @param context application context
   */
  public MobileAds(Context context) {
    mConnectionInfo = new ConnectionInfo(loadJSONFromAsset(context));
  }

  /**
   * Returns a JSON object containing information about the store application that will connect to the library.
   *
   * @param context application context
   * @return json
   */
  private String loadJSONFromAsset(Context context) {
    String json = null;
    try {
      // The asset is read as UTF-8, and its lines are joined without separators, which leaves JSON
      // content intact.
      InputStream is = context.getAssets().open("global-ads.json");
      StringBuilder buf = new StringBuilder();
      BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
      String str;
      while ((str = in.readLine()) != null) {
        buf.append(str);
      }
      in.close();
      json = buf.toString();
    } catch (IOException e) {
      Logger.w(TAG, "global-ads.json file could not be loaded.");
    }
    return json;
  }

  private ConnectionInfo.StoreServiceInfo getServiceInfo() {
    // Only the first service entry is ever used.
    return mConnectionInfo.getServiceInfo(0);
  }

  /**
   * Move to the advertisement management screen of the store app.
   *
   * @param listener This listener receives the results of the operation.
   */
  public void openOfferWall(Activity activity, final IaaResultListener listener) {
    Logger.v(TAG, "openOfferWall() ============ ");
    String appKey;
    String appHashKey;
    // Any failure here, including missing meta-data, goes to the listener as code 9 with the
    // exception text, and no request is sent.
    try {
      ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
      final Bundle metaData = ai.metaData;
      // iaa:appKey is stored as an integer meta-data value when it is a number; it is turned into
      // a string for the request, and stays null when it is missing.
      Object appKeyValue = metaData.get("iaa:appKey");
      appKey = appKeyValue == null ? null : String.valueOf(appKeyValue);
      appHashKey = metaData.getString("iaa:appHashKey");

      Logger.v(TAG, "AndroidManifest.xml meta-data {appKey=" + appKey + ", appHashKey="
          + (TextUtils.isEmpty(appHashKey) ? appHashKey : "****") + "}");
      if (TextUtils.isEmpty(appKey)) {
        throw new PackageManager.NameNotFoundException("Failed to load meta-data, appKey is empty");
      }
      if (TextUtils.isEmpty(appHashKey)) {
        throw new PackageManager.NameNotFoundException("Failed to load meta-data, appHashKey is empty");
      }

    } catch (Exception e) {
      Logger.e(TAG, "openOfferWall", e);
      if (listener != null) {
        IaaResult result = IaaHelper.toIaaResult(9, e.getMessage());
        listener.onResponse(result);
      }
      return;
    }

    final ConnectionInfo.StoreServiceInfo service = getServiceInfo();
    Intent request = new Intent(service.action);
    request.setPackage(service.packageName);
    request.addCategory(Intent.CATEGORY_DEFAULT);
    request.putExtra(Constants.EXTRAS_APP_KEY, appKey);
    request.putExtra(Constants.EXTRAS_APP_HASH_KEY, appHashKey);
    request.putExtra(Constants.EXTRAS_PACKAGE_NAME, activity.getPackageName());
    request.putExtra(Constants.EXTRAS_ADS_TYPE, AdsType.OFFER_WALL.name);
    request.putExtra(Constants.LIBRARY_VERSION, "1.0.2");

    // Create a handler to receive results from ProxyActivity.
    ResultReceiver receiver = new ResultReceiver(mUiThreadHandler) {
      @Override
      public void onReceiveResult(int resultCode, Bundle resultData) {
        Logger.v(TAG, "onReceiveResult() - resultCode: " + resultCode);
        if (listener == null) return;
        // RESULT_OK carries the store's answer in resultData; any other code is ProxyActivity's
        // own result (0 after an install, 1006 when it failed) and comes without data.
        IaaResult result = resultCode == Activity.RESULT_OK
            ? IaaHelper.getIaaResultFromBundle(resultData) : IaaHelper.toIaaResult(resultCode, null);
        listener.onResponse(result);
      }
    };

    // The request is not started here; it travels to ProxyActivity with the receiver and the
    // connection info.
    Intent intent = new Intent(activity, ProxyActivity.class);
    intent.putExtra(Constants.EXTRAS_RESULT_RECEIVER, receiver);
    intent.putExtra(Constants.EXTRAS_REQUEST_INTENT, request);
    intent.putExtra(Constants.EXTRAS_CONNECTION_INFO, mConnectionInfo);
    activity.startActivity(intent);
  }

  /**
   * Opens the offer wall and reports the result through an AdsNativeCallback.
   */
  private void openOfferWall(final Activity activity, final long adsSeq) {
    AdsNativeCallback callback = new AdsNativeCallback(adsSeq);
    openOfferWall(activity, callback);
  }
}
