package org.dalreza.common.helper;

import java.security.SecureRandom;

/**
 * Helper for random strings and hexadecimal conversions.
 */
public class StringHelper {

	/** Letters and digits: random string type 0. */
	private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	/** Letters, digits and symbols: random string type 5, a password. */
	private static final String PASSWORD = ALPHANUMERIC + "!#$%&*+-=?@_";

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	private static StringHelper instance = null;

	private SecureRandom random = new SecureRandom();

	private StringHelper() {
	}

	public static synchronized StringHelper getInstance() {
		if (instance == null) {
			instance = new StringHelper();
		}
		return instance;
	}

	/**
	 * Build a random string.
	 * @param size number of characters
	 * @param type 0 letters and digits, 5 a password
	 * @return the random string
	 */
	public String getRandomString(int size, int type) {
		String chars = null;
		switch (type) {
		case 0:
			chars = ALPHANUMERIC;
			break;
		case 5:
			chars = PASSWORD;
			break;
		default:
			throw new IllegalArgumentException("Random string type not supported: " + type);
		}
		StringBuilder result = new StringBuilder(size);
		for (int idx = 0; idx < size; idx++) {
			result.append(chars.charAt(random.nextInt(chars.length())));
		}
		return result.toString();
	}

	/**
	 * Two hexadecimal digits a byte.
	 * @param bytes the bytes to convert
	 * @return the hexadecimal string
	 */
	public String bytesToHex(byte[] bytes) {
		StringBuilder result = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			result.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
		}
		return result.toString();
	}

	/**
	 * Back from two hexadecimal digits a byte.
	 * @param hex the hexadecimal string
	 * @return the bytes
	 */
	public byte[] hexToBytes(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("Odd number of hexadecimal digits");
		}
		byte[] result = new byte[hex.length() / 2];
		for (int idx = 0; idx < result.length; idx++) {
			int high = Character.digit(hex.charAt(idx * 2), 16);
			int low = Character.digit(hex.charAt(idx * 2 + 1), 16);
			if (high < 0 || low < 0) {
				throw new IllegalArgumentException("Not a hexadecimal digit in " + hex);
			}
			result[idx] = (byte) ((high << 4) | low);
		}
		return result;
	}
}
