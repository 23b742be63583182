package com.calnelin.client.http;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * MD5 hex digests (HTTP digest authentication, cache keys) and random strings (the digest
 * client nonce).
 */
public class HashUtil {
	private static final char[] HEX = "0123456789abcdef".toCharArray();
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes, e.g. hash("") gives
	 * "d41d8cd98f00b204e9800998ecf8427e". A null text hashes as "null".
	 */
	public static String hash(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(String.valueOf(text).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * length random lower-case hex characters.
	 */
	public static String randomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(HEX[RANDOM.nextInt(16)]);
		}
		return sb.toString();
	}
}
