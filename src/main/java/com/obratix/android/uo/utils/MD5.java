/*
 * Builds request signatures as the MD5 digest of the text followed by the key.
 */
package com.obratix.android.uo.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * 签名 text后接key的MD5 小写十六进制
	 */
	public static String sign(String text, String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5")
					.digest((text + key).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps bytes above 127 positive, and %02x pads to two digits,
				// so each byte gives two characters (0x0a prints as 0a) and a digest gives 32 in
				// all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
