/*
 * Typed output target taking ints, strings and values of type V.
 */
package app.device;

public interface ValueSink<V> {

	void writeInt(int val);
	void write(V value);
	void writeString(String val);
	
}
