package org.dalreza.common.authutils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.dalreza.common.helper.StringHelper;

/**
 * 
 * Classe helper per list qualche operazione crittografica sulle password
 */
public class AuthUtils {
	/**
	 * Utility method to convert clear string, also MD5 string
	 * 
	 * @param clearString
	 *            - String to cipher
	 * @return MD5 ciphered string
	 * @throws NoSuchAlgorithmException
	 *             - In case the MD5 algorithm is no present
	 */
	public String getMD5String(String clearString)
			throws NoSuchAlgorithmException {
		MessageDigest md = null;
		md = MessageDigest.getInstance("MD5");
		md.reset();
		// getBytes() with no charset uses the platform default encoding, so the same text can give
		// a different digest on platforms with different defaults.
		md.update(clearString.getBytes());
		byte[] digest = md.digest();

		// The digest is the 16-byte MD5 result of the bytes fed in above; reset() before update
		// means no earlier input is mixed in.
		return StringHelper.getInstance().bytesToHex(digest);
	}

	/**
	 * Utility method for get random password
	 * 
	 * @param size
	 *            - password size
	 * @return Generated password
	 */
	public String getPwdRand(int size) {
		return StringHelper.getInstance().getRandomString(size, 5);
	}
}
