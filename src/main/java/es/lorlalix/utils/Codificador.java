/*
 * A single static helper that turns a string into its MD5 hex digest.
 */
package es.lorlalix.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes the values the app signs or sends instead of a password.
 */
public class Codificador {

	/**
	 * MD5 of the UTF-8 bytes of text, as 32 lowercase hex digits.
	 */
	public static String MD5(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : hash) {
			// b & 0xff turns the signed byte into 0..255 and %02x pads it to two digits, so byte
			// -1 becomes ff and 10 becomes 0a.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
