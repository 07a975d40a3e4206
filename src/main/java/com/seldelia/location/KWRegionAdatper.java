/*
 * Receives region ids on entry (-1 when locating is disabled) and exits.
 */
package com.seldelia.location;

public interface KWRegionAdatper {
	public void onEnter(int locationId);
	public void onExit();
}
