/*
 * Collects request settings, with defaults of GET, an empty header map, an empty body and a
 * lastModified of 0, and hands them to a new HttpRequest on build.
 */
package com.growingio.android.sdk.utils;

import java.util.HashMap;
import java.util.Map;

public class HttpRequestBuilder {
	private String url;
	private String method = "GET";
	private long lastModified = 0;
	private Map headers = new HashMap();
	private byte[] body = new byte[0];

	/**
	 * The headers map is passed by reference, so later changes to it reach the built request.
	 */
	public HttpRequest build() {
		return new HttpRequest(this.url, this.method, this.headers, this.body, this.lastModified);
	}

	public HttpRequestBuilder setUrl(String url) {
		this.url = url;
		return this;
	}

	public HttpRequestBuilder setHeaders(Map headers) {
		this.headers = headers;
		return this;
	}

	public HttpRequestBuilder setBody(byte[] body) {
		this.body = body;
		return this;
	}

	public HttpRequestBuilder setMethod(String method) {
		this.method = method;
		return this;
	}
}
