/*
 * Each test calls a job through Interface or AppActivity on the activity that LuaJobTest launched
 * before it. It then checks what reached Lua through lua and released, or the Robolectric shadow
 * of the Android service the job used: orientation, stdout, clipboard, storage and memory stats,
 * connectivity, package manager, toasts, broadcasts, permissions, alarms or the process. Every
 * function id appears once in this file, so the answers of different calls never mix.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

// Jobs that run on Android and AppActivity's own code alone
public class AppActivityTest extends LuaJobTest {
    @Test
    public void packageNameGoesToLua() {
        // Expects exactly one value, the package name, and expects the function to be released
        // after it.
        Interface.getPackageName("", 11);
        assertEquals(Collections.singletonList("org.cocos2dx.lua"), lua(11));
        assertTrue(released(11));
    }

    @Test
    public void setOrientationSwitchesLandscapePortraitUser() {
        // Landscape is set last so the activity ends in the orientation it launched with.
        Interface.setOrientation(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        Interface.setOrientation(3);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, activity.getRequestedOrientation());
        Interface.setOrientation(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void analyticsSaysItIsNotSupported() {
        // stdout is swapped for a buffer to capture what the analytics calls print. The finally
        // block restores it even when an assertion inside fails, so later tests print normally.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Interface.PushGoogleAnalyticsEvent("level_up");
            assertFalse(AppActivity.firebase_eventJSON("level_up", "{}"));
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("FireBase not support"));
        assertTrue(printed.toString().contains("not supported"));
    }

    @Test
    public void clipboardIsSetAndReadBackOffTheMainThread() throws Exception {
        // With nothing copied yet, the getter answers a fixed placeholder text rather than null or
        // an empty string.
        assertEquals("\u672a\u590d\u5236\u5185\u5bb9", offMainThread(Interface::GetdatasFromClipboard));

        Interface.copyString("invite-code-42", 12);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // Polls every 10 ms for at most 200 rounds, about two seconds, until the clip appears; if
        // it never does, the loop just ends and the assertion below fails.
        for (int i = 0; i < 200 && !clipboard.hasPrimaryClip(); i++) {
            Thread.sleep(10);
        }
        assertEquals("invite-code-42", offMainThread(Interface::GetdatasFromClipboard));
    }

    private static String offMainThread(Callable<String> call) throws Exception {
        // Runs call on a new thread; get blocks until it finishes and rethrows any exception
        // wrapped in ExecutionException, which fails the test.
        FutureTask<String> task = new FutureTask<>(call);
        new Thread(task).start();
        return task.get();
    }

    @Test
    public void deviceFactsGoToLua() {
        Interface.getSystemModel("", 13);
        assertEquals(Collections.singletonList(Build.MODEL), lua(13));

        Interface.getDeviceIDInd("", 14);
        // The id must be non-null and the same on every call, so it is stable rather than made
        // afresh each time.
        Interface.getDeviceIDInd("", 15);
        assertNotNull(lua(14).get(0));
        assertEquals(lua(14), lua(15));

        // Registers 1000 total blocks with 400 free and 300 available. Only the total counts here,
        // so the expected answer is 1000 times the shadow's block size.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 300);
        Interface.getTotalMemory("", 16);
        assertEquals(Collections.singletonList(Long.toString(1000L * ShadowStatFs.BLOCK_SIZE)), lua(16));

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 3 * 1024 * 1024 = 3145728 bytes free; the expected "3072" means getMemoryFree answers in
        // KiB, since 3145728 / 1024 = 3072.
        memoryInfo.availMem = 3 * 1024 * 1024;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memoryInfo);
        AppActivity.getMemoryFree("", 17);
        assertEquals(Collections.singletonList("3072"), lua(17));

        assertEquals(Build.VERSION.SDK_INT, Interface.GetSDKVersion());
        assertTrue(Interface.isArch64());
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), Interface.GetExternalPath());

        assertTrue(AppActivity.IsNetworkReachable());
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(AppActivity.IsNetworkReachable());
    }

    @Test
    public void soMd5HashesTheEngineLibraryOrSaysReadError() throws Exception {
        File libDir = new File(activity.getFilesDir(), "lib");
        // The native library folder points at an empty directory, so libcocos2dlua.so is missing
        // and the hash job answers "read error".
        libDir.mkdirs();
        activity.getApplicationContext().getApplicationInfo().nativeLibraryDir = libDir.getPath();
        assertEquals("read error", Interface.GetSoMD5());

        byte[] library = "engine".getBytes();
        Files.write(new File(libDir, "libcocos2dlua.so").toPath(), library);
        // The expected hash is the lower-case hex of the MD5 digest, two digits per byte, so 32
        // characters for 16 bytes.
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(library)) {
            md5.append(String.format("%02x", b));
        }
        assertEquals(md5.toString(), Interface.GetSoMD5());
        // pathSize answers the byte count as text, "6" for "engine", and answers "0" for a missing
        // file.
        assertEquals("6", AppActivity.pathSize(libDir + "/libcocos2dlua.so"));
        assertEquals("0", AppActivity.pathSize(libDir + "/missing.so"));
    }

    @Test
    public void startAnotherAppLaunchesItOrReportsItMissing() {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        ComponentName launcher = new ComponentName("com.example.other", "com.example.other.Main");
        PackageManager packageManager = activity.getPackageManager();
        // The other package gets an activity with a MAIN/LAUNCHER filter so that a launch intent
        // resolves for it.
        shadowOf(packageManager).installPackage(other);
        shadowOf(packageManager).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(packageManager).addIntentFilterForActivity(launcher, filter);

        Interface.startAnotherApp("com.example.other", 18);
        assertEquals(Collections.singletonList("success"), lua(18));
        assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());

        Interface.startAnotherApp("com.example.missing", 19);
        assertEquals("error", lua(19).get(0));
    }

    @Test
    public void startWechatToastsWhenWechatIsMissing() {
        // With activity checks on, starting an activity that nothing resolves throws; startWechat
        // is expected to show this toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AppActivity.startWechat("", 20);
        assertEquals("\u5c1a\u672a\u5b89\u88c5\u5fae\u4fe1App", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Native graphics mode lets Bitmap.compress write real PNG bytes, so the file written below is
     * a real image.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveImageToGalleryFailsForMissingFileAndSavesAnImage() throws Exception {
        assertEquals("fail", Interface.SaveImageToGallery(activity.getFilesDir() + "/missing.png", "t", "d"));

        File image = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals("success", Interface.SaveImageToGallery(image.getPath(), "shot", "a shot"));
        // A successful save is expected to ask the media scanner to index the file, as the first
        // broadcast sent.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    }

    @Test
    public void permissionIsCheckedAndRequestAnswersLua() {
        // Robolectric grants no runtime permissions by default, so the check stays false until
        // grantPermissions.
        assertFalse(Interface.HasPermission(Manifest.permission.READ_PHONE_STATE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(Interface.HasPermission(Manifest.permission.READ_PHONE_STATE));

        // RequestPermission answers true at once. The verdict reaches function 21 only when
        // onRequestPermissionsResult is fed by hand with the request code the activity used.
        assertTrue(Interface.RequestPermission(Manifest.permission.CAMERA, 21));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Collections.singletonList("success"), lua(21));

        // Reuses the first request's code and permissions, so this relies on each CAMERA request
        // using the same code.
        Interface.RequestPermission(Manifest.permission.CAMERA, 22);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(Collections.singletonList("failed"), lua(22));
    }

    @Test
    public void restartSetsAlarmWithLaunchIntentAndEndsProcess() {
        Interface.RestartApp();
        // The relaunch is read back from the next scheduled alarm's PendingIntent and must target
        // AppActivity with REBOOT=reboot. ShadowProcess records the kill instead of ending the
        // test JVM.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        Intent relaunch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(new ComponentName(activity, AppActivity.class), relaunch.getComponent());
        assertEquals("reboot", relaunch.getStringExtra("REBOOT"));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void installReferrerAnswersItsStateWithoutPlayStore() {
        Interface.getInstallReferrer(23);
        // idle drains the main looper so that an answer posted there reaches Lua before the check.
        idle();
        assertEquals(Collections.singletonList("{\"state\" : \"unsupported\"}"), lua(23));
    }
}
