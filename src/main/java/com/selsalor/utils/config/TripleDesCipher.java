/*
 * Encrypts strings with Triple DES in CBC mode with PKCS5 padding and returns Base64 text; decrypt
 * reverses these steps. Both methods build the key from the string returned by
 * FuncUtil.transConJni(context) and use the same fixed eight-byte IV, so text encrypted here
 * decrypts only with the same key string. Nothing is cached between calls.
 */
package com.selsalor.utils.config;

import android.content.Context;

import com.selsalor.utils.renbemex.FuncUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TripleDesCipher {
	public static String encrypt(Context context,String message)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		
		// getBytes uses the platform default charset; DESedeKeySpec reads the first 24 bytes and
		// throws InvalidKeyException when fewer are present.
		DESedeKeySpec dks = new DESedeKeySpec(FuncUtil.transConJni(context).getBytes());
		SecretKey securekey = SecretKeyFactory.getInstance("desede").generateSecret(dks);
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, securekey, new IvParameterSpec("01234567".getBytes()));
		
		// Padding rounds the UTF-8 bytes up to a multiple of 8: a 10-byte message becomes 16
		// bytes, then 24 Base64 characters.
		return Base64Codec.encode(cipher.doFinal(message.getBytes("utf-8")));
	}

	public static String decrypt(Context context,String codetext)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		DESedeKeySpec dks = new DESedeKeySpec(FuncUtil.transConJni(context).getBytes());
		SecretKey securekey = SecretKeyFactory.getInstance("desede").generateSecret(dks);

		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, securekey, new IvParameterSpec("01234567".getBytes()));
		// Malformed Base64 surfaces as an unchecked RuntimeException from Base64Codec, outside the
		// declared exceptions. A wrong key or damaged ciphertext usually fails the padding check
		// with BadPaddingException.
		byte[] text = cipher.doFinal(Base64Codec.decode(codetext));

		return new String(text, "utf-8");
	}
}
