package com.belvazo.msdk.utils;

/**
 * Turns the stored app key into the key that the core SDK's init takes. The key is handed on as it
 * is: no decoding is done here.
 */
public class ZipString {

	/**
	 * A null key comes back as null.
	 */
	public static String zipString2Json(String key) {
		return key;
	}
}
