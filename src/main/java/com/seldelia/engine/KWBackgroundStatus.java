package com.seldelia.engine;

/**
 * Whether the host app was in the foreground or background when an event was reported.
 */
public enum KWBackgroundStatus {
	Undetermined, Foreground, Background;
}
