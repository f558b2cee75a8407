/*
 * Binds a camera that is handed in already open to this view's surface. Once the surface exists,
 * it starts the preview, the frame callbacks and one autofocus pass. The camera is never opened or
 * released here.
 */
package com.pritetor.hhhlmobile;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera preview on its surface, hands each frame to the preview callback and starts
 * autofocus with the autofocus callback.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private Camera mCamera;
	private Camera.PreviewCallback previewCallback;
	private Camera.AutoFocusCallback autoFocusCallback;

	public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb, Camera.AutoFocusCallback autoFocusCb) {
		super(context);
		mCamera = camera;
		previewCallback = previewCb;
		autoFocusCallback = autoFocusCb;
		// Without this registration none of the surface callbacks below would run, and the preview
		// would never start.
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
			// Rotates the shown preview by 90 degrees; this call does not rotate the frames handed
			// to the preview callback.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewCallback(previewCallback);
			mCamera.startPreview();
			// Autofocus is requested after startPreview because it needs a running preview; it is
			// a single pass that reports to the callback.
			mCamera.autoFocus(autoFocusCallback);
		} catch (IOException e) {
			// On failure the error is only logged and the preview stays off.
			Log.d("CameraPreview", "Error setting camera preview: " + e.getMessage());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The activity releases the camera in onPause.
	}
}
