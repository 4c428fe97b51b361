/*
 * Encrypts a string with a raw RSA private key built from a given modulus and private exponent,
 * and returns the ciphertext as single-line Base64. The text is UTF-8 encoded and passed to a
 * "RSA/ECB/NoPadding" cipher in one doFinal call, so it has to fit in a single block. For example,
 * a 1024-bit modulus accepts at most 128 input bytes.
 */
package com.velreren.vr.device;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtil
{
	/**
	 * Returns null after printing the stack trace when any of the listed checked exceptions
	 * occurs; runtime exceptions, such as one from a null data argument, propagate to the caller.
	 */
	public static String encryptByPrivateKey(String data, BigInteger modulusBi, BigInteger privateExponentBi) {
		String retStr = null;
		try {
			byte[] dataBt = data.getBytes("UTF-8");
			RSAPrivateKeySpec rsaPrivateKeySpec = new RSAPrivateKeySpec(modulusBi, privateExponentBi);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PrivateKey privateKey = keyFactory.generatePrivate(rsaPrivateKeySpec);

			Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, privateKey);
			byte[] encryptedBt = cipher.doFinal(dataBt);
			// NO_WRAP keeps line breaks out of the result, and "UTF8" is an accepted alias for the
			// UTF-8 charset.
			retStr = new String(Base64.encode(encryptedBt, Base64.NO_WRAP), "UTF8");

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		}
		return retStr;

	}
}
