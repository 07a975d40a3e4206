/*
 * Callback pair for the app's moves between background and foreground.
 */
package com.seldelia.engine;

	public interface KWBackgroundDetectionAdapter {
		public void onDidEnterBackground();
		public void onDidEnterForeground();
	}
