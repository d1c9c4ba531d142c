/*
 * A full-screen fragment that opens the camera while resumed, shows its preview on a SurfaceView
 * and takes a JPEG when the shutter button is pressed. The preview starts only when both the
 * camera (from onResume) and the surface (from surfaceCreated) exist, whichever of them comes
 * second. The picture is decoded and turned upright and scaled by Misc.rotateBitmap. The fragment
 * then pops itself, and the bitmap goes to the host activity, which must implement
 * OnCameraTakePictureListener.
 */
package com.zalratix.BonRack.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.zalratix.BonRack.R;

import library.Misc;

// ---------------------------------------------------------
//                    Camera - full page
// Shows the camera preview with a shutter button. The picture taken goes, upright and at most
// 600x800, to the host activity's onNewPicture(), and the fragment pops itself off the back stack.
public class CameraFragment extends Fragment implements SurfaceHolder.Callback {

    /**
     * The host activity must implement this; otherwise the cast in the JPEG callback throws
     * ClassCastException.
     */
    public interface OnCameraTakePictureListener {
        void onNewPicture(Bitmap bitmapPicture);
    }

    // Back cameras are mounted sideways: the preview and the picture are turned upright by this.
    private static final int CAMERA_ROTATION = 90;

    /**
     * Open only between onResume and onPause; null outside that span or when Camera.open() found
     * no camera.
     */
    private Camera mCamera = null;
    /**
     * Set only while the preview surface exists.
     */
    private SurfaceHolder mHolder = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        // Keeps touches from reaching the page underneath.
        root.setClickable(true);
        SurfaceView preview = new SurfaceView(getActivity());
        preview.getHolder().addCallback(this);
        root.addView(preview);
        Button shutter = new Button(getActivity());
        shutter.setText(R.string.Camera);
        shutter.setOnClickListener(mShutterOnClick);
        root.addView(shutter, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Camera.open() opens the first back-facing camera and returns null when there is none, in
        // which case StartPreview does nothing.
        mCamera = Camera.open();
        StartPreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing in onPause frees the camera for other apps; the null check covers an open that
        // failed.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    // Starts the preview once both the camera and the preview surface are there.
    private void StartPreview() {
        // Called from both onResume and surfaceCreated: whichever of the two runs first returns
        // here, and the second starts the preview.
        if (mCamera == null || mHolder == null) {
            return;
        }
        try {
            mCamera.setDisplayOrientation(CAMERA_ROTATION);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            // A failed preview is only logged, and the fragment stays up with a blank preview.
            Log.e("BonRack", "CameraFragment::StartPreview(), " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        StartPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder keeps a later onResume from binding the camera to a destroyed
        // surface; surfaceCreated supplies the next one.
        mHolder = null;
    }

    private View.OnClickListener mShutterOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap after onPause, or when no camera opened, is ignored.
            if (mCamera != null) {
                // Only the JPEG stage has a callback; the shutter and raw stages get none.
                mCamera.takePicture(null, null, mJpegCallback);
            }
        }
    };

    private Camera.PictureCallback mJpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Activity activity = getActivity();
            // decodeByteArray returns null for data it cannot decode, which the check below
            // handles.
            Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
            // The host's next page is added after this pop.
            getFragmentManager().popBackStack();
            if (picture == null) {
                Log.e("BonRack", "CameraFragment::onPictureTaken(), the picture cannot be decoded");
                return;
            }
            ((OnCameraTakePictureListener) activity).onNewPicture(Misc.rotateBitmap(activity, picture, CAMERA_ROTATION, 600, 800));
        }
    };
}
