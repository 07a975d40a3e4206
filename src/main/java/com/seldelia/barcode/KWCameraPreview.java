/*
 * A SurfaceView registers itself as its own holder's callback, so the surface lifecycle drives a
 * camera handed in by the caller. surfaceCreated only attaches the display. Each surfaceChanged
 * stops the preview, attaches the display again and restarts it, then asks for one autofocus.
 */
package com.seldelia.barcode;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.seldelia.debug.Log;

import java.io.IOException;

/**
 * Shows the camera preview. When its surface is ready the preview is (re)started on it with the
 * frame and autofocus callbacks.
 */
public class KWCameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = KWCameraPreview.class.getName();
	private Camera mCamera;
	private Camera.PreviewCallback previewCallback;
	private Camera.AutoFocusCallback autoFocusCallback;

	public KWCameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb,
			Camera.AutoFocusCallback autoFocusCb) {
		super(context);
		mCamera = camera;
		previewCallback = previewCb;
		autoFocusCallback = autoFocusCb;
		// Without this registration, none of the three surface methods below would be called.
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e(TAG, "Error setting camera preview: " + e.getMessage());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// A change can arrive before a surface exists, and then the preview is left as it is.
		if (holder.getSurface() == null) {
			return;
		}
		try {
			// Stopping first lets the display and frame callback be set again on a running camera.
			// A failure in any of these steps is only logged, which can leave the preview stopped.
			mCamera.stopPreview();
			mCamera.setPreviewDisplay(holder);
			mCamera.setPreviewCallback(previewCallback);
			mCamera.startPreview();
			mCamera.autoFocus(autoFocusCallback);
		} catch (Exception e) {
			Log.e(TAG, "Error starting camera preview: " + e.getMessage());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The engine stops and releases the camera itself.
	}
}
