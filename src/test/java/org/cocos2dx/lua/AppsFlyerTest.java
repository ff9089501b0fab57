/*
 * Reads AppsFlyer events from the lines AppsFlyerLib logs under its tag, one line per event. Codes
 * 1, 2 and 3 map to registration, login and a purchase with revenue 1.0, and the purchase line
 * ends with the dev key and the id that getDeviceIDInd hands Lua. Custom events log their JSON
 * keys, and unparseable JSON logs a failure line.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AppsFlyerTest extends LuaJobTest {
    private static List<ShadowLog.LogItem> logged() {
        return ShadowLog.getLogsForTag(AppsFlyerLib.TAG);
    }

    @Test
    public void eventsAreLoggedWithManifestDevKeyAndTheDeviceId() {
        Interface.getDeviceIDInd("", 61);
        // Read first so the event lines can be matched against the same device id.
        String deviceId = lua(61).get(0);

        Interface.PushAppsFlyerEvent("1");
        Interface.PushAppsFlyerEvent("2");
        Interface.PushAppsFlyerEvent("3");

        assertEquals(3, logged().size());
        assertTrue(logged().get(0).msg.startsWith("af_complete_registration {af_registration_method=registration}"));
        assertTrue(logged().get(1).msg.startsWith("af_login {af_login=login}"));
        assertTrue(logged().get(2).msg.startsWith("af_purchase "));
        assertTrue(logged().get(2).msg.contains("af_revenue=1.0"));
        assertTrue(logged().get(2).msg.endsWith(" devKey=YOUR_AF_DEV_KEY deviceId=" + deviceId));
    }

    @Test
    public void customEventLogsJsonKeysAndBadJsonAsFailed() {
        Interface.PushAppsFlyerCustomEvent("level_up", "{\"level\":7}");
        assertTrue(logged().get(0).msg.startsWith("level_up {level=7}"));

        Interface.PushAppsFlyerCustomEvent("level_up", "not json");
        // The failure is the last line logged, after the first call's event line.
        assertEquals("PushAppsFlyerCustomEvent: failed.", logged().get(logged().size() - 1).msg);
    }

    @Test
    public void getDeviceIdAnswersTheIdAppsFlyerGot() {
        Interface.getDeviceIDInd("", 62);
        AppActivity.getDeviceID("", 63);
        assertEquals(lua(62), lua(63));
    }
}
