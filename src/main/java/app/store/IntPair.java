package app.store;

import java.io.Serializable;

public class IntPair implements Serializable {
	public int first;
	public int second;

	/**
	 * Constructor.
	 * 
	 * @param a
	 *            First int value
	 * @param b
	 *            Second int value
	 */
	public IntPair(int a, int b) {
		first = a;
		second = b;
	}
}
