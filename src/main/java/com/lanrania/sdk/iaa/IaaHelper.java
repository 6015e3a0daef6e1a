/*
 * Turns dialog ids and store response codes into user-facing text in Korean or English, and wraps
 * the code and message carried by a result Intent or Bundle into an IaaResult. The language is
 * read from the system configuration on every call, so nothing is cached and a language change
 * applies to the next lookup. getIaaResultFromIntent hands the extras to getIaaResultFromBundle,
 * which hands code and message to toIaaResult; a null intent or bundle becomes code 6, and an
 * empty message is filled from getMessageForResponseCode. Unknown ids and codes yield an empty
 * string.
 */
package com.lanrania.sdk.iaa;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Locale;

public class IaaHelper {
    private static final String TAG = "IaaHelper";

    /**
     * Dialog ids 101 to 106 are the keys accepted by get(); none of them collides with a response
     * code handled by getMessageForResponseCode.
     */
    static final int INSTALL_ERROR = 101;
    static final int ALERT_INSTALL_SERVICE_MODULE = 102;
    static final int ALERT_LOWER_VERSION = 103;
    static final int MSG_SERVICE_MODULE_DOWNLOADING = 104;
    static final int MSG_SERVICE_MODULE_INSTALLING = 105;
    static final int MSG_NEED_RETRY_CHECK = 106;

    /**
     * Resources.getSystem() reflects the device setting, not any locale override applied to the
     * app's own resources. Below N the single locale field is read; from N on, the first entry of
     * the locale list, the user's top preferred language, is used.
     */
    private static String getLanguage() {
        Resources systemWideResources = Resources.getSystem();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return systemWideResources.getConfiguration().locale.getLanguage();
        }
        return systemWideResources.getConfiguration().getLocales().get(0).getLanguage();
    }

    private static boolean isKorean() {
        // Only a language of "ko", in any letter case, selects Korean; every other language, an
        // empty one included, falls back to the US texts.
        return getLanguage().equalsIgnoreCase(Locale.KOREAN.getLanguage());
    }

    /**
     * Example: on a device set to English, get(102) returns US.ALERT_INSTALL_SERVICE_MODULE, while
     * get(200) returns an empty string whatever the language.
     */
    public static String get(int dialogId) {
        boolean isKorean = isKorean();

        switch (dialogId) {
            case INSTALL_ERROR:
                return isKorean ? KO.INSTALL_ERROR : US.INSTALL_ERROR;
            case ALERT_INSTALL_SERVICE_MODULE:
                return isKorean ? KO.ALERT_INSTALL_SERVICE_MODULE : US.ALERT_INSTALL_SERVICE_MODULE;
            case ALERT_LOWER_VERSION:
                return isKorean ? KO.ALERT_LOWER_VERSION : US.ALERT_LOWER_VERSION;
            case MSG_SERVICE_MODULE_DOWNLOADING:
                return isKorean ? KO.MSG_SERVICE_MODULE_DOWNLOADING : US.MSG_SERVICE_MODULE_DOWNLOADING;
            case MSG_SERVICE_MODULE_INSTALLING:
                return isKorean ? KO.MSG_SERVICE_MODULE_INSTALLING : US.MSG_SERVICE_MODULE_INSTALLING;
            case MSG_NEED_RETRY_CHECK:
                return isKorean ? KO.MSG_NEED_RETRY_CHECK : US.MSG_NEED_RETRY_CHECK;
            default:
                return "";
        }
    }

    /**
     * Only ten codes have text. For example, 1006 gives ERROR_UPDATE_OR_INSTALL, and 6 gives
     * RESULT_ERROR. Any other code returns an empty string, which toIaaResult then stores in the
     * result unchanged.
     */
    public static String getMessageForResponseCode(int responseCode) {
        boolean isKorean = isKorean();

        switch (responseCode) {
            case 0:
                return isKorean ? KO.RESULT_OK : US.RESULT_OK;
            case 1:
                return isKorean ? KO.RESULT_USER_CANCELED : US.RESULT_USER_CANCELED;
            case 6:
                return isKorean ? KO.RESULT_ERROR : US.RESULT_ERROR;
            case 9:
                return isKorean ? KO.RESULT_FAIL : US.RESULT_FAIL;
            case 10:
                return isKorean ? KO.RESULT_NEED_LOGIN : US.RESULT_NEED_LOGIN;
            case 11:
                return isKorean ? KO.RESULT_NEED_UPDATE : US.RESULT_NEED_UPDATE;
            case 12:
                return isKorean ? KO.RESULT_SECURITY_ERROR : US.RESULT_SECURITY_ERROR;
            case 1003:
                return isKorean ? KO.ERROR_ILLEGAL_ARGUMENT : US.ERROR_ILLEGAL_ARGUMENT;
            case 1006:
                return isKorean ? KO.ERROR_UPDATE_OR_INSTALL : US.ERROR_UPDATE_OR_INSTALL;
            case 99999:
                return isKorean ? KO.RESULT_EMERGENCY_ERROR : US.RESULT_EMERGENCY_ERROR;
            default:
                return "";
        }
    }

    /**
     * Get IaaResult from the extras of an intent.
     *
     * @param intent intent
     * @return IaaResult
     */
    static IaaResult getIaaResultFromIntent(Intent intent) {
        // A null intent is reported as code 6. Because no message is passed, the result carries
        // the RESULT_ERROR text in the device language.
        if (intent == null) {
            Logger.w(TAG, "Got null intent!");
            return IaaHelper.toIaaResult(6, null);
        }

        // getExtras() may return null for an intent without extras; getIaaResultFromBundle turns
        // that case into code 6 as well.
        return getIaaResultFromBundle(intent.getExtras());
    }

    static IaaResult getIaaResultFromBundle(Bundle bundle) {
        if (bundle == null) {
            Logger.w(TAG, "Unexpected null bundle received!");
            return IaaHelper.toIaaResult(6, null);
        }

        // Bundle.getInt returns 0 when the key is absent, so a bundle without a response code
        // reads as code 0 and gets the success text, not an error.
        int responseCode = bundle.getInt(Constants.KEY_RESPONSE_CODE);
        String responseMsg = bundle.getString(Constants.KEY_RESPONSE_MESSAGE);
        return toIaaResult(responseCode, responseMsg);
    }

    /**
     * Convert responseCode and message to IaaResult
     *
     * @param responseCode Response Code
     * @param message Message
     * @return IaaResult
     */
    static IaaResult toIaaResult(int responseCode, String message) {
        // TextUtils.isEmpty treats null and "" alike, so a non-empty message from the caller
        // always wins over the table. Example: toIaaResult(9, null) gives "Failed" on an English
        // device, while toIaaResult(9, "timeout") keeps "timeout".
        if (TextUtils.isEmpty(message)) {
            message = IaaHelper.getMessageForResponseCode(responseCode);
        }

        return IaaResult.newBuilder().setCode(responseCode).setMessage(message).build();
    }

    /**
     * Every constant here has a same-named twin in US. A new message needs both entries plus a
     * case in get or getMessageForResponseCode.
     */
    public static class KO {
        static final String INSTALL_ERROR = "원스토어 서비스 설치 중 알 수 없는 오류가 발생하였습니다.";
        static final String ALERT_INSTALL_SERVICE_MODULE = "원스토어 서비스 설치가 필요합니다. 설치를 진행 하시겠습니까?";
        static final String ALERT_LOWER_VERSION = "원스토어 서비스의 최신 버전 업데이트가 필요합니다. 업데이트를 진행 하시겠습니까?";
        static final String MSG_SERVICE_MODULE_DOWNLOADING = "원스토어 서비스를 다운로드하고 있습니다.";
        static final String MSG_SERVICE_MODULE_INSTALLING = "원스토어 서비스를 설치하고 있습니다.";
        static final String MSG_NEED_RETRY_CHECK = "원스토어 서비스의 설치가 완료된 후 다시 시도해주세요.";
        static final String ERROR_ILLEGAL_ARGUMENT = "정상적이지 않은 파라미터가 입력 되었습니다.";
        static final String ERROR_UPDATE_OR_INSTALL = "원스토어 서비스 설치에 실패하였습니다.";

        static final String RESULT_OK = "성공";
        static final String RESULT_USER_CANCELED = "취소되었습니다.";
        static final String RESULT_EMERGENCY_ERROR = "서버 점검중입니다.";
        static final String RESULT_FAIL = "실패했습니다";
        static final String RESULT_ERROR = "정의되지 않은 기타 오류가 발생했습니다.";
        static final String RESULT_NEED_LOGIN = "원스토어 앱 로그인이 필요합니다.";
        static final String RESULT_NEED_UPDATE = "원스토어 서비스의 업데이트가 필요합니다.";
        static final String RESULT_SECURITY_ERROR = "비정상 앱에서 요청되었습니다.";
    }

    /**
     * Used for every system language other than Korean.
     */
    public static class US {
        static final String INSTALL_ERROR = "An unknown error occurred while installing the OneStoreService.";
        static final String ALERT_INSTALL_SERVICE_MODULE = "The OneStoreService needs to be installed. Do you want to proceed with the installation?";
        static final String ALERT_LOWER_VERSION = "The OneStoreService update is required. Do you want to proceed with the update?";
        static final String MSG_SERVICE_MODULE_DOWNLOADING = "Now downloading OneStoreService.";
        static final String MSG_SERVICE_MODULE_INSTALLING = "Now installing OneStoreService.";
        static final String MSG_NEED_RETRY_CHECK = "Please try again after the OneStoreService installation is complete.";
        static final String ERROR_ILLEGAL_ARGUMENT = "Parameter is invalid.";
        static final String ERROR_UPDATE_OR_INSTALL = "Installation of OneStoreService failed.";

        static final String RESULT_OK = "Success";
        static final String RESULT_USER_CANCELED = "Canceled";
        static final String RESULT_EMERGENCY_ERROR = "Maintenance in progress.";
        static final String RESULT_FAIL = "Failed";
        static final String RESULT_ERROR = "An unknown error has occurred.";
        static final String RESULT_NEED_LOGIN = "Available after signing in the store app.";
        static final String RESULT_NEED_UPDATE = "The OneStoreService update is required.";
        static final String RESULT_SECURITY_ERROR = "Requested by abnormal app.";
    }
}
