/*
 * Checks that DES and RSA decryption return the bytes that were encrypted. DES must refuse a wrong
 * key or a key that is too short with B5mException. RSA is tried with a generated key pair and
 * with a public key rebuilt from the modulus and exponent of a generated key spec.
 */
package com.lormero.dbutil.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.lormero.dbutil.B5mException;
import com.lormero.dbutil.container.DbPair;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;

import org.junit.Test;

public class EncriptToolTest {

	@Test
	public void desDecryptsWhatItEncrypts() throws Exception {
		// DES takes an 8-byte key, so "8bytekey" fits exactly.
		byte[] key = "8bytekey".getBytes("UTF-8");
		byte[] data = "secret message".getBytes("UTF-8");
		byte[] sealed = DESEncriptTool.des_crypt(key, data);
		assertFalse(Arrays.equals(data, sealed));
		assertArrayEquals(data, DESEncriptTool.des_decrypt(key, sealed));
		try {
			// Decrypting with a different key must raise B5mException, not return wrong bytes.
			DESEncriptTool.des_decrypt("otherkey".getBytes("UTF-8"), sealed);
			fail();
		} catch (B5mException expected) {
		}
		try {
			// A 5-byte key is refused.
			DESEncriptTool.des_crypt("short".getBytes("UTF-8"), data);
			fail();
		} catch (B5mException expected) {
		}
	}

	@Test
	public void rsaDecryptsWhatItsPublicKeyEncrypts() throws Exception {
		DbPair<PublicKey, PrivateKey> keys = RSAEncriptTool.generateRSAKey(1024);
		byte[] data = "secret message".getBytes("UTF-8");
		// In the returned pair, getName holds the public key and getValue the private key.
		byte[] sealed = RSAEncriptTool.rsaEncrypt(data, keys.getName());
		assertArrayEquals(data, RSAEncriptTool.rsaDecrypt(sealed, keys.getValue()));

		DbPair<RSAPublicKeySpec, RSAPrivateKeySpec> specs = RSAEncriptTool.generateRSAKeySpec(1024);
		PublicKey rebuilt = RSAEncriptTool.generatePublicKey(specs.getName().getModulus(),
				specs.getName().getPublicExponent());
		// The private key is built with the standard RSA KeyFactory, so only the public side goes
		// through generatePublicKey.
		PrivateKey priv = java.security.KeyFactory.getInstance("RSA").generatePrivate(specs.getValue());
		assertArrayEquals(data, RSAEncriptTool.rsaDecrypt(RSAEncriptTool.rsaEncrypt(data, rebuilt), priv));
	}
}
