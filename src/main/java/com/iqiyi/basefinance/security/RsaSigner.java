/*
 * Produces request signatures and RSA ciphertext as strings. signParams joins the non-empty
 * entries of a key-sorted map into key=value pairs separated by '&' and passes that string with
 * the context to computeQdsc. encrypt runs raw RSA over the UTF-8 bytes of its input, with the
 * modulus parsed from BaseInfoUtils.getToken() and exponent 65537, and Base64-encodes the result.
 */
package com.iqiyi.basefinance.security;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.iqiyi.basefinance.api.utils.BaseInfoUtils;
import com.iqiyi.basefinance.log.ErrorLogger;
import com.velreren.Protect;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaSigner {

	public static String signParams(Context context, TreeMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();

			if (!TextUtils.isEmpty(value)) {

				builder.append(key).append("=").append(value).append("&");
			}
		}

		// At least one value must be non-empty; otherwise the builder is empty and
		// deleteCharAt(-1) throws StringIndexOutOfBoundsException. Example: {a=1, b=, c=3} gives
		// "a=1&c=3".
		String q = builder.deleteCharAt(builder.length() - 1).toString();

		String sign = "";
		// Only Errors are caught, and they leave an empty signature; exceptions from computeQdsc
		// propagate.
		try {
			sign = computeQdsc(context, q);
		} catch (Error e) {

			ErrorLogger.logException(e);
		}

		return sign;
	}

    /**
	 * RSA加密算法
	 */
	private static String encryptRsa(String content, BigInteger modulus, BigInteger privateExponent) {
		String result;
		try {
			byte[] contentBytes = content.getBytes("UTF-8");
			RSAPrivateKeySpec privateKey = new RSAPrivateKeySpec(modulus, privateExponent);
			PrivateKey privatekey = KeyFactory.getInstance("RSA").generatePrivate(privateKey);
			Cipher cp = Cipher.getInstance("RSA/ECB/NoPadding");
			cp.init(1, privatekey);
			byte[] encryptBytes = cp.doFinal(contentBytes);
			// NO_WRAP keeps the Base64 output on one line.
			result = new String(Base64.encode(encryptBytes, Base64.NO_WRAP),"UTF8");
		} catch (NoSuchAlgorithmException e) {
			ErrorLogger.logException(e);
			result = null;
		} catch (InvalidKeyException e) {
			ErrorLogger.logException(e);
			result = null;
		} catch (NoSuchPaddingException e) {
			ErrorLogger.logException(e);
			result = null;
		} catch (BadPaddingException e) {
			ErrorLogger.logException(e);
			result = null;
		} catch (UnsupportedEncodingException e) {
			ErrorLogger.logException(e);
			result = null;
		} catch (InvalidKeySpecException e) {
			ErrorLogger.logException(e);
			result = null;
		} catch (IllegalBlockSizeException e) {
			ErrorLogger.logException(e);
			result = null;
		} catch (ArrayIndexOutOfBoundsException e) {
			ErrorLogger.logException(e);
			result = null;
		}
		return result;
	}

	/**
	 * 获取RSA加密后的数据，失败时返回空串
	 */
	public static String encrypt(String params) {
		String encrypted = "";
		if (TextUtils.isEmpty(params)) {
			return encrypted;
		}
		// new BigInteger(String) parses decimal, so a token that is not a decimal integer throws
		// NumberFormatException here, and it is not caught.
		encrypted = encryptRsa(params, new BigInteger(BaseInfoUtils.getToken()), new BigInteger("65537"));
		// A null result from encryptRsa becomes an empty string, so callers only need to test for
		// empty.
		if (TextUtils.isEmpty(encrypted)) {
			encrypted = "";
		}
		return encrypted;
	}

	/**
	 * 获取qdsc加密数据
	 *
	 * @param obj     上下文
	 * @param content 加密内容
	 */
	public static String computeQdsc(Object obj, String content) {
		return Protect.getQdsc(obj, content);
	}

}
