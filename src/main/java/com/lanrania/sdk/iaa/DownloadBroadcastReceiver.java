/*
 * Listens for downloader and installer broadcasts from two families of action strings and turns
 * them into calls on one registered DownloadCallback. getIntentFilter supplies the actions to
 * register the receiver with, and setCallback arms it for a pid. Progress and download-complete
 * events leave the callback in place. Success, failure and seed-app error events fire once and
 * then clear it, so later broadcasts are ignored until setCallback is called again. onReceive
 * checks only the action, so any matching broadcast reaches the current callback.
 */
package com.lanrania.sdk.iaa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * A BroadcastReceiver to receive the application downloading status from the downloader.
 */
public class DownloadBroadcastReceiver extends BroadcastReceiver {
    private final String TAG = DownloadBroadcastReceiver.class.getSimpleName();

    // ONE Store Key
    private static final String ACTION_ADDED = "com.onestore.downloader.action.ADDED";
    private static final String ACTION_PROGRESS = "com.onestore.downloader.action.PROGRESS";
    private static final String ACTION_STOPPED = "com.onestore.downloader.action.STOPPED";
    private static final String ACTION_COMPLETE = "com.onestore.downloader.action.COMPLETE";
    private static final String ACTION_ERROR = "com.onestore.downloader.action.ERROR";
    private static final String ACTION_INSTALLED = "com.onestore.downloader.action.INSTALLED";
    private static final String ACTION_INSTALL_SUCCESS = "com.onestore.installer.action.INSTALL_SUCCESS";
    private static final String ACTION_INSTALL_FAIL = "com.onestore.installer.action.INSTALL_FAILED";
    // GAA Key
    private static final String ACTION_ADDED_GLOBAL = "com.lanrania.downloader.action.ADDED";
    private static final String ACTION_PROGRESS_GLOBAL = "com.lanrania.downloader.action.PROGRESS";
    private static final String ACTION_STOPPED_GLOBAL = "com.lanrania.downloader.action.STOPPED";
    private static final String ACTION_COMPLETE_GLOBAL = "com.lanrania.downloader.action.COMPLETE";
    private static final String ACTION_ERROR_GLOBAL = "com.lanrania.downloader.action.ERROR";
    private static final String ACTION_INSTALL_SUCCESS_GLOBAL = "com.lanrania.installer.action.INSTALL_SUCCESS";
    private static final String ACTION_INSTALL_FAILED_GLOBAL = "com.lanrania.installer.action.INSTALL_FAILED";
    /**
     * Carries an errorCode extra, which onReceive uses to choose between success and failure.
     */
    private static final String ACTION_SEEDAPP_ERROR_GLOBAL = "com.lanrania.downloader.action.SEEDAPP_ERROR";

    // Create IntentFilter of the ACTION required to receive the downloading state.
    public static IntentFilter getIntentFilter() {
        // Both action families are registered, including ADDED and STOPPED actions that onReceive
        // has no branch for, so those broadcasts arrive and are only logged.
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(ACTION_ADDED);
        intentFilter.addAction(ACTION_PROGRESS);
        intentFilter.addAction(ACTION_STOPPED);
        intentFilter.addAction(ACTION_COMPLETE);
        intentFilter.addAction(ACTION_ERROR);
        intentFilter.addAction(ACTION_INSTALLED);
        intentFilter.addAction(ACTION_INSTALL_SUCCESS);
        intentFilter.addAction(ACTION_INSTALL_FAIL);

        intentFilter.addAction(ACTION_ADDED_GLOBAL);
        intentFilter.addAction(ACTION_PROGRESS_GLOBAL);
        intentFilter.addAction(ACTION_STOPPED_GLOBAL);
        intentFilter.addAction(ACTION_COMPLETE_GLOBAL);
        intentFilter.addAction(ACTION_ERROR_GLOBAL);
        intentFilter.addAction(ACTION_INSTALL_SUCCESS_GLOBAL);
        intentFilter.addAction(ACTION_INSTALL_FAILED_GLOBAL);
        intentFilter.addAction(ACTION_SEEDAPP_ERROR_GLOBAL);

        return intentFilter;
    }

    /**
     * A callback to transfer the downloading progress or product installation status
     */
    public interface DownloadCallback {
        // Called when the download is complete and installation starts
        void onStartInstall();
        // Called when progressing download from store service
        void onProgressDownload(int progressPercent);
        // Called when receiving a failure message from the downloader.
        void onFailure();
        // Called when receiving a success message from the downloader.
        void onSuccess();
    }

    /**
     * Null when no request is active; every branch in onReceive checks it before calling it.
     */
    private DownloadCallback mDownloadCallback;
    private String mPid = "";

    /**
     * Replaces any earlier callback without notifying it, so only the latest registration receives
     * events.
     */
    public void setCallback(final String pid, DownloadCallback downloadCallback) {
        mPid = pid;
        mDownloadCallback = downloadCallback;
    }

    /**
     * Called only after a terminal event, so success or failure is delivered at most once per
     * setCallback.
     */
    private void clearCallback() {
        mPid = "";
        mDownloadCallback = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.v(TAG, "onReceive: action=" + action);
        // INSTALLED and both INSTALL_SUCCESS actions all count as a final success.
        if (ACTION_INSTALL_SUCCESS.equals(action) ||
                ACTION_INSTALLED.equals(action) ||
                ACTION_INSTALL_SUCCESS_GLOBAL.equals(action)) {

            if (mDownloadCallback != null) {
                mDownloadCallback.onSuccess();
                clearCallback();
            }
        } else if (ACTION_COMPLETE.equals(action) ||
                ACTION_COMPLETE_GLOBAL.equals(action)) {

            if (mDownloadCallback != null) {
                // Not terminal: the callback stays set so the install result that follows can
                // still reach it.
                mDownloadCallback.onStartInstall();
            }
        } else if (ACTION_PROGRESS.equals(action) ||
                ACTION_PROGRESS_GLOBAL.equals(action)) {
            // Defaults to 0 when the extra is missing, so a progress broadcast without a percent
            // reports 0.
            int percent = intent.getIntExtra("percent", 0);

            if (mDownloadCallback != null) {
                mDownloadCallback.onProgressDownload(percent);
            }
        } else if (ACTION_ERROR.equals(action) ||
                ACTION_INSTALL_FAIL.equals(action) ||
                ACTION_ERROR_GLOBAL.equals(action) ||
                ACTION_INSTALL_FAILED_GLOBAL.equals(action)) {

            if (mDownloadCallback != null) {
                mDownloadCallback.onFailure();
                clearCallback();
            }
        } else if (ACTION_SEEDAPP_ERROR_GLOBAL.equals(action)) {
            // Defaults to 4 when errorCode is absent, and 4 falls to the failure branch below.
            final int errCode = intent.getIntExtra("errorCode", 4);
            Logger.v(TAG,"SEEDAPP_ERROR: "+errCode);
            if (mDownloadCallback != null) {
                // Error code 2 is treated as success
                if (errCode == 2) {
                    mDownloadCallback.onSuccess();
                } else {
                    mDownloadCallback.onFailure();
                }
                clearCallback();
            }
        }
    }
}
