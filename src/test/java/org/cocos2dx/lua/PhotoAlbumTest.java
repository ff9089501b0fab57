/*
 * Covers goPhotoAlbum's outcomes. openPicker grants READ_MEDIA_IMAGES first, so the call opens an
 * ACTION_PICK screen with request code 1. A picked file then reaches the photo function as Base64
 * and the length function as its byte count, and a cancel answers "null". Without the grant, the
 * call asks for permission with code 101, and a denial followed by the dialog's negative button
 * answers "null".
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class PhotoAlbumTest extends LuaJobTest {
    private Intent openPicker(int photoFunc, int lenFunc) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Interface.goPhotoAlbum("", photoFunc, lenFunc);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(1, picker.requestCode);
        return picker.intent;
    }

    @Test
    public void pickedImageGoesToLuaAsBase64AndLength() throws Exception {
        Intent picker = openPicker(31, 32);
        // Seven bytes, so the length function must get "7"; NO_WRAP matches an answer without line
        // breaks.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        File picked = new File(activity.getFilesDir(), "picked.png");
        Files.write(picked.toPath(), image);

        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        assertEquals(Collections.singletonList(Base64.encodeToString(image, Base64.NO_WRAP)), lua(31));
        assertEquals(Collections.singletonList("7"), lua(32));
        // Both functions must be released after answering.
        assertTrue(released(31) && released(32));
    }

    @Test
    public void cancelledPickerAnswersNull() {
        Intent picker = openPicker(33, 34);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        // Only the photo function's answer is checked here, but both functions must still be
        // released.
        assertEquals(Collections.singletonList("null"), lua(33));
        assertTrue(released(33) && released(34));
    }

    @Test
    public void refusedPermissionShowsDialogAndNoAnswersNull() {
        Interface.goPhotoAlbum("", 35, 36);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        // The denial is fed back with the same code, 101.
        activity.onRequestPermissionsResult(101, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The null answer arrives only after the negative button is clicked and the looper is
        // idled.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Collections.singletonList("null"), lua(35));
    }
}
