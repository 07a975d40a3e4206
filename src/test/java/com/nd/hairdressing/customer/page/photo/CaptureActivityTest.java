/*
 * Tests the capture screen from shutter to filters. A back camera is registered for the shadow
 * camera, then the test hands a 320 × 480 JPEG to the screen's picture callback. The test checks
 * that the saved square goes to the system crop action and that the take button is enabled again.
 * It then writes the cropped square and returns RESULT_OK, after which the filter screen must get
 * the cropped file's path and the capture screen must finish.
 */
package com.nd.hairdressing.customer.page.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;

import com.nd.hairdressing.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void takenPhotoIsCutSquareCroppedAndHandedToFilters() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registering a back camera at index 0 gives the activity a camera to open during setup.
        ShadowCamera.addCameraInfo(0, back);
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();

        activity.findViewById(R.id.take_button).performClick();
        // The shadow camera takes no picture: the test hands the JPEG over as the camera would.
        File frame = PhotoFiles.writeJpeg(new File(activity.getCacheDir(), "frame.jpg"), 320, 480);
        // The test calls the screen's own callback, as the camera would after a shot; the camera
        // argument is null.
        activity.pictureCallback.onPictureTaken(Files.readAllBytes(frame.toPath()), null);

        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap saved = BitmapFactory.decodeFile(crop.getData().getPath());
        assertEquals(320, saved.getWidth());
        // A 320 × 480 frame is cut to its width, 320 × 320, before the crop starts.
        assertEquals(320, saved.getHeight());
        // The button is enabled again once the photo has been handled, so the user can take
        // another.
        assertTrue(activity.findViewById(R.id.take_button).isEnabled());

        // The cropper writes its square to the file the screen asked for.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        PhotoFiles.writeJpeg(cropped, 300, 300);
        // Delivers the crop's result to the screen as the cropper would, which makes it go on to
        // the filters.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), next.getComponent().getClassName());
        // The filter screen gets the cropped file's path, not the path of the uncropped square.
        assertEquals(cropped.getAbsolutePath(), next.getStringExtra(FilterActivity.PARAMS_PITURE_PATH));
        assertTrue(activity.isFinishing());
    }
}
