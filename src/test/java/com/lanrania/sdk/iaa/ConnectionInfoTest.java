/*
 * Checks how ConnectionInfo parses its JSON array of store entries: the fields of each entry by
 * position, defaults for absent fields and for empty input, failure on broken JSON, and a Parcel
 * round trip that keeps every entry in order.
 */
package com.lanrania.sdk.iaa;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionInfoTest {

    @Test
    public void entriesKeepTheirOrderThroughAParcel() {
        ConnectionInfo info = new ConnectionInfo("[{\"package_name\":\"store.a\",\"action\":\"act.a\","
                + "\"store_download_url\":\"https://a\"},{\"package_name\":\"store.b\"}]");
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewinds the parcel so that CREATOR reads from the start of what writeToParcel wrote.
        parcel.setDataPosition(0);
        ConnectionInfo copy = ConnectionInfo.CREATOR.createFromParcel(parcel);

        for (ConnectionInfo each : new ConnectionInfo[] {info, copy}) {
            assertEquals("store.a", each.getServiceInfo(0).packageName);
            assertEquals("act.a", each.getServiceInfo(0).action);
            assertEquals("https://a", each.getServiceInfo(0).downloadUrl);
            assertEquals("store.b", each.getServiceInfo(1).packageName);
            // The second entry has no action key, and the test expects an empty string rather than
            // null.
            assertEquals("", each.getServiceInfo(1).action);
        }
    }

    @Test
    public void emptyInputGivesTheDefaultEntry() {
        ConnectionInfo.StoreServiceInfo service = new ConnectionInfo("").getServiceInfo(0);
        assertEquals("com.skt.skaf.OA00018282", service.packageName);
        assertEquals("com.lanrania.iaa.action.OFFER_WALL", service.action);
    }

    @Test(expected = RuntimeException.class)
    public void malformedJsonThrows() {
        new ConnectionInfo("[{\"package_name\":");
    }
}
