/*
 * Encrypts and decrypts byte arrays with DES through the standard JCE. Each call builds a secret
 * key from the caller's bytes, gets a cipher with the provider's default mode and padding, and
 * runs it once over the whole data. Every checked JCE exception is wrapped in a B5mException
 * carrying its message and cause, so callers handle a single type.
 */
package com.lormero.dbutil.security;

import com.lormero.dbutil.B5mException;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DESEncriptTool {

	static String DES = "DES";

	public static byte[] des_crypt(byte[] key, byte[] data) throws B5mException {
		SecureRandom sr = new SecureRandom();
		DESKeySpec dks;
		try {
			// DESKeySpec reads the first 8 bytes of the key, so longer keys use only those and
			// shorter ones fail with InvalidKeyException, wrapped below.
			dks = new DESKeySpec(key);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
			SecretKey securekey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance(DES);
			cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
			return cipher.doFinal(data);
		} catch (InvalidKeyException e) {
			throw new B5mException(e.getMessage(), e);
		} catch (NoSuchAlgorithmException e) {
			throw new B5mException(e.getMessage(), e);
		} catch (InvalidKeySpecException e) {
			throw new B5mException(e.getMessage(), e);
		} catch (NoSuchPaddingException e) {
			throw new B5mException(e.getMessage(), e);
		} catch (IllegalBlockSizeException e) {
			throw new B5mException(e.getMessage(), e);
		} catch (BadPaddingException e) {
			throw new B5mException(e.getMessage(), e);
		}
	}

	public static byte[] des_decrypt(byte[] key, byte[] data) throws B5mException {
		SecureRandom sr = new SecureRandom();
		DESKeySpec dks;
		try {
			dks = new DESKeySpec(key);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
			SecretKey securekey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance(DES);
			cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
			// Only the key used by des_crypt restores the original bytes; input that is not a
			// whole number of 8-byte DES blocks fails with IllegalBlockSizeException, wrapped like
			// the rest.
			return cipher.doFinal(data);
		} catch (InvalidKeyException e) {
			throw new B5mException(e.getMessage(), e);
		} catch (NoSuchAlgorithmException e) {
			throw new B5mException(e.getMessage(), e);
		} catch (IllegalBlockSizeException e) {
			throw new B5mException(e.getMessage(), e);
		} catch (BadPaddingException e) {
			throw new B5mException(e.getMessage(), e);
		} catch (NoSuchPaddingException e) {
			throw new B5mException(e.getMessage(), e);
		} catch (InvalidKeySpecException e) {
			throw new B5mException(e.getMessage(), e);
		}
	}

}
