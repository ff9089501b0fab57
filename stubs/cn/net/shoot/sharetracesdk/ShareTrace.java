// Stand-in for the ShareTrace SDK (install and wake-up attribution), which no registry here serves.
// There is no ShareTrace server: an install trace is found only once a test's own call has recorded it.
package cn.net.shoot.sharetracesdk;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

public class ShareTrace {
    private static AppData sInstallTrace = null;

    public static void init(Application application) {
        // nothing to set up without a ShareTrace server
    }

    public static void recordInstallTrace(AppData appData) {
        sInstallTrace = appData;
    }

    public static void getInstallTrace(ShareTraceInstallListener listener, int timeoutMillis) {
        if (sInstallTrace == null) {
            listener.onError(404, "no install trace found within " + timeoutMillis + " ms");
        } else {
            listener.onInstall(sInstallTrace);
        }
    }

    // The link that opened the app: its query is the params data, its channel parameter the channel.
    public static void getWakeUpTrace(Intent intent, ShareTraceWakeUpListener listener) {
        Uri link = intent == null ? null : intent.getData();
        if (link == null) {
            return;
        }
        String channel = link.getQueryParameter("channel");
        listener.onWakeUp(new AppData(link.getQuery(), channel == null ? "" : channel));
    }
}
