/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, using the UTF-8 bytes of
 * the key string and a fixed IV, and carries ciphertext as Base64 text. encrypt and decrypt mirror
 * each other, so a string survives a round trip only with the same key. Each method reports any
 * caught crypto or encoding exception and returns its input unchanged instead of throwing.
 */
package com.eldano.sportsman.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesUtils {

	/**
	 * One 8-byte IV, matching the DES block size, is used by both methods; changing it makes
	 * existing ciphertext undecryptable.
	 */
	private static byte[] IV = new byte[] { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08 };

	public static String encrypt(String value, String key) {
		IvParameterSpec iv = new IvParameterSpec(IV);
		byte[] encrypted = null;
		try {
			SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "DES");
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
			// Padding rounds up to the next multiple of 8 bytes: a 5-byte value gives 8 bytes of
			// ciphertext, and an 8-byte value gives 16.
			encrypted = cipher.doFinal(value.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			ErrorReporter.report(e);
		} catch (NoSuchAlgorithmException e) {
			ErrorReporter.report(e);
		} catch (NoSuchPaddingException e) {
			ErrorReporter.report(e);
		} catch (InvalidKeyException e) {
			ErrorReporter.report(e);
		} catch (InvalidAlgorithmParameterException e) {
			ErrorReporter.report(e);
		} catch (IllegalBlockSizeException e) {
			ErrorReporter.report(e);
		} catch (BadPaddingException e) {
			ErrorReporter.report(e);
		}

		// Base64.DEFAULT wraps long output and ends it with a newline; decrypt decodes that same
		// form.
		return encrypted != null ? Base64.encodeToString(encrypted, Base64.DEFAULT) : value;
	}

	public static String decrypt(String encrypted, String key) {
		// Decoding runs outside the try, so input that is not valid Base64 throws
		// IllegalArgumentException to the caller instead of being returned.
		byte[] encryptedBytes = Base64.decode(encrypted, Base64.DEFAULT);
		IvParameterSpec iv = new IvParameterSpec(IV);
		String original = encrypted;
		try {
			byte[] originalBytes = null;
			SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "DES");
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
			originalBytes = cipher.doFinal(encryptedBytes);
			if (originalBytes != null)
				original = new String(originalBytes, "UTF-8");
		} catch (NoSuchAlgorithmException e) {
			ErrorReporter.report(e);
		} catch (NoSuchPaddingException e) {
			ErrorReporter.report(e);
		} catch (IllegalBlockSizeException e) {
			ErrorReporter.report(e);
		} catch (BadPaddingException e) {
			ErrorReporter.report(e);
		} catch (InvalidKeyException e) {
			ErrorReporter.report(e);
		} catch (InvalidAlgorithmParameterException e) {
			ErrorReporter.report(e);
		} catch (UnsupportedEncodingException e) {
			ErrorReporter.report(e);
		}
		return original;
	}
}
