package com.fendedex.model;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class DesCipher {
	protected static String defaultKey = "CHANGEME";
	/**
	 * Shared by encrypt and decrypt; changing it breaks decryption of data encrypted before.
	 */
	private static byte[] iv = {(byte) 0x5b, (byte) 0x3d, (byte) 0x56, (byte) 0x5c, (byte) 0x14, (byte) 0x5d, (byte) 0x27, (byte) 0x37};  //CBC 模式的初始向量

	/**
	 * 解密
	 * @param src
	 * @param key 密钥
	 * @return
	 * @throws Exception
	 */
	public static byte[] decrypt(byte[] src, String key) throws Exception {
		IvParameterSpec zeroIv = new IvParameterSpec(iv);

		SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DES");  //创建密钥

		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");   //获得密码对象
		cipher.init(Cipher.DECRYPT_MODE, keySpec, zeroIv);        //初始化
		// src must be a multiple of 8 bytes with valid padding, or doFinal throws.
		byte[] decryptedData = cipher.doFinal(src);        //解密
		return decryptedData;
	}

	/**
	 * 加密
	 * @param src
	 * @param key 密钥
	 * @return
	 * @throws Exception
	 */
	public static byte[] encrypt(byte[] src, String key) throws Exception {
		IvParameterSpec zeroIv = new IvParameterSpec(iv);

		SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DES");  //创建加密密钥

		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");   //获得密码对象
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, zeroIv);        //初始化
		// Padding adds 1 to 8 bytes: 5 bytes become 8, 8 become 16.
		byte[] encryptedData = cipher.doFinal(src);        //加密
		return encryptedData;
	}
}
