/*
 * getInstallTrace answers its Lua function on install data or on error, then releases that
 * function. Wake-up data and the Lua function meant for it can arrive in either order.
 * getWakeupTrace stores the JSON and registerWakeupTrace stores the id, and each then calls
 * deliverWakeupTrace, which sends only when both are set. The two static fields are that shared
 * state, with -1 and null meaning unset.
 */
package org.cocos2dx.lua;

import android.content.Intent;

import cn.net.shoot.sharetracesdk.AppData;
import cn.net.shoot.sharetracesdk.ShareTrace;
import cn.net.shoot.sharetracesdk.ShareTraceInstallListener;
import cn.net.shoot.sharetracesdk.ShareTraceWakeUpListener;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridgeHelper;
import org.json.JSONException;
import org.json.JSONObject;

// Hands ShareTrace's install and wake-up data to Lua as JSON: code, msg, paramsData, channel.
public class SharetraceBridge {
    public static int wakeupfuncId = -1;
    private static String wakeupTrace = null;

    /**
     * ShareTrace takes the wait in milliseconds, so seconds is multiplied by 1000; for example, 5
     * becomes 5000.
     */
    public static void getInstallTrace(int seconds, final int funcId) {
        ShareTrace.getInstallTrace(new ShareTraceInstallListener() {
            @Override
            public void onInstall(AppData appData) {
                Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(funcId, toJson(200, "Success", appData));
                Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(funcId);
            }

            @Override
            public void onError(int code, String msg) {
                Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(funcId, toJson(code, msg, null));
                Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(funcId);
            }
        }, seconds * 1000);
    }

    public static void getWakeupTrace(Intent intent) {
        ShareTrace.getWakeUpTrace(intent, new ShareTraceWakeUpListener() {
            @Override
            public void onWakeUp(AppData appData) {
                wakeupTrace = toJson(200, "Success", appData);
                deliverWakeupTrace();
            }
        });
    }

    public static void registerWakeupTrace(int funcId) {
        wakeupfuncId = funcId;
        deliverWakeupTrace();
    }

    // The registered function stays registered for later links; without one the data waits for the next.
    private static void deliverWakeupTrace() {
        if (wakeupfuncId != -1 && wakeupTrace != null) {
            Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(wakeupfuncId, wakeupTrace);
            // Cleared once sent, so a later registerWakeupTrace call does not deliver the same
            // link a second time.
            wakeupTrace = null;
        }
    }

    private static String toJson(int code, String msg, AppData appData) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
            // Error answers carry no AppData, so paramsData and channel are put as empty strings.
            json.put("paramsData", appData == null ? "" : appData.getParamsData());
            json.put("channel", appData == null ? "" : appData.getChannel());
        } catch (JSONException e) {
            // A failed put is only printed, and the keys put before it are still returned.
            e.printStackTrace();
        }
        return json.toString();
    }
}
