/*
 * Subclasses get a newly launched activity in the protected field before each test. lua and
 * released depend on the bridge helper's log lines under its TAG, of the form "call <id> <value>"
 * and "release <id>", which they read back through ShadowLog.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridgeHelper;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

// Launches AppActivity as Android does, and reads what the engine's bridge hands to Lua.
@RunWith(RobolectricTestRunner.class)
public abstract class LuaJobTest {
    protected AppActivity activity;

    @Before
    public void launch() {
        activity = launch(launcherIntent());
    }

    static Intent launcherIntent() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    static AppActivity launch(Intent intent) {
        // setup runs create, start, post-create, resume and visible, which leaves the activity
        // resumed.
        return Robolectric.buildActivity(AppActivity.class, intent).setup().get();
    }

    // The values Lua function funcId received, in order
    static List<String> lua(int funcId) {
        // The trailing space keeps id 1 from matching id 12's lines: "call 1 " is not a prefix of
        // "call 12 x".
        String prefix = "call " + funcId + " ";
        List<String> values = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridgeHelper.TAG)) {
            if (item.msg.startsWith(prefix)) {
                values.add(item.msg.substring(prefix.length()));
            }
        }
        return values;
    }

    static boolean released(int funcId) {
        return ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridgeHelper.TAG).stream().anyMatch(item -> item.msg.equals("release " + funcId));
    }

    static void idle() {
        // Runs the tasks already queued on the main looper, for jobs that answer through it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
