/*
 * Wraps the JCE for RSA: it generates key pairs of a given bit length, either as key objects or as
 * modulus and exponent specs, rebuilds a public key from a modulus and exponent, and encrypts or
 * decrypts with a cipher fetched on each call. Unlike the DES helper, JCE exceptions pass through
 * unwrapped.
 */
package com.lormero.dbutil.security;

import com.lormero.dbutil.container.DbPair;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RSAEncriptTool {
	
	
	private final static String RSA_ENCRIPT_NAME="RSA";
	
	
	public static DbPair<PublicKey,PrivateKey> generateRSAKey(int length) throws NoSuchAlgorithmException{
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(RSA_ENCRIPT_NAME);        
        kpg.initialize(length);     
        KeyPair pair = kpg.genKeyPair();
        PublicKey publicKey = pair.getPublic();
        PrivateKey privateKey = pair.getPrivate();
        // The pair's name holds the public key and its value the private key, which
        // generateRSAKeySpec relies on.
        return new DbPair<PublicKey,PrivateKey>(publicKey,privateKey);
	}
	public static DbPair<RSAPublicKeySpec,RSAPrivateKeySpec> generateRSAKeySpec(int length) throws NoSuchAlgorithmException, InvalidKeySpecException{
		DbPair<PublicKey,PrivateKey> keyp= generateRSAKey(length);
		// This spec's modulus and public exponent can be passed to generatePublicKey to rebuild
		// the same public key.
		RSAPublicKeySpec pub=KeyFactory.getInstance(RSA_ENCRIPT_NAME).getKeySpec(keyp.getName(), RSAPublicKeySpec.class);
		RSAPrivateKeySpec pri=KeyFactory.getInstance(RSA_ENCRIPT_NAME).getKeySpec(keyp.getValue(), RSAPrivateKeySpec.class);
		return new DbPair<RSAPublicKeySpec, RSAPrivateKeySpec>(pub, pri);
	}

	
	public static PublicKey generatePublicKey(BigInteger modulus,BigInteger exponent) throws NoSuchAlgorithmException, InvalidKeySpecException{
		RSAPublicKeySpec keySpec=new RSAPublicKeySpec(modulus,exponent);
		KeyFactory fact = KeyFactory.getInstance(RSA_ENCRIPT_NAME);
		return fact.generatePublic(keySpec);
	}
	
	public static byte[] rsaEncrypt(byte[] data,PublicKey pubKey) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance(RSA_ENCRIPT_NAME);
		cipher.init(Cipher.ENCRYPT_MODE, pubKey);
		// One doFinal call covers one RSA block, so input size is bounded by the key: with the
		// PKCS#1 v1.5 padding that standard providers use for plain RSA, a 1024-bit key takes at
		// most 128 - 11 = 117 bytes.
		return cipher.doFinal(data);

	}

	public static byte[] rsaDecrypt(byte[] data,PrivateKey priKey) throws IllegalBlockSizeException, BadPaddingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException{
		Cipher cipher = Cipher.getInstance(RSA_ENCRIPT_NAME);
		cipher.init(Cipher.DECRYPT_MODE, priKey);
		return cipher.doFinal(data);
	}

	public static void main(String[] args) throws NoSuchAlgorithmException, InvalidKeySpecException {
	}

}
