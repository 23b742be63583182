package com.calnelin.client.http;

import java.nio.charset.Charset;

/**
 * Base64 for HTTP basic authentication.
 */
public class Base64Util {

	/**
	 * Standard Base64 of the UTF-8 bytes, on one line: "a:b" gives "YTpi".
	 */
	public static String encode(String text) {
		return java.util.Base64.getEncoder().encodeToString(text.getBytes(Charset.forName("UTF-8")));
	}
}
