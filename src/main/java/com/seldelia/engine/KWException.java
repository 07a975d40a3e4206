/*
 * Failure event combining a KWError with a message; its background status is always Undetermined.
 */
package com.seldelia.engine;

public class KWException extends KWBase {
	private KWError error;
	private String message;

	public KWError getError() {
		return error;
	}

	public String getMessage() {
		return message;
	}

	public KWException(KWMode m, KWError e) {
		// Defaults the message to an empty string, so getMessage never returns null for this path.
		this(m, e, "");
	}

	public KWException(KWMode m, KWError e, String s) {
		super(m, KWBackgroundStatus.Undetermined);
		this.error = e;
		this.message = s;
	}

}
