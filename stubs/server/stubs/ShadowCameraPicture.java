/*
 * Stand-in for the device's camera: takePicture hands the JPEG callback the bytes of the picture put in
 * front of it with setPicture, and the Robolectric host's empty data when none is set. Named in
 * robolectric.properties.
 */
package stubs;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCamera;

/**
 * Callbacks run at once on the caller's thread and raw is never called; Android delivers them
 * later, asynchronously.
 */
@Implements(Camera.class)
public class ShadowCameraPicture extends ShadowCamera {
    private static byte[] picture;

    @RealObject
    private Camera camera;

    /** The JPEG bytes the next pictures are taken of; null for none. */
    public static void setPicture(byte[] jpeg) {
        picture = jpeg;
    }

    @Resetter
    public static void clearPicture() {
        picture = null;
    }

    @Override
    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (picture == null) {
            super.takePicture(shutter, raw, jpeg);
            return;
        }
        if (shutter != null)
            shutter.onShutter();
        if (jpeg != null)
            jpeg.onPictureTaken(picture, camera);
    }
}
