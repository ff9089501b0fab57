/*
 * Tests the Lua-facing ShareTrace calls on Interface. An install-trace query answers its Lua
 * function with a JSON error or with the recorded trace. A wake-up registration gets the opening
 * link and each later one until AppActivity.onEngineRestart.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import cn.net.shoot.sharetracesdk.AppData;
import cn.net.shoot.sharetracesdk.ShareTrace;


import org.json.JSONObject;
import org.junit.Test;

public class SharetraceBridgeTest extends LuaJobTest {
    @Test
    public void installTraceAnswersRecordedDataOrTheError() throws Exception {
        // A timeout of 5 appears as 5000 ms in the message; with nothing recorded yet, ShareTrace
        // answers with code 404.
        Interface.getInstallTrace(5, 71);
        idle();
        JSONObject error = new JSONObject(lua(71).get(0));
        assertEquals(404, error.getInt("code"));
        assertEquals("no install trace found within 5000 ms", error.getString("msg"));
        assertTrue(released(71));

        // The recorded trace is held statically, so the next query finds it.
        ShareTrace.recordInstallTrace(new AppData("inviter=7", "store"));
        Interface.getInstallTrace(5, 72);
        idle();
        JSONObject trace = new JSONObject(lua(72).get(0));
        assertEquals(200, trace.getInt("code"));
        assertEquals("inviter=7", trace.getString("paramsData"));
        assertEquals("store", trace.getString("channel"));
    }

    @Test
    public void wakeUpLinksGoToTheRegisteredFunctionUntilEngineRestart() throws Exception {
        Intent opened = launcherIntent().setData(Uri.parse("game://open?room=9&channel=wechat"));
        AppActivity activity = launch(opened);
        Interface.registerWakeUpTrace(73);
        idle();
        JSONObject first = new JSONObject(lua(73).get(0));
        assertEquals("room=9&channel=wechat", first.getString("paramsData"));
        assertEquals("wechat", first.getString("channel"));

        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?room=10")));
        // Links from onNewIntent reach function 73 at once, with no idle step, so the registration
        // outlives its first answer.
        assertEquals(2, lua(73).size());
        assertEquals("room=10", new JSONObject(lua(73).get(1)).getString("paramsData"));

        AppActivity.onEngineRestart();
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?room=11")));
        // After the restart, 73 gets nothing more; the room=11 link is kept and goes to the next
        // registration, 74.
        assertEquals(2, lua(73).size());
        Interface.registerWakeUpTrace(74);
        idle();
        assertEquals("room=11", new JSONObject(lua(74).get(0)).getString("paramsData"));
    }
}
