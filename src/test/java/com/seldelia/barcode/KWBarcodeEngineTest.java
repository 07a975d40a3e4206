/*
 * A Robolectric test of KWBarcodeEngine's scan path first checks that scan() puts a
 * KWCameraPreview into the adapter's parent view. A synthetic preview frame with a QR code is then
 * pushed through the shadow camera's preview callback. The code must come back exactly once
 * through onBarcodeDecoded.
 */
package com.seldelia.barcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KWBarcodeEngineTest {

	/** scan() opens the camera and shows its preview; a preview frame holding a QR code is decoded. */
	@Test
	public void scanDecodesBarcodeInPreviewFrame() throws Exception {
		final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		final List<String> decoded = new ArrayList<String>();
		KWBarcodeEngine engine = KWBarcodeEngine.getSharedEngine(RuntimeEnvironment.getApplication());
		engine.scan(new KWBarcodeEngineAdapter() {
			@Override
			public void onBarcodeDecoded(String code) {
				decoded.add(code);
			}

			@Override
			public ViewGroup getParentView() {
				return parent;
			}
		});
		assertEquals(KWCameraPreview.class, parent.getChildAt(0).getClass());

		// The camera is read from the private mCamera field so the test can learn its preview size
		// and feed it frames.
		Field f = KWBarcodeEngine.class.getDeclaredField("mCamera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(engine);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The gray (Y) plane of the frame: the code in black on white.
		BitMatrix qr = new QRCodeWriter().encode("SALON-0042", BarcodeFormat.QR_CODE, size.height / 2, size.height / 2);
		// A YUV 4:2:0 frame is width*height*3/2 bytes: the full-size plane, then a chroma area
		// left at zero; the QR code is a square half the preview height on a side.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// The code's top-left corner sits a quarter of the width and height in; at 640x480
				// the 240-pixel code would cover x 160..399 and y 120..359.
				int qx = x - size.width / 4, qy = y - size.height / 4;
				boolean black = qx >= 0 && qy >= 0 && qx < qr.getWidth() && qy < qr.getHeight() && qr.get(qx, qy);
				frame[y * size.width + x] = (byte) (black ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);

		// Comparing the list's toString checks both the decoded text and that it was decoded only
		// once.
		assertEquals("[SALON-0042]", decoded.toString());
		engine.stop();
	}
}
