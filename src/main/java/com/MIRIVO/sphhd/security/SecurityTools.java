package com.MIRIVO.sphhd.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests for the request signatures of the net controllers.
 */
public class SecurityTools {

	/**
	 * The MD5 of the UTF-8 bytes of str, as 32 lower-case hex digits.
	 */
	public static String EncoderByMd5(String str) throws UnsupportedEncodingException {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform has MD5.
			throw new IllegalStateException(e);
		}
		byte[] digest = md5.digest(str.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// b & 0xff turns the signed byte into 0..255, so -1 prints as ff. %02x keeps leading
			// zeros, so 16 bytes give 32 digits.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
