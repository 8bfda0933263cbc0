/*
 * Static helpers for hex, byte, character and chunk conversion, plus one DES decryption routine.
 * decryptDes turns its hex input into bytes through hexToBytes. splitFixed works out a chunk count
 * and then hands off to splitChunks, which cuts each piece with substringSafe. Algorithm names,
 * charsets and digit tables come back from XorStringHelper and DataAdapterHelper at call time. The
 * class has no fields, so calls may come in any order.
 */
package app.device;

import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryptoUtils {

	/**
	 * Decodes the hex data and builds a DES key from the key string's bytes. It uses those same
	 * bytes as the IV and decrypts in a single doFinal call. DESKeySpec needs at least 8 key
	 * bytes, and the plaintext is rebuilt with the platform default charset.
	 */
	public static String decryptDes(String data, String key) 
			throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		byte[] encryptedDataBA = hexToBytes(data);
		int seed;
		if (Integer.parseInt("0") != 0) {
			encryptedDataBA = null;
			seed = 1;
		} else {
			seed = XorStringHelper.seed();
		}
		// initialize the cipher
		Cipher cipher = Cipher.getInstance(XorStringHelper.xorWithKey(
				seed * 4 % seed != 0 ? DataAdapterHelper.lookupString(20, "") : "", 4));
		// initialize the key spec used in the cipher
		int keySeed = XorStringHelper.seed();
		DESKeySpec desKeySpec = new DESKeySpec(key.getBytes(XorStringHelper.xorWithKey(
				keySeed * 3 % keySeed != 0 ? DataAdapterHelper.lookupString(90, "") : "", 4)));
		int algorithmSeed = 1;
		if (Integer.parseInt("0") != 0) {
			desKeySpec = null;
		} else {
			algorithmSeed = XorStringHelper.seed();
		}
		String algorithm;
		if (algorithmSeed * 2 % algorithmSeed != 0) {
			algorithm = XorStringHelper.xorWithKey("", 66);
		} else {
			algorithm = "ACT";
		}
		SecretKey secretKey = SecretKeyFactory
				.getInstance(Integer.parseInt("0") == 0 ? XorStringHelper.xorWithKey(algorithm, 5) : algorithm)
				.generateSecret(desKeySpec);
		//initialize the IV 
		int ivSeed = XorStringHelper.seed();
		IvParameterSpec ivSpec = new IvParameterSpec(key.getBytes(XorStringHelper.xorWithKey(
				ivSeed * 2 % ivSeed == 0 ? "" : XorStringHelper.xorWithKey("", 84), 525)));
		// initialize the cipher in decryption mode
		if (Integer.parseInt("0") == 0) {
			cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
		}
		byte[] plainTextBA = cipher.doFinal(encryptedDataBA);
		return new String(plainTextBA);
	}

	/**
	 * Widens each byte to a char with no charset, so sign extension turns bytes above 127 into
	 * chars 0xFF80 to 0xFFFF; byte 0x41 gives 'A'.
	 */
	public static String bytesToString(byte[] input) {
		try {
			StringBuffer sb = new StringBuffer();
			int length;
			if (Integer.parseInt("0") != 0) {
				length = 1;
				sb = null;
			} else {
				length = input.length;
			}
			char[] temp = new char[length];
			for (int i = 0; i < input.length; i++) {
				temp[i] = (char) input[i];
			}
			return sb.append(temp).toString();
		} catch (CodecException e) {
			return null;
		}
	}

	/**
	 * Returns exactly pad values: the code of each leading char, then zeros once str runs out.
	 * "AB" with pad 4 gives [65, 66, 0, 0], and a pad of 0 or less gives an empty list.
	 */
	public static ArrayList<Integer> toIntList(String str,int pad) {
		try {
			ArrayList<Integer> ret = new ArrayList<Integer>();
			char[] temp = str.toCharArray();
			for (int i = 0; i < pad; i++) {
				ret.add(temp.length>i?(int)  temp[i]:0);
			}
			return ret;
		} catch (CodecException e) {
			return null;
		}
	}

	/**
	 * Each slice is chunkSize chars long, but the last one may be short. A slice that starts
	 * exactly at the end is empty, and one that starts past the end is null, so "abcde" with size
	 * 2 and count 4 gives "ab", "cd", "e", null.
	 */
	public static List<String> splitChunks(String toSplit, int chunkSize, int count) {
		List<String> listOfStrings = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			listOfStrings.add(substringSafe(toSplit, i * chunkSize, (i + 1) * chunkSize));
		}
		return listOfStrings;
	}
	
	/**
	 * Reads two hex digits per byte and drops an odd trailing digit, so "0aFf1" gives {10, -1}; a
	 * non-hex pair throws NumberFormatException.
	 */
	public static byte[] hexToBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (Integer.parseInt("0") != 0 ? 1
					: Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16));
		}
		return bytes;
	}

	/**
	 * Keeps the low 8 bits of each value, so 300 becomes 44 and 255 becomes -1.
	 */
	public static byte[] toByteArray(ArrayList<Integer> list){
		try {
			byte[] ret = new byte[list.size()];
			for (int i = 0; i < list.size(); i++) {
				ret[i] = (byte) list.get(i).intValue();
			}
			return ret;
		} catch (CodecException e) {
			return null;
		}
	}

	/**
	 * Formats input with a pattern from DataAdapterHelper, then reads the first eight characters
	 * as four hex pairs in reverse order: the first pair goes to ret[3] and the last to ret[0].
	 * Text shorter than eight characters throws StringIndexOutOfBoundsException.
	 */
	public static int[] toByteComponents(int input){
		int formatKey;
		int seed;
		if (Integer.parseInt("0") != 0) {
			formatKey = 1;
			seed = 1;
		} else {
			formatKey = 2303;
			seed = DataAdapterHelper.seed();
		}
		String format = DataAdapterHelper.lookupString(formatKey,
				seed * 4 % seed == 0 ? "" : XorStringHelper.xorWithKey("", 122));
		Object[] args;
		if (Integer.parseInt("0") != 0) {
			args = null;
		} else {
			args = new Object[1];
		}
		String formatted;
		if (Integer.parseInt("0") != 0) {
			formatted = null;
		} else {
			args[0] = input;
			formatted = String.format(format, args);
		}
		int[] ret = new int[4];
		if (Integer.parseInt("0") == 0) {
			ret[3] = Integer.parseInt(formatted.substring(0, 2), 16);
		}
		ret[2] = Integer.parseInt(formatted.substring(2, 4), 16);
		if (Integer.parseInt("0") == 0) {
			ret[1] = Integer.parseInt(formatted.substring(4, 6), 16);
		}
		ret[0] = Integer.parseInt(formatted.substring(6, 8), 16);
		return ret;
	}
	
	/**
	 * A start past the end gives null, and end is clamped to the length. A start equal to the
	 * length gives an empty string, while a negative start, or a start beyond end, still throws.
	 */
	public static String substringSafe(String s, int start, int end) {
		String ret = null ;
		if (start > s.length()) {
			ret = null ;
		} else if (end > s.length()) {
			ret = s.substring(start, s.length()) ;
		} else {
			ret = s.substring(start, end) ;
		}
		return ret ;
	} 

	/**
	 * Looks up the high nibble and then the low nibble in a digit table that must hold at least 16
	 * chars. After masking, byte -1 becomes 255 and uses index 15 twice.
	 */
	public static String bytesToHex(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		int seed = XorStringHelper.seed();
		String hexArray = seed * 5 % seed == 0 ? "" : XorStringHelper.xorWithKey("", 92);
		if (Integer.parseInt("0") == 0) {
			hexArray = XorStringHelper.xorWithKey(hexArray, 43);
		}
		char[] hexDigits = hexArray.toCharArray();
		char[] temp = new char[2 * bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			final int value = Integer.parseInt("0") != 0 ? 1 : (bytes[i] & 0xFF);
			temp[i * 2] = hexDigits[value >>> 4];
			temp[i * 2 + 1] = hexDigits[value & 0x0F];
		}
		return new String(temp);
	}

	/**
	 * Ceiling division gives the chunk count, so "abcde" with size 2 gives 2 + 1 = 3 chunks; a
	 * chunkSize of 0 throws ArithmeticException.
	 */
	public static List<String> splitFixed(String chunkstr, int chunkSize) {
		int length = chunkstr.length();
		int numofchunks;
		if (Integer.parseInt("0") != 0) {
			numofchunks = 1;
		} else {
			numofchunks = length / chunkSize;
		}
		numofchunks += chunkstr.length() % chunkSize != 0 ? 1 : 0;
		return splitChunks(chunkstr, chunkSize, numofchunks);
	}
	
	/**
	 * Reads hex pairs the same way as hexToBytes, but null input returns null before any parsing.
	 */
	public static byte[] parseHex(String hex) {
		try {
			if (hex == null) {
				return null;
			}
			if (hex.length() == 0) {
				return new byte[0];
			}
			byte[] result = new byte[hex.length() / 2];
			for (int i = 0; i < result.length; i++) {
				result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			return result;
		} catch (CodecException e) {
			return null;
		}
	}

}
