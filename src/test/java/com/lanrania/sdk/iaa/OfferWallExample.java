package com.lanrania.sdk.iaa;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The example: a Unity game opens the offer wall, and the store answers it.
 * Run with: mvn -B -q test -Dtest=OfferWallExample
 */
@RunWith(RobolectricTestRunner.class)
public class OfferWallExample {

    @Test
    public void run() {
        // Unity's part: the game's activity, and the app's meta-data as its manifest gives it.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        MobileAdsTest.giveAppKeys();
        UnityPlugin.initialize("AdsManager");
        UnityPlugin.getInstance().openOfferWall();

        // The store app's part: it answers the request that ProxyActivity launched.
        MobileAdsTest.answerAsStore(MobileAdsTest.startProxy(UnityPlayer.currentActivity), 0, "");

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            System.out.println(item.msg);
        }
    }
}
