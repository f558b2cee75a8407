/*
 * Reads a barcode with the camera and hands its text back to the caller. onCreate opens the camera
 * and attaches a CameraPreview that feeds frames to previewCb, which runs each one through a ZBar
 * ImageScanner. The first frame with a symbol stops the preview and finishes with RESULT_OK and
 * the text in the "res" extra. onPause releases the camera and onResume reopens it with a fresh
 * preview, while autoFocusCB and doAutoFocus refocus once a second as long as previewing is true.
 * Back finishes with RESULT_CANCELED.
 */
package com.pritetor.hhhlmobile;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class ScannerActivity extends BaseActivity {

	ImageScanner scanner;
	private Camera mCamera;
	private CameraPreview mPreview;
	private Handler autoFocusHandler;

	private boolean barcodeScanned = false;
	/**
	 * Gates the refocus loop; cleared when the camera is released or a code is read, so
	 * doAutoFocus stops calling autoFocus.
	 */
	private boolean previewing = true;

	static {
		// Runs once when the class loads, before onCreate builds the scanner.
		System.loadLibrary("iconv");
	} 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);

		autoFocusHandler = new Handler(); 
		mCamera = getCameraInstance();

		/* Instance barcode scanner */
		scanner = new ImageScanner();
		// Symbol type 0 applies the setting to every symbology; density 1 scans every pixel column
		// and row.
		scanner.setConfig(0, Config.X_DENSITY, 1);
		scanner.setConfig(0, Config.Y_DENSITY, 1);

		mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
		FrameLayout preview = (FrameLayout)findViewById(R.id.cameraPreview);
		preview.addView(mPreview);

	}
	
	public void finish() {
		super.finish();
	}

	public void onBack(View v) {
		this.onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		Intent returnLoc = new Intent();
		// The caller's onActivityResult ignores anything but RESULT_OK, so backing out triggers no
		// lookup.
		setResult(RESULT_CANCELED, returnLoc);
		finish();
	}

	public void onPause() {
		super.onPause();
		releaseCamera();
	}

	/* Opens the camera released in onPause again, with a new preview on it */
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, when mCamera is already open, so the preview is
		// rebuilt only after onPause released the camera or when opening failed earlier.
		if (mCamera == null) {
			mCamera = getCameraInstance();
			previewing = true;
			FrameLayout preview = (FrameLayout)findViewById(R.id.cameraPreview);
			// The old preview is bound to the released camera, so it is swapped for one on the new
			// instance.
			preview.removeView(mPreview);
			mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
			preview.addView(mPreview);
		}
	}

	/* Creates a new instance of the camera and returns it */
	public static Camera getCameraInstance(){
		Camera c = null;
		try {
			// With no argument this opens the first back-facing camera.
			c = Camera.open();

		} catch (Exception e){
			/* 
			 * Do nothing here; if the camera fails to open,
			 * null is returned.
			 */
		}
		return c;
	}

	private void releaseCamera() {
		if (mCamera != null) {
			previewing = false;
			// The callback is cleared before release so no frame reaches previewCb for a released
			// camera; nulling mCamera tells onResume to reopen.
			mCamera.setPreviewCallback(null);
			mCamera.release();        // release the camera for other applications
			mCamera = null;
		}
	}

	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			if (previewing)
				mCamera.autoFocus(autoFocusCB);
		}
	};

	Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Parameters parameters = camera.getParameters(); 

			Camera.Size size = parameters.getPreviewSize(); 
			// Y800 makes ZBar read one 8-bit luminance byte per pixel, which the first width times
			// height bytes of the default NV21 preview data supply.
			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);

			int result = scanner.scanImage(barcode);

			// scanImage returns the number of symbols found; 0 drops this frame and the next one
			// is tried.
			if (result != 0) {
				previewing = false;
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();
				
				SymbolSet syms = scanner.getResults();

				// Each symbol sets the result, and finish only schedules closing, so with two
				// symbols in one frame the second one's text is returned.
				for (Symbol sym : syms) {
					Intent returnLoc = new Intent();
					returnLoc.putExtra("res", sym.getData());
					setResult(RESULT_OK, returnLoc);
					finish();
				}
			}
		}
	};

	/* 
	 * Mimic continuous auto-focusing by refocusing every second.
	 */
	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			// Each finished focus schedules doAutoFocus a second later, which focuses again, so
			// the loop runs until previewing turns false.
			autoFocusHandler.postDelayed(doAutoFocus, 1000);

		}
	};
}
