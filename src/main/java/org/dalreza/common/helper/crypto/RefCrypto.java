/*
 * Keeps two ciphers built from one secret key, one set up to encrypt and one to decrypt, so text
 * can be turned into a hex string and back. Each constructor picks the transformation, creates
 * both ciphers and initializes them at once. When salt bytes are given, they serve as the
 * initialization vector. encrypt encodes the string as UTF-8, enciphers it and hex-encodes the
 * bytes, and decrypt runs these steps in reverse.
 */
package org.dalreza.common.helper.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.dalreza.common.helper.StringHelper;

public class RefCrypto
{
	private Cipher _ecipher = null;
	private Cipher _dcipher = null;
	private SecretKey key = null;
	private IvParameterSpec iv = null;

	/**
	 * The transformation comes from the key's algorithm name. A non-null salt adds CBC with PKCS5
	 * padding and becomes the IV, so its length must match the cipher's block size or init throws
	 * InvalidAlgorithmParameterException.
	 */
	public RefCrypto(SecretKey key,byte[] salt) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException
	{
		setKey(key);
		// With an initialization vector the block cipher runs in CBC mode, the provider default (ECB) takes none
		String transformation = salt == null ? key.getAlgorithm() : key.getAlgorithm() + "/CBC/PKCS5Padding";
		_ecipher = Cipher.getInstance(transformation);
		_dcipher = Cipher.getInstance(transformation);
		if (salt != null)
		{
			iv = new IvParameterSpec(salt);
			_ecipher.init(Cipher.ENCRYPT_MODE,key,iv);
			_dcipher.init(Cipher.DECRYPT_MODE,key,iv);
		}
		else
		{
			_ecipher.init(Cipher.ENCRYPT_MODE,key);
			_dcipher.init(Cipher.DECRYPT_MODE,key);
		}
	}

	/**
	 * Works like the constructor above, but the caller names the full transformation. A non-null
	 * salt is still passed as the IV, so it must suit the mode named.
	 */
	public RefCrypto(SecretKey key,String transformation,byte[] salt) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException
	{
		setKey(key);
		_ecipher = Cipher.getInstance(transformation);
		_dcipher = Cipher.getInstance(transformation);
		if (salt != null)
		{
			iv = new IvParameterSpec(salt);
			_ecipher.init(Cipher.ENCRYPT_MODE,key,iv);
			_dcipher.init(Cipher.DECRYPT_MODE,key,iv);
		}
		else
		{
			_ecipher.init(Cipher.ENCRYPT_MODE,key);
			_dcipher.init(Cipher.DECRYPT_MODE,key);
		}
	}
		
	public String encrypt(String string) {
		try
		{
			// Any failure, including a null input string, is rethrown as an unchecked exception.
			byte[]	utf8 = string.getBytes("UTF-8");
			byte[] enc = _ecipher.doFinal(utf8);
			return StringHelper.getInstance().bytesToHex(enc);
		} catch (Exception e)

		{
			throw new RuntimeException(e);
		}

	   }
	
	public String decrypt(String str)
	{
		try
		{
			byte[] dec = StringHelper.getInstance().hexToBytes(str);
			byte[] utf8 = _dcipher.doFinal(dec);
		    return new String(utf8,"UTF8");
		} catch (Exception e)
		{
			// Malformed hex, a wrong key or bad padding all end here, so callers get null instead
			// of an exception.
			return null;
		}
	}
	
	/**
	 * This only stores the reference; the ciphers keep the key they were initialized with in the
	 * constructor.
	 */
	public void setKey(SecretKey key)
	{
		this.key = key;
	}
	
	public SecretKey getKey()
	{
		return key;
	}

}
