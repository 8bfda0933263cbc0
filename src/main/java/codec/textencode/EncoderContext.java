package codec.textencode;

import com.google.zxing.Dimension;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.nio.charset.StandardCharsets;

/**
 * The state of one encoding: the message (as ISO-8859-1 characters), the position in it, the
 * codewords written so far, the next mode and the smallest DataMatrix symbol (zxing's SymbolInfo)
 * that holds the codewords.
 */
final class EncoderContext {

	private final String message;
	private final StringBuilder builder;
	int position;
	private int nextMode = -1;
	private int skipAtEnd;
	private SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;
	private Dimension minSize;
	private Dimension maxSize;
	private SymbolSize symbolSize;

	/** The symbol chosen for the codewords so far. */
	static final class SymbolSize {
		private final SymbolInfo info;

		SymbolSize(SymbolInfo info) {
			this.info = info;
		}

		int getCapacity() {
			return info.getDataCapacity();
		}
	}

	EncoderContext(String msg) {
		byte[] bytes = msg.getBytes(StandardCharsets.ISO_8859_1);
		StringBuilder text = new StringBuilder(bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			char ch = (char) (bytes[i] & 0xff);
			if (ch == '?' && msg.charAt(i) != '?') {
				throw new IllegalArgumentException(msg);
			}
			text.append(ch);
		}
		this.message = text.toString();
		this.builder = new StringBuilder(msg.length());
	}

	void setShape(SymbolShapeHint shape) {
		if (shape != null) {
			this.shape = shape;
		}
	}

	void setSizeConstraints(Dimension minSize, Dimension maxSize) {
		this.minSize = minSize;
		this.maxSize = maxSize;
	}

	String getMessage() {
		return message;
	}

	// the count of characters at the message's end that no mode encodes
	void setSkipAtEnd(int skipAtEnd) {
		this.skipAtEnd = skipAtEnd;
	}

	char nextChar() {
		return message.charAt(position);
	}

	StringBuilder getBuilder() {
		return builder;
	}

	void writeChar(char codeword) {
		builder.append(codeword);
	}

	void writeChars(String codewords) {
		builder.append(codewords);
	}

	int getLength() {
		return builder.length();
	}

	int getNextMode() {
		return nextMode;
	}

	void setNextMode(int mode) {
		this.nextMode = mode;
	}

	void resetNextMode() {
		this.nextMode = -1;
	}

	boolean hasMore() {
		return position < message.length() - skipAtEnd;
	}

	int getRemaining() {
		return message.length() - skipAtEnd - position;
	}

	SymbolSize getSymbolSize() {
		return symbolSize;
	}

	void updateSymbolSize() {
		updateSymbolSize(getLength());
	}

	// picks a larger symbol when the codewords no longer fit the chosen one
	void updateSymbolSize(int length) {
		if (symbolSize == null || length > symbolSize.getCapacity()) {
			symbolSize = new SymbolSize(SymbolInfo.lookup(length, shape, minSize, maxSize, true));
		}
	}

	void resetSymbolSize() {
		symbolSize = null;
	}
}
