/*
 * Runs as a middleman screen that starts the ads request intent handed to it in its launch intent
 * and passes the outcome back to the caller's ResultReceiver. If that launch throws, it can offer
 * to download and install the store service, track the download through a broadcast receiver and a
 * progress dialog, and then try the launch once more. Two flags decide the route: isRetryAction
 * allows a single install-and-relaunch round, and isExceptionOccurred marks a failed launch.
 * finish() clears the retry flag and releases the receiver, so no later callback can start the
 * flow again.
 */
package com.lanrania.sdk.iaa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ResultReceiver;

/**
 * Launches the ads request intent and forwards its result to the caller's ResultReceiver.
 */
public final class ProxyActivity extends Activity {
    private static final String TAG = "ProxyActivity";

    /**
     * Used for the single startActivityForResult call and matched again in onActivityResult;
     * results with any other code are logged and ignored.
     */
    private static final int REQUEST_CODE_ADS_ACTIVITY = 100;

    private ResultReceiver mResultReceiver;
    private ConnectionInfo mConnectionInfo;
    private ProgressDialog mProgressDialog;
    private DownloadBroadcastReceiver mDownloadReceiver;
    /**
     * True until one install-and-relaunch round has been used; after that, a failed launch reports
     * 1006 instead of offering the install again.
     */
    private boolean isRetryAction = true;
    /**
     * Set only when launchAdsFlow catches an exception, and read and cleared in onActivityResult.
     */
    private boolean isExceptionOccurred = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null bundle means a fresh start, so the flow is launched; after recreation only the
        // saved state is restored, and the pending ads screen result arrives through
        // onActivityResult.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mResultReceiver = intent.getParcelableExtra(Constants.EXTRAS_RESULT_RECEIVER);
            mConnectionInfo = intent.getParcelableExtra(Constants.EXTRAS_CONNECTION_INFO);

            launchAdsFlow();
        } else {
            mResultReceiver = savedInstanceState.getParcelable(Constants.EXTRAS_RESULT_RECEIVER);
            mConnectionInfo = savedInstanceState.getParcelable(Constants.EXTRAS_CONNECTION_INFO);
            isRetryAction = savedInstanceState.getBoolean(Constants.EXTRAS_RETRY_ACTION);
        }
    }

    /**
     * Throws nothing: a failed launch is logged and flagged, and mRetryHandler is sent a message
     * that offers the install or, after one, reports 1006.
     */
    private void launchAdsFlow() {
        try {
            Intent intent = getIntent();
            Intent requestIntent = intent.getParcelableExtra(Constants.EXTRAS_REQUEST_INTENT);
            startActivityForResult(requestIntent, REQUEST_CODE_ADS_ACTIVITY);
        } catch (Exception e) {
            Logger.w(TAG, "launchAdsFlow(): Got exception while trying to start an ads flow: " + e);
            isExceptionOccurred = true;
            mRetryHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Bound to the main looper, so retryAdsFlow and its dialogs run on the UI thread even though
     * the message itself carries no data.
     */
    private final Handler mRetryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Logger.v(TAG, "Retry handleMessage() method was called!");
            retryAdsFlow();
        }
    };

    private void retryAdsFlow() {
        // The first failure offers the install; a failure after the relaunch from onSuccess, where
        // the flag is already false, reports 1006 and closes.
        if (isRetryAction) {
            showDialogForUpdateOrInstall();
        } else {
            if (mResultReceiver != null) mResultReceiver.send(1006, null);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only these three values are saved; isExceptionOccurred and the progress dialog start
        // fresh after recreation.
        outState.putParcelable(Constants.EXTRAS_RESULT_RECEIVER, mResultReceiver);
        outState.putParcelable(Constants.EXTRAS_CONNECTION_INFO, mConnectionInfo);
        outState.putBoolean(Constants.EXTRAS_RETRY_ACTION, isRetryAction);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.v(TAG, "onActivityResult() with resultCode " + resultCode);
        if (requestCode == REQUEST_CODE_ADS_ACTIVITY) {
            // Only RESULT_OK is forwarded, with the result code and the data extras; a nonzero ads
            // response code is just logged, and any other result code closes the screen without
            // notifying the receiver.
            if (resultCode == Activity.RESULT_OK) {
                IaaResult iaaResult = IaaHelper.getIaaResultFromIntent(data);
                if (iaaResult.getCode() != 0) {
                    Logger.w(TAG, "Activity finished with resultCode " + resultCode
                            + " and ads responseCode: " + iaaResult.getCode());
                }
                if (mResultReceiver != null) {
                    mResultReceiver.send(resultCode, data == null ? null : data.getExtras());
                }
            } else {
                // Returns without finishing so the install dialog shown by retryAdsFlow stays
                // open; clearing the flag first keeps this branch from running twice.
                if (isExceptionOccurred) {
                    isExceptionOccurred = false;
                    retryAdsFlow();
                    return;
                }
            }
        } else {
            Logger.w(TAG, "Got onActivityResult with wrong requestCode: " + requestCode + "; skipping...");
        }
        finish();
    }

    @SuppressWarnings("WeakerAccess")
    public ConnectionInfo.StoreServiceInfo getServiceInfo() {
        // Always takes entry 0 of the connection info, which is used for both the package name and
        // the web download URL.
        return mConnectionInfo.getServiceInfo(0);
    }

    private void registerDownloadReceiver() {
        // Unregistering first keeps at most one receiver registered, even if the install is
        // attempted again.
        unregisterDownloadReceiver();
        mDownloadReceiver = new DownloadBroadcastReceiver();
        mDownloadReceiver.setCallback("", downloadCallback);
        registerReceiver(mDownloadReceiver, DownloadBroadcastReceiver.getIntentFilter());
    }

    private void unregisterDownloadReceiver() {
        if (mDownloadReceiver != null) {
            unregisterReceiver(mDownloadReceiver);
            mDownloadReceiver = null;
        }
    }

    private final DownloadBroadcastReceiver.DownloadCallback downloadCallback = new DownloadBroadcastReceiver.DownloadCallback() {
        @Override
        public void onProgressDownload(int progress) {
            Logger.v(TAG, "DownloadCallback - onProgressDownload(): " + progress);
            if (mProgressDialog != null) {
                mProgressDialog.setProgress(progress);
            }
        }

        @Override
        public void onStartInstall() {
            Logger.v(TAG, "DownloadCallback - onStartInstall()");
            if (mProgressDialog != null) {
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setMessage(IaaHelper.get(IaaHelper.MSG_SERVICE_MODULE_INSTALLING));
            }
        }

        @Override
        public void onSuccess() {
            Logger.v(TAG, "DownloadCallback - onSuccess()");
            dismissProgressDialog();
            // Clearing the flag before relaunching makes a second launch failure go to the 1006
            // branch of retryAdsFlow.
            if (isRetryAction) {
                isRetryAction = false;
                launchAdsFlow();
            } else {
                // Reached only if the flag was already cleared, and then reports 0 to the
                // receiver.
                if (mResultReceiver != null) mResultReceiver.send(0, null);
                finish();
            }
        }

        @Override
        public void onFailure() {
            Logger.v(TAG, "DownloadCallback - onFailure()");
            dismissProgressDialog();
            if (mResultReceiver != null)
                mResultReceiver.send(1006, null);
            finish();
        }
    };

    private void showDialogForUpdateOrInstall() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog);
        builder.setMessage(IaaHelper.get(IaaHelper.ALERT_INSTALL_SERVICE_MODULE));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ConnectionInfo.StoreServiceInfo info = getServiceInfo();
                try {
                    // The receiver is registered before the download starts, so early progress
                    // broadcasts reach downloadCallback.
                    registerDownloadReceiver();
                    AppInstaller.startDownloadSeedApp(ProxyActivity.this, info.packageName);
                    showDownloadProgress();
                } catch (Exception e) {
                    Logger.w(TAG, "Tried to download the store service but failed. It will be launched on the mobile web.", e);

                    // Falls back to a web install, then shows an alert whose OK button finishes
                    // the screen, so this path ends without a relaunch or a result.
                    isRetryAction = false;
                    unregisterDownloadReceiver();
                    dismissProgressDialog();

                    AppInstaller.requestMobileWebInstall(ProxyActivity.this, info.downloadUrl);

                    showRetryAlert();
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining or cancelling the install closes the screen without sending anything
                // to the receiver.
                finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        builder.show();
    }

    private void showDownloadProgress() {
        // An existing dialog is reused; dismissProgressDialog sets the field to null, so the next
        // download builds a new one.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, android.R.style.Theme_DeviceDefault_Dialog);
            mProgressDialog.setProgress(0);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setIndeterminate(false);
            // Cannot be cancelled by back or an outside touch, so the screen ends only through the
            // download callbacks.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setMessage(IaaHelper.get(IaaHelper.MSG_SERVICE_MODULE_DOWNLOADING));
        }
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
        mProgressDialog = null;
    }

    private void showRetryAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(IaaHelper.get(IaaHelper.MSG_NEED_RETRY_CHECK));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // With cancelling blocked, OK is the only way out, and it finishes the screen.
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void onDestroy() {
        // A destroy without finish(), e.g. on recreation, must release the receiver too.
        unregisterDownloadReceiver();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Clearing the flag and the receiver here means no later download callback relaunches the
        // flow; the zero transition removes the exit animation.
        isRetryAction = false;
        unregisterDownloadReceiver();
        overridePendingTransition(0, 0);
        super.finish();
    }
}
