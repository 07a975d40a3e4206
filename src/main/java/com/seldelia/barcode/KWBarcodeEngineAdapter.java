package com.seldelia.barcode;

import android.view.ViewGroup;

/**
 * Lets KWBarcodeEngine report decoded text and supply the view that hosts the camera preview.
 */
public interface KWBarcodeEngineAdapter {

	public void onBarcodeDecoded(String code);
	/**
	 * May return null, in which case the preview view is never attached.
	 */
	public ViewGroup getParentView();

}
