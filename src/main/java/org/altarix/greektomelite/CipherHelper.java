package org.altarix.greektomelite;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.BlowfishEngine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.altarix.kx9slib.kx9s;

/**
 * Blowfish helper for strings and files; string forms are padded with mPadChar and carried as hex.
 */
final class CipherHelper {
	protected KeyParameter mKeyParameter;
	protected char mPadChar = 1;

	/**
	 * Initialize a CipherHelper instance with the given key. The key
	 * is then converted to a sequence of bytes used for the encryption.
	 *
	 * @param key      A user password to use for the encryption.
	 */
	public CipherHelper(String key) {
		// Convert the key into a bit sequence.
		mKeyParameter = new KeyParameter(key.getBytes());
	}

	/**
	 * Initialize a CipherHelper instance with the given key.
	 * The key should already be converted to a sequence of bytes.
	 *
	 * @param key      A bit sequence to use for the encryption.
	 */
	public CipherHelper(KeyParameter key) {
		mKeyParameter = key;
	}

	// Build a Blowfish keystring from a seed and word length.
	static String buildBFKey(String k, int word_len)
	{
		double a;
		double ff = 0.044;
		int k_len = k.length();
		StringBuffer key = new StringBuffer(word_len + k_len);

		a = Math.pow(ff, 342.0);
		// Ten iterations, since s runs from 1.987654 in steps of 9.876543 while it stays below
		// 98.765432; the result depends only on these constants.
		for (double s = 1.987654; s < 98.765432; s += 9.876543)
		{
			a = 33.0 + ((71.765432 * (Math.sqrt((74.0 * a / 101.0) + (115.0*s) + (117.0*s)))) / 115.0);
		}

		int b = 0;
		while (key.length() < word_len)
		{
			for (int counter = 0; counter < k_len; counter++)
			{
				// The sign flip keeps b % k_len from going negative after int overflow; b carries
				// over between passes, so later passes pick different characters.
				b = (b * (int)a) + ((counter - 1) * counter) + k.charAt(counter);
				if (b < 0)
				{
					b = -b;
				}
				key.append(k.charAt(b % k_len));
			}
		}
		// Each pass adds k_len characters, so the key may overshoot and is cut back to exactly
		// word_len; an empty seed never ends the loop.
		key.setLength(word_len);
		return key.toString();
	}

	/**
	 * Encrypt string for database
	 *
	 * @param input      encrypt this string
	 * @return encrypted input
	 */
	String encryptForDB(String input) {
		// Pads to a multiple of 24 so that, for example, a 10-character string grows to 24 before
		// encryption.
		if ((input.length() % 24) != 0)
		{
			StringBuffer temp_str = new StringBuffer(input.length() + 23);
			temp_str.append(input);
			while ((temp_str.length() % 24) != 0)
			{
				temp_str.append(mPadChar);
			}
			input = temp_str.toString();
		}

		return kx9s.bytesToHex(encrypt(input.getBytes()));
	}

	/**
	 * Encrypt byte array for database
	 *
	 * @param input      encrypt this array
	 * @return encrypted array in hex form (string 0a1b2c style)
	 */
	String encryptForDB(byte[] input)
	{
		return kx9s.bytesToHex(encrypt(input));
	}

	/**
	 * Encrypt byte array for database
	 *
	 * @param input      encrypt this array
	 * @return encrypted array
	 */
    byte[] encryptBytesForDB(byte[] input)
	{
		return encrypt(input);
	}

	/**
	 * Decrypt string from database
	 *
	 * @param input      decrypt this string
	 * @return decrypted input
	 */
	String decryptFromDB(String input) {
		// Convert from hex to bytes
		byte result[] = new byte[input.length() / 2];
		int i;
	    int i2;
	    // Reads two hex digits per byte; an odd trailing digit is ignored.
	    for(i = 0, i2 = 0; i < input.length() - 1;) {
	    	String s = "" + input.charAt(i) + input.charAt(i+1);
	    	BigInteger value = new BigInteger(s, 16);
			result[i2++] = (byte)value.intValue();
			i += 2;
		}

		// Decrypt the bytes and stop at the first pad character
		byte[] passBytes = decrypt(result);
		StringBuffer decrypted = new StringBuffer(passBytes.length);
		for (int j = 0; j < passBytes.length; j++)
		{
			// Stops at the first byte equal to mPadChar (1), which drops the padding added by
			// encryptForDB.
			if (passBytes[j] == (int) mPadChar)
				break;
			decrypted.append((char) passBytes[j]);
		}
		return decrypted.toString();
	}

	/**
	 * Decrypt byte array from database
	 *
	 * @param input      decrypt this array
	 * @return decrypted array
	 */
	byte[] decryptBytesFromDB(byte[] input)
	{
		return decrypt(input);
	}

	/**
	 * Encrypt the given byte sequence.
	 *
	 * @param data
	 * @return encoded data as byte sequence
	 */
	private byte[] encrypt(byte[] data) {
		BlockCipher blowfishEngine = new BlowfishEngine();
		blowfishEngine.init(true, mKeyParameter);

		byte[] encodedData = new byte[data.length];
		// processBlock handles one 8-byte block at a time; a trailing part shorter than a block
		// stays zero.
		for (int i = 0; i + 8 <= data.length; i += 8)
			blowfishEngine.processBlock(data, i, encodedData, i);

		return encodedData;
	}

	/**
	 * Decrypt the given data.
	 *
	 * @param data
	 * @return decoded data as byte sequence
	 */
	private byte[] decrypt(byte[] data) {
		BlockCipher blowfishEngine = new BlowfishEngine();
		blowfishEngine.init(false, mKeyParameter);

		byte[] decodedData = new byte[data.length];
		for (int i = 0; i + 8 <= data.length; i += 8)
			blowfishEngine.processBlock(data, i, decodedData, i);

		return decodedData;
	}

	private static CipherHelper buildCipherHelper(String key_phrase)
	{
		// The file key is always a 32-character string derived from the phrase.
		String key_text = CipherHelper.buildBFKey(key_phrase, 32);
		return new CipherHelper(key_text);
	}

	/**
	 * Encrypt a file
	 *
	 * @param src_fpath_in src file, such as tagged_greek.sql3
	 * @param dest_fpath_in dest file, such as mybible.encrypted
	 * @param key_phrase key phrase for encryption
	 * @return the unencrypted bytes that were read
	 * @throws IOException 
	 */
	static byte[] encryptFile(String src_fpath_in, String dest_fpath_in, String key_phrase) throws IOException {
		// The source is loaded padded to a multiple of 24 with zero bytes, and that padded buffer
		// is both encrypted and returned.
		byte[] input = (kx9s.loadFileBytes(src_fpath_in, 24, (byte)0));

		CipherHelper cipherObj = buildCipherHelper(key_phrase);
		byte[] encryptedBytes = cipherObj.encryptBytesForDB(input);

		RandomAccessFile out = new RandomAccessFile(dest_fpath_in, "rw");
		out.write(encryptedBytes);
		kx9s.closeFile(out);
		
		return input;
	}

	
	/**
	 * Decrypt a file
	 *
	 * @param src_fpath_in src file, such as mybible.encrypted
	 * @param key_phrase key phrase for encryption
	 * @param is_asset whether the src file is an app asset
	 * @return decrypted bytes
	 * @throws IOException 
	 */
	static byte[] decryptFile(String src_fpath_in, String key_phrase, boolean is_asset) throws IOException {
		byte[] encryptedBytes;
		if (is_asset)
		{
			encryptedBytes = GreekToMeLite.loadAssetFileBytes(src_fpath_in, 0, (byte)0);
		}
		else
		{
			encryptedBytes = kx9s.loadFileBytes(src_fpath_in, 0, (byte)0);
		}

		CipherHelper cipherObj = buildCipherHelper(key_phrase);
		return(cipherObj.decryptBytesFromDB(encryptedBytes));
	}

	static int indexOf(final byte[] sourceBytes, final byte targetChar) {
		for(int index = 0; index < sourceBytes.length; index++) {
			if(sourceBytes[index] == targetChar) {
				return index;
			}
		}
		return -1;
	}
}
