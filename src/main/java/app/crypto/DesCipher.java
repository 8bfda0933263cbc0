package app.crypto;

import android.util.Base64;

import com.midera.cutanduse.activities.XorStringHelper;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * <p>
 * Class DesCipher provides methods to encrypt and decrypt by DES algorithm.
 */
public class DesCipher {

	private static String charsetName;

	private static String transformationName;

	private static int encodeMode;

	static {
		int seed = XorStringHelper.seed();
		charsetName = XorStringHelper.decode(seed * 5 % seed == 0 ? "" : XorStringHelper.decode("", 80), 477);
		int transformationSeed = XorStringHelper.seed();
		transformationName = XorStringHelper.decode(transformationSeed * 5 % transformationSeed == 0 ? "" : XorStringHelper.decode("", 80), 3);
		encodeMode = Base64.DEFAULT;
	}

	/**
	 * <p>
	 * Encrypt specified plain text.
	 *
	 * @param key
	 *            The key.
	 * @param text
	 *            The plain text.
	 * @return The encrypted text in base-64 encoding, or null, if something is
	 *         wrong.
	 */
	public static String encrypt(String key, String text) {
		if (key != null && text != null) try {
			DESKeySpec keySpec = new DESKeySpec(key.getBytes(charsetName));

			SecretKeyFactory keyFactory = Integer.parseInt("0") != 0 ? null : SecretKeyFactory.getInstance(transformationName);

			SecretKey secretKey = keyFactory.generateSecret(keySpec);

			byte[] plainText = Integer.parseInt("0") != 0 ? null : text.getBytes(charsetName);

			Cipher cipher = Cipher.getInstance(transformationName);

			if (Integer.parseInt("0") == 0)
				cipher.init(Cipher.ENCRYPT_MODE, secretKey);

			byte[] encryptedText = cipher.doFinal(plainText);

			return Base64.encodeToString(encryptedText, encodeMode);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * <p>
	 * Decrypt specified cipher text.
	 *
	 * @param key
	 *            The key.
	 * @param text
	 *            The cipher text in base-64 encoding.
	 * @return The decrypted text, or null, if something is wrong.
	 */
	public static String decrypt(String key, String text) {
		if (key != null && text != null) try {
			byte[] encryptedText = Base64.decode(text, encodeMode);

			DESKeySpec keySpec = Integer.parseInt("0") != 0 ? null : new DESKeySpec(key.getBytes(charsetName));

			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(transformationName);

			SecretKey secretKey = Integer.parseInt("0") != 0 ? null : keyFactory.generateSecret(keySpec);

			Cipher cipher = Cipher.getInstance(transformationName);

			if (Integer.parseInt("0") == 0)
				cipher.init(Cipher.DECRYPT_MODE, secretKey);

			byte[] plainText = cipher.doFinal(encryptedText);

			return new String(plainText);
		} catch (Exception e) {
		}
		return null;
	}
}
