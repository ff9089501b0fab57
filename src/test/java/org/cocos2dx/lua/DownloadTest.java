/*
 * Follows downLoadApk from start to install. The tests expect a showing progress dialog, a
 * DownloadManager request for the URL and one content observer on the downloads provider for
 * progress. A DOWNLOAD_COMPLETE broadcast carrying AppActivity.mId must then start a VIEW intent
 * for the APK, served through the app's FileProvider with the package-archive type.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

public class DownloadTest extends LuaJobTest {
    @Test
    public void downLoadApkShowsProgressAndOpensInstallerWhenComplete() throws Exception {
        AppActivity.downLoadApk("https://example.com/game.apk", 81);
        // idle drains the main looper before the dialog is looked up.
        idle();

        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        DownloadManager downloads = activity.getSystemService(DownloadManager.class);
        // AppActivity.mId is expected to hold the id that the request was enqueued under.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(AppActivity.mId));
        assertEquals(Uri.parse("https://example.com/game.apk"), request.getUri());

        // Robolectric's download cursor answers getInt for the status column only, so the progress itself can't be read here
        Uri progress = Uri.parse("content://downloads/my_downloads");
        assertEquals(1, shadowOf(activity.getContentResolver()).getContentObservers(progress).size());

        // Robolectric hands onReceive a ContextImpl where Android hands the activity: skip the install permission request
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // The file has to exist where the installer URI points: projectObj.apk in the external
        // Downloads folder. Only its name and folder matter to the expected URI.
        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "projectObj.apk");
        Files.write(apk.toPath(), new byte[] {'P', 'K'});
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, AppActivity.mId));
        idle();

        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.parse("content://org.cocos2dx.lua.fileprovider/download/projectObj.apk"), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }
}
