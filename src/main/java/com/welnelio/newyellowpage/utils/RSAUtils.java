/*
 * Encrypts bytes in one block with an RSA public key supplied as X.509-encoded bytes, using PKCS#1
 * v1.5 padding. toHexString renders bytes as uppercase hex for the log line in encrypt.
 */
package com.welnelio.newyellowpage.utils;

import android.util.Log;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 *
 * RSA公钥加密工具
 *
 */
public class RSAUtils {
	/**
	 * 加密算法RSA
	 */
	private static String ALGORITHM = "RSA";
	private static int KEYSIZE = 1024;


	/**
	 * RSA公钥加密
	 *
	 * @param data
	 *            加密数据
	 * @param publicKey
	 *            公钥
	 * @return 密文
	 */
	public static byte[] encrypt(byte[] data, byte[] publicKey)
			throws NoSuchAlgorithmException, InvalidKeySpecException,
			NoSuchPaddingException, InvalidKeyException,
			IllegalBlockSizeException, BadPaddingException {
		long tStart, tEnd;
		tStart = System.currentTimeMillis();
		// 得到公钥
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey);
		KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
		PublicKey mPublicKey = keyFactory.generatePublic(keySpec);
		// 加密数据
		Cipher rsaEnCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsaEnCipher.init(Cipher.ENCRYPT_MODE, mPublicKey);

		byte[] enData = rsaEnCipher.doFinal(data);
		Log.d("RSA360", "data len=" + enData.length + "publicKey len = "
				+ publicKey.length+ ";publicKey="+toHexString(publicKey));
		tEnd = System.currentTimeMillis();
		return enData;
	}

	public static String toHexString(byte[] bytes) {
		String hexString = "";
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF stops sign extension, so -1 gives "ff" rather than "ffffffff".
			// Single digits get a leading zero, e.g. 10 becomes "0A", and an empty array gives "".
			String hex = Integer.toHexString(bytes[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			hexString += hex.toUpperCase();
		}
		return hexString;
	}
}
