/*
 * Callback pair for the app's resume and pause events.
 */
package com.seldelia.engine;

	public interface KWAppCycleAdapter {
		public void onResume();
		public void onPause();
	}
