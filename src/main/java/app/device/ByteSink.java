package app.device;

public interface ByteSink {

	void writeByte(int cmd);

	void writeString(String cmd);

	void writeInt(int ltlMargin);

	void flush();

}
