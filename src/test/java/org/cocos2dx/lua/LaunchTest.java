/*
 * Launches AppActivity itself with the launcher intent, outside LuaJobTest's per-test launch, so
 * it can check launch state and seed files first. The first test expects the resumed stage,
 * landscape, the screen kept on, and AppActivity's static ctx, mhandler and logger set. The second
 * writes GAME_LOG.txt into internal files before launch and expects a copy in external files plus
 * a storage permission request.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherIntentResumesLandscapeWithScreenKeptOn() {
        AppActivity activity = LuaJobTest.launch(LuaJobTest.launcherIntent());

        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Tests one bit of the window flags, since other flags may be set as well.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertSame(activity, AppActivity.ctx);
        assertNotNull(AppActivity.mhandler);
        assertNotNull(AppActivity.logger);
    }

    @Test
    public void launchCopiesLastGameLogOutAndAsksForStorage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Files.write(new File(app.getFilesDir(), "GAME_LOG.txt").toPath(), "last run".getBytes(StandardCharsets.UTF_8));

        AppActivity activity = LuaJobTest.launch(LuaJobTest.launcherIntent());

        // Copies are named with fourteen digits followed by CopyGame_log.txt; exactly one must
        // exist, and it must hold the old log's text.
        File[] copies = activity.getExternalFilesDir(null).listFiles((dir, name) -> name.matches("\\d{14}CopyGame_log\\.txt"));
        assertEquals(1, copies.length);
        assertEquals("last run", new String(Files.readAllBytes(copies[0].toPath()), StandardCharsets.UTF_8));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Code 100 is the launch-time request; goPhotoAlbum's request uses 101.
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_MEDIA_IMAGES}, request.requestedPermissions);
    }
}
