package app.device;

public interface ValueSink<V> {

	void writeInt(int val);
	void write(V hash);
	void writeString(String val);
	
}
