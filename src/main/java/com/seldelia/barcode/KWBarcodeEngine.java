/*
 * Scans barcodes from the live camera preview with ZBar and reports each decoded symbol to an
 * adapter. scan opens the camera, builds the scanner and preview view, attaches the view to the
 * adapter's parent, and starts preview and autofocus. Each preview frame is wrapped as a grayscale
 * image, scanned, and every decoded symbol is passed to the adapter. Autofocus repeats in a loop:
 * the focus callback posts doAutoFocus after autoFocusRefreshTime ms, which refocuses while
 * previewing is true. stop tears all of this down, and the previewing flag keeps scan and stop
 * from running twice.
 */
package com.seldelia.barcode;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.ViewGroup;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class KWBarcodeEngine {
	static {
		System.loadLibrary("iconv");
	}

	/**
	 * Single shared instance, created lazily; it is not synchronized, so creation assumes calls
	 * come from one thread.
	 */
	private static KWBarcodeEngine sharedEngine = null;

	public static KWBarcodeEngine getSharedEngine(Context context) {
		if (sharedEngine == null) {
			sharedEngine = new KWBarcodeEngine();
		}
		// The context is replaced on every call, and scan uses whichever context was set last when
		// it builds the preview view.
		sharedEngine.setContext(context);
		return sharedEngine;
	}

	private Camera mCamera;
	private KWCameraPreview mPreview;
	private Handler autoFocusHandler;
	private Context mContext;

	/**
	 * Guards scan against double starts and gates the autofocus loop; it is true from the start of
	 * scan until stop finishes.
	 */
	private boolean previewing = false;
	private ImageScanner scanner;
	/**
	 * Delay in ms between an autofocus result and the next focus request; a change takes effect at
	 * the next focus callback.
	 */
	private int autoFocusRefreshTime = 1000;

	private KWBarcodeEngineAdapter adapter = null;
	
	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			if (previewing) {
				mCamera.autoFocus(autoFocusCB);
			}
		}
	};

	Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();

			// Y800 treats the frame bytes as an 8-bit grayscale image of width by height taken
			// from the current preview size.
			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);

			int result = scanner.scanImage(barcode);

			// A nonzero result means at least one symbol was decoded; every symbol is reported,
			// and the same code is reported again on each frame that still shows it.
			if (result != 0) {
				SymbolSet syms = scanner.getResults();
				for (Symbol sym : syms) {
					if (adapter != null) {
						adapter.onBarcodeDecoded(sym.getData());
					}
				}
			}
		}
	};

	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			// Closes the autofocus loop: whatever the focus outcome, refocusing is scheduled
			// again, and stop cancels the pending runnable.
			autoFocusHandler.postDelayed(doAutoFocus, autoFocusRefreshTime);
		}
	};

	private KWBarcodeEngine() {
	}

	public void setAutoFocusRefreshTime(int autoFocusRefreshTime) {
		this.autoFocusRefreshTime = autoFocusRefreshTime;
	}

	private void setContext(Context context) {
		this.mContext = context;
	}

	public void scan(KWBarcodeEngineAdapter adapter) {
		// The flag is set before the camera is opened, and it is cleared again if opening fails,
		// so a later scan can retry.
		if (previewing) {
			return;
		}
		previewing = true;

		this.adapter = adapter;

		// The Handler binds to the calling thread's Looper, so scan must run on a thread that has
		// one, such as the main thread.
		autoFocusHandler = new Handler();
		mCamera = getCameraInstance();
		if (mCamera == null) {
			previewing = false;
			return;
		}
		scanner = new ImageScanner();
		// A density of 3 makes ZBar sample every third row and column, trading accuracy for speed.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);

		mPreview = new KWCameraPreview(mContext, mCamera, previewCb, autoFocusCB);

		attactView();

		mCamera.setPreviewCallback(previewCb);
		mCamera.startPreview();
		mCamera.autoFocus(autoFocusCB);
	}

	public void stop() {
		if (previewing) {
			// The pending refocus is removed first so that doAutoFocus cannot call autoFocus on a
			// camera that has been released.
			autoFocusHandler.removeCallbacks(doAutoFocus);
			dettachView();
			// The camera is released before the scanner, and its preview callback is cleared
			// there, so no frame reaches a destroyed scanner.
			releaseCamera();
			releaseScanner();
			previewing = false;
		}
	}

	private void attactView() {
		if (adapter != null) {
			ViewGroup vg = adapter.getParentView();
			if (vg != null) {
				vg.addView(mPreview);
			}
		}
	}

	private void dettachView() {
		if (adapter != null) {
			ViewGroup vg = adapter.getParentView();
			if (vg != null) {
				vg.removeView(mPreview);
			}
		}
	}

	/**
	 * Returns null when the camera cannot be opened, for example when it is in use; scan treats
	 * null as a failed start.
	 */
	private static Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void releaseScanner() {
		if (scanner != null) {
			scanner.destroy();
			scanner = null;
		}
	}

}
