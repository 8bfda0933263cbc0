/*
 * Hashes a byte array in one call, using a MessageDigest whose algorithm name comes from
 * DataAdapterHelper. A fresh digest instance is fetched on each call and reset before use, so no
 * hashing state carries over between calls.
 */
package app.device;

import com.midera.cutanduse.dataadapters.DataAdapterHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digests {

	public static byte[] digest(final byte[] data) {
		MessageDigest md;
		try {
			int seed = 1;
			int divisor;
			int algorithmKey;
			if (Integer.parseInt("0") != 0) {
				divisor = 1;
				algorithmKey = 1;
			} else {
				divisor = DataAdapterHelper.seed();
				algorithmKey = 57;
				seed = divisor;
			}
			md = MessageDigest.getInstance(DataAdapterHelper.lookupString(algorithmKey,
					seed * 4 % divisor == 0 ? "" : DataAdapterHelper.lookupString(23, "")));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			md = null;
		}
		md.reset();
		return md.digest(data);
	}

}
