/*
 * Checks that UnityPlugin.getInstance throws until initialize has been called. Also checks that a
 * store answer reaches the Unity game as JSON, sent to the game object named at initialize with
 * the method name IaaResultListener.
 */
package com.lanrania.sdk.iaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityPluginTest {

    @Test
    public void unityGameGetsTheResultAsJson() throws Exception {
        Field instance = UnityPlugin.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears the singleton, which can remain from an earlier test in the same JVM, so that
        // getInstance is seen to throw before initialize.
        instance.set(null, null);
        assertThrows(IllegalStateException.class, UnityPlugin::getInstance);

        MobileAdsTest.giveAppKeys();
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlugin.initialize("AdsManager");
        UnityPlugin.getInstance().openOfferWall();
        MobileAdsTest.answerAsStore(MobileAdsTest.startProxy(UnityPlayer.currentActivity), 0, "ok");

        assertEquals("AdsManager.IaaResultListener: {\"responseCode\":0,\"responseMessage\":\"ok\"}",
                ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);
    }
}
