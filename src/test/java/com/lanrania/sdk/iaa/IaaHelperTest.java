/*
 * Checks IaaHelper's text lookup, which gives Korean texts on a Korean system locale and English
 * ones on other locales. Also checks its mapping of response codes to messages and of a result
 * Bundle to an IaaResult.
 */
package com.lanrania.sdk.iaa;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class IaaHelperTest {

    @Test
    @Config(qualifiers = "ko")
    public void koreanSystemGetsKoreanTexts() {
        assertEquals(IaaHelper.KO.ALERT_INSTALL_SERVICE_MODULE, IaaHelper.get(IaaHelper.ALERT_INSTALL_SERVICE_MODULE));
        assertEquals(IaaHelper.KO.ERROR_UPDATE_OR_INSTALL, IaaHelper.getMessageForResponseCode(1006));
    }

    @Test
    @Config(qualifiers = "fr")
    public void otherSystemsGetEnglishTexts() {
        assertEquals(IaaHelper.US.MSG_NEED_RETRY_CHECK, IaaHelper.get(IaaHelper.MSG_NEED_RETRY_CHECK));
        assertEquals("Failed", IaaHelper.getMessageForResponseCode(9));
    }

    @Test
    public void unknownIdsAndCodesGiveEmptyText() {
        // Id 107 and code 2 are expected to have no text, and toIaaResult given code 2 with a null
        // message also ends up with empty text.
        assertEquals("", IaaHelper.get(107));
        assertEquals("", IaaHelper.getMessageForResponseCode(2));
        assertEquals("", IaaHelper.toIaaResult(2, null).getMessage());
    }

    @Test
    public void resultFromBundle() {
        // A null bundle is expected to give code 6, while an empty bundle gives code 0 with the
        // text Success, so a missing code reads as 0.
        assertEquals(6, IaaHelper.getIaaResultFromBundle(null).getCode());
        IaaResult noCode = IaaHelper.getIaaResultFromBundle(new Bundle());
        assertEquals(0, noCode.getCode());
        assertEquals("Success", noCode.getMessage());
    }
}
