/*
 * Performs one blocking HTTP exchange from settings fixed at construction, and returns the status
 * code paired with the response body bytes. send opens the connection and applies the timeouts,
 * the optional If-Modified-Since value and the headers. For any method other than GET it writes
 * the body, then reads whichever stream matches the status. On an IOException the result stays (0,
 * empty array), so a code of 0 marks a failed exchange.
 */
package com.growingio.android.sdk.utils;

import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

public class HttpRequest {

	private String url;
	private String method;
	private byte[] body;
	private long lastModified;
	private Map headers;

	HttpRequest(String url, String method, Map headers, byte[] body, long lastModified) {
		this.url = url;
		this.method = method;
		this.headers = headers;
		this.body = body;
		this.lastModified = lastModified;
	}

	/**
	 * Copies the stream in 8192-byte chunks until read returns -1; the caller closes the stream.
	 */
	private static byte[] readStream(InputStream input) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read = 0;
		while (true) {
			read = input.read(buffer, 0, buffer.length);
			if (read == -1)
				break;
			output.write(buffer, 0, read);
		}
		output.flush();
		return output.toByteArray();
	}

	public Pair send() {
		InputStream is = null;
		OutputStream os = null;
		Pair response = new Pair(0, new byte[0]);
		Logger.d("GrowingIO.HttpService", "Attempting send message");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
			connection.setConnectTimeout(10000);
			// A value of 0 or less sends no If-Modified-Since header.
			if (this.lastModified > 0) {
				connection.setIfModifiedSince(this.lastModified);
			}
			connection.setReadTimeout(10000);
			for (String headerKey : (Set<String>) this.headers.keySet())
				connection.setRequestProperty(headerKey, (String) this.headers.get(headerKey));

			// GET keeps the default method and never writes the body; any other method sends the
			// whole body, even an empty one.
			if (!this.method.equals("GET")) {
				connection.setRequestMethod(this.method);
				connection.setDoOutput(true);
				os = connection.getOutputStream();
				os.write(this.body);
				os.flush();
				os.close();
			}

			int code = connection.getResponseCode();
			// From 400 upward the body comes from the error stream, which may be null, hence the
			// empty-array fallback below.
			if (code >= 400)
				is = connection.getErrorStream();
			else {
				is = connection.getInputStream();
			}
			response = new Pair(code, is == null ? new byte[0] : readStream(is));
			if (is != null)
				is.close();
		} catch (IOException e) {
			Logger.e("GrowingIO.HttpService", "connect error", e);
		} finally {
			if (os != null)
				try {
					os.close();
				} catch (IOException localIOException2) {
				}
			if (is != null)
				try {
					is.close();
				} catch (IOException localIOException3) {
				}
		}
		return response;
	}
}
