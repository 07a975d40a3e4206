/*
 * Callback that receives a single shop id as an int.
 */
package com.seldelia.sonic.complex;

public interface OnShopIdResponseListener {
	public void onResponseReceived(int shopId);
}
