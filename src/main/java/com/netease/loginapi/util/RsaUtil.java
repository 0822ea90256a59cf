/*
 * Wraps Java's RSA APIs for the protocol. It rebuilds keys from Base64 text, encrypts bytes with a
 * public key, signs UTF-8 text with a private key and verifies signatures, all as Base64. The
 * public methods fail in different ways: encrypt throws its checked exceptions, sign wraps all
 * failures except encoding ones in IllegalArgumentException, and verify returns false.
 */
package com.netease.loginapi.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * The protocol's RSA. Keys are Base64 text: a public key as X.509, a private key as PKCS#8.
 * Encryption is RSA/ECB/PKCS1Padding, signatures SHA1withRSA, both Base64.
 */
public class RsaUtil {

	/**
	 * The decoded bytes must be X.509 encoded, or generatePublic throws InvalidKeySpecException.
	 */
	private static PublicKey publicKey(String keyB64) throws NoSuchAlgorithmException, InvalidKeySpecException {
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(keyB64, Base64.DEFAULT)));
	}

	public static String encrypt(byte[] data, String publicKeyB64) throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// With PKCS#1 v1.5 padding the data must be at least 11 bytes shorter than the modulus,
		// for example at most 117 bytes for a 1024-bit key, or doFinal throws
		// IllegalBlockSizeException.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey(publicKeyB64));
		// Base64.DEFAULT breaks the output into lines of 76 characters and ends it with a newline.
		return Base64.encodeToString(cipher.doFinal(data), Base64.DEFAULT);
	}

	public static String sign(String privateKeyB64, String data) throws UnsupportedEncodingException {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKeyB64, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			// The text is signed as UTF-8 bytes, so verify needs the very same text for the check
			// to pass.
			signature.update(data.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			// An UnsupportedEncodingException is rethrown unchanged to match the declared throws.
			// Any other failure, such as a key that is not PKCS#8, becomes an
			// IllegalArgumentException that carries the cause.
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException("sign failed: " + e, e);
		}
	}

	/**
	 * False for a wrong signature and for any key or text that cannot be read.
	 */
	public static boolean verify(String publicKeyB64, String data, String signB64) {
		try {
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(publicKey(publicKeyB64));
			signature.update(data.getBytes("UTF-8"));
			return signature.verify(Base64.decode(signB64, Base64.DEFAULT));
		} catch (Exception e) {
			// Malformed Base64, a bad key and a wrong signature all end here as false, so callers
			// cannot tell these cases apart.
			return false;
		}
	}
}
