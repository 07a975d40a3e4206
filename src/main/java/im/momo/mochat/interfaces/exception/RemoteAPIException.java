/*
 * Exception for remote API failures that holds an HTTP status code plus one error source: a raw
 * HttpResponse, a JSON error body, a plain message string or a wrapped exception. getMessage
 * chooses the text in a fixed priority order, and both codes stay at -1 when they are not given.
 */
package im.momo.mochat.interfaces.exception;

import android.text.TextUtils;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteAPIException extends Exception {

	private static final long serialVersionUID = 6665418755529717303L;
	private static final String UNKNOWN_EXCEPTION = "Unknow Exception.";
	
	private int statusCode = -1;
	private int errorCode = -1;
	private String errorMessage = "";
	private HttpResponse response = null;

	private JSONObject jsonError = null;
	
	private Exception original = null;

	public RemoteAPIException(int statusCode, HttpResponse response) {
		this.statusCode = statusCode;
		this.response = response;
	}

	/**
	 * The body is kept as JSON when it parses as an object; otherwise the raw text becomes the
	 * message, so a body of Bad Gateway is stored as errorMessage.
	 */
	public RemoteAPIException(int statusCode, String log) {
		try {
			JSONObject json = new JSONObject(log);
			this.onJSONError(statusCode, json);
		} catch (JSONException e) {
			this.statusCode = statusCode;
			this.errorMessage = log;
		}
	}

	public RemoteAPIException(Exception e) {
		// A null argument leaves original null, so getMessage falls through to the JSON error or
		// the unknown text.
		if (e != null) {
			this.original = e;
		}
	}

	public RemoteAPIException(String errorMsg) {
		this.errorMessage = errorMsg;
	}

	@Override
	public String getMessage() {
		// Priority order: a non-empty errorMessage, then the wrapped exception's message (or its
		// toString when that message is empty), then the JSON body's "error" string, then the
		// whole JSON text, then the fixed unknown text.
		String message;
		
		if (!TextUtils.isEmpty(this.errorMessage)) {
			message = this.errorMessage;
		} else if (original != null) {
			if (TextUtils.isEmpty(original.getMessage())) {
				message = original.toString();
			}else {
				message = original.getMessage();
			}
		} else if (jsonError != null) {
			if (jsonError.has("error")) {
				try {
					message = jsonError.getString("error");
					return message;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Reached when the JSON has no "error" key, or when reading it failed and the stack
			// trace was printed.
			message = jsonError.toString();
		} else {
			message = UNKNOWN_EXCEPTION;
		}
		return message;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * Package-private; the String constructor calls it to record the status and the parsed JSON
	 * body.
	 */
	void onJSONError(int statusCode, JSONObject e) {
		this.statusCode = statusCode;
		this.jsonError = e;
	}
}
