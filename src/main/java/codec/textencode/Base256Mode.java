/*
 * Collects bytes until pickMode prefers another mode or the message ends, then writes the length
 * field and the randomized bytes. On a switch it hands over to ASCII, mode 0.
 */
package codec.textencode;

/**
 * Base 256 encodation: a length field, then the bytes, each randomized by its codeword position.
 */
final class Base256Mode implements EncodingMode {

	@Override
	public int getEncodingMode() {
		return 5;
	}

	@Override
	public void encode(EncoderContext context) {
		StringBuilder buffer = new StringBuilder();
		buffer.append('\0');
		while (context.hasMore()) {
			buffer.append(context.nextChar());
			context.position++;
			if (DataEncoder.pickMode(context.getMessage(), context.position, getEncodingMode()) != getEncodingMode()) {
				context.setNextMode(0);
				break;
			}
		}
		int dataCount = buffer.length() - 1;
		int size = context.getLength() + dataCount + 1;
		context.updateSymbolSize(size);
		boolean mustPad = context.getSymbolSize().getCapacity() - size > 0;
		// a length of 0 means "to the end of the symbol"
		if (context.hasMore() || mustPad) {
			if (dataCount <= 249) {
				buffer.setCharAt(0, (char) dataCount);
			} else if (dataCount <= 1555) {
				// Two-byte length: 300 bytes gives 300 / 250 + 249 = 250, then 300 % 250 = 50.
				buffer.setCharAt(0, (char) (dataCount / 250 + 249));
				buffer.insert(1, (char) (dataCount % 250));
			} else {
				throw new IllegalStateException(String.valueOf(dataCount));
			}
		}
		for (int i = 0; i < buffer.length(); i++) {
			int position = context.getLength() + 1;
			// Each codeword is randomized by its own 1-based position, read before the write. Byte
			// 65 at position 5 gives 65 + 745 % 255 + 1 = 301, which wraps to 45.
			int value = buffer.charAt(i) + (149 * position) % 255 + 1;
			context.writeChar((char) (value <= 255 ? value : value - 256));
		}
	}
}
