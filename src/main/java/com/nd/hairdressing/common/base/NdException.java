/*
 * Application exception carrying an integer code and a separate display message, built from a
 * code, a text, another throwable or a JSON error response. Codes are looked up in a static table
 * to form the base message, and only 505 has an entry.
 */
package com.nd.hairdressing.common.base;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class NdException extends Exception {

	private static final long serialVersionUID = -4539941202931739097L;

	public final static int CODE_DEFAULT = -999;

	private static HashMap<Integer, String> mMsgMap = new HashMap<Integer, String>();
	static {
		mMsgMap.put(505, "服务器连接错误！");
	}

	private int exceptionCode;
	private String exceptionMsg;

	public NdException(int exceptionCode) {
		super(getMessageByCode(exceptionCode));
		this.exceptionCode = exceptionCode;
		exceptionMsg = getMessageByCode(exceptionCode);
	}

	public NdException(int exceptionCode, String exceptionMsg) {
		// The base message comes from the table, so for codes other than 505 getMessage is null
		// while exceptionMsg keeps the given text.
		super(getMessageByCode(exceptionCode));
		this.exceptionCode = exceptionCode;
		this.exceptionMsg = exceptionMsg;
	}

	public NdException(String exceptionMsg) {
		super(exceptionMsg);
		exceptionCode = CODE_DEFAULT;
		this.exceptionMsg = exceptionMsg;
	}

	public NdException(Throwable throwable) {
		super(throwable);
		// Copies code and message from a wrapped NdException so wrapping keeps them intact.
		if (throwable instanceof NdException) {
			exceptionCode = ((NdException) throwable).getExceptionCode();
			exceptionMsg = ((NdException) throwable).getExceptionMsg();
		} else {
			exceptionCode = CODE_DEFAULT;
			exceptionMsg = throwable.getMessage();
		}
	}

	public NdException(JSONObject responseObject) {
		super(responseObject.optString("error"));
		if (responseObject != null) {
			// Prefers a nested error object, e.g. {"error":{"code":401,"msg":"x"}} gives code 401;
			// otherwise uses top-level code and msg when msg is non-empty, else the code stays 0
			// and the message null.
			JSONObject errorObject = responseObject.optJSONObject("error");
			if (errorObject != null) {
				this.exceptionCode = errorObject.optInt("code");
				this.exceptionMsg = errorObject.optString("msg");
			} else {
				String errorMsg = responseObject.optString("msg");
				if (!TextUtils.isEmpty(errorMsg)) {
					this.exceptionCode = responseObject.optInt("code");
					this.exceptionMsg = errorMsg;
				}
			}
		}
	}

	private static String getMessageByCode(int code) {
		String errorMsg = mMsgMap.get(code);
		return errorMsg;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}

	public String getExceptionMsg() {
		return exceptionMsg;
	}

	public void setExceptionCode(int exceptionCode) {
		this.exceptionCode = exceptionCode;
	}

	public void setExceptionMsg(String exceptionMsg) {
		this.exceptionMsg = exceptionMsg;
	}

}
