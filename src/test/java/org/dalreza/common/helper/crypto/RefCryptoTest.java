/*
 * Checks that RefCrypto turns text into lowercase hex ciphertext and back with a generated AES
 * key, with or without a salt and with an explicit transformation and IV. Also checks that bad hex
 * decrypts to null, and that AuthUtils gives MD5 digests as hex and random passwords of the asked
 * length.
 */
package org.dalreza.common.helper.crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.dalreza.common.authutils.AuthUtils;
import org.junit.jupiter.api.Test;

/**
 * Encryption as hexadecimal text, MD5 and random passwords.
 */
class RefCryptoTest {

	@Test
	void encryptThenDecrypt() throws Exception {
		SecretKey key = KeyGenerator.getInstance("AES").generateKey();
		RefCrypto crypto = new RefCrypto(key, null);
		// The plain text holds a space and a non-ASCII letter, so the round trip also covers
		// character encoding.
		String encrypted = crypto.encrypt("pass wörd");
		assertTrue(encrypted.matches("([0-9a-f]{2})+"), encrypted);
		assertEquals("pass wörd", crypto.decrypt(encrypted));
		RefCrypto withSalt = new RefCrypto(key, new byte[16]);
		assertEquals("salted", withSalt.decrypt(withSalt.encrypt("salted")));

		RefCrypto withIv = new RefCrypto(key, "AES/CBC/PKCS5Padding", new byte[16]);
		assertEquals("secret", withIv.decrypt(withIv.encrypt("secret")));
	}

	@Test
	void badInputDecryptsToNull() throws Exception {
		RefCrypto crypto = new RefCrypto(KeyGenerator.getInstance("AES").generateKey(), null);
		assertNull(crypto.decrypt("not hex"));
		// Odd-length hex cannot form byte pairs; the next input is valid hex of four bytes that
		// still must not decrypt.
		assertNull(crypto.decrypt("abc"));
		assertNull(crypto.decrypt("00112233"));
	}

	@Test
	void md5AndRandomPassword() throws Exception {
		AuthUtils auth = new AuthUtils();
		assertEquals("0cc175b9c0f1b6a831c399e269772661", auth.getMD5String("a"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", auth.getMD5String(""));
		String password = auth.getPwdRand(16);
		assertEquals(16, password.length());
		assertNotEquals(password, auth.getPwdRand(16));
	}
}
