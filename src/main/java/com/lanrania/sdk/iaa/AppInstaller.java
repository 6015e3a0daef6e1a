package com.lanrania.sdk.iaa;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Installs the store service: through the device's store app, or else from its download page.
 */
final class AppInstaller {
    private static final String TAG = "AppInstaller";

    private AppInstaller() {
    }

    /**
     * Asks the device's store app to download and install packageName. Throws
     * ActivityNotFoundException when no store app can take the request.
     */
    static void startDownloadSeedApp(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        activity.startActivity(intent);
    }

    /**
     * Opens the store service's download page; failures are only logged, since the caller's retry
     * alert follows either way.
     */
    static void requestMobileWebInstall(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger.w(TAG, "requestMobileWebInstall(): no app can open " + url, e);
        }
    }
}
