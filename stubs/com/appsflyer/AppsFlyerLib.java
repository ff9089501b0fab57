// Stand-in for the AppsFlyer SDK (ad attribution), which does not load under Robolectric.
// There is no attribution server: start reports the conversion data as failed, and each event is written to the log under TAG.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    public static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private String imei;

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        this.conversionListener = conversionListener;
        return this;
    }

    // Nothing is collected or sent here: these settings have no effect.
    public void setCollectAndroidID(boolean isCollect) {
    }

    public void setCollectOaid(boolean isCollect) {
    }

    public void setDebugLog(boolean shouldEnable) {
    }

    public void setImeiData(String imei) {
        this.imei = imei;
    }

    public void start(Context context) {
        if (conversionListener != null) {
            conversionListener.onConversionDataFail("no attribution server to report conversion data for dev key " + devKey);
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, eventName + " " + eventValues + " devKey=" + devKey + " deviceId=" + imei);
    }
}
