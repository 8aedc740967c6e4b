package com.MIRIVO.sphhd.bean;

import org.json.JSONObject;

/**
 * The envelope of every answer of the server: {code, msg, timestamp, data}. The net controllers fill
 * it by hand; data stays a JSONObject that callers hand to Gson for their own bean.
 */
public class BaseParamBean {
	/**
	 * 0 is success; 100 means the login has lapsed; -1001 and -1002 are set by the app for a net or
	 * parameter error.
	 */
	private int code;
	private String msg;
	/**
	 * The server's time in milliseconds.
	 */
	private long timeStamp;
	private JSONObject data;

	/**
	 * Check for 0 before reading data. For the app's own -1001 and -1002 there was no answer to
	 * read.
	 */
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * Stays null until setData is called, so check before handing it to Gson.
	 */
	public JSONObject getData() {
		return data;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}
}
