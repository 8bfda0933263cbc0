/*
 * Output target accepting single bytes, strings and ints, with a flush step.
 */
package app.device;

public interface ByteSink {

	void writeByte(int value);

	void writeString(String value);

	void writeInt(int value);

	void flush();

}
