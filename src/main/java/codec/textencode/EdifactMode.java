package codec.textencode;

/**
 * EDIFACT encodation: characters 32 to 94 as 6-bit values, four packed into three codewords,
 * ended by the unlatch value 31.
 */
final class EdifactMode implements EncodingMode {

	@Override
	public int getEncodingMode() {
		return 4;
	}

	@Override
	public void encode(EncoderContext context) {
		StringBuilder buffer = new StringBuilder();
		while (context.hasMore()) {
			char c = context.nextChar();
			if (c >= ' ' && c <= '?') {
				buffer.append(c);
			} else if (c >= '@' && c <= '^') {
				buffer.append((char) (c - 64));
			} else {
				DataEncoder.throwInvalid(c);
			}
			context.position++;
			if (buffer.length() >= 4) {
				context.writeChars(pack(buffer));
				buffer.delete(0, 4);
				if (DataEncoder.pickMode(context.getMessage(), context.position, getEncodingMode()) != getEncodingMode()) {
					context.setNextMode(0);
					break;
				}
			}
		}
		buffer.append((char) 31);
		finish(context, buffer);
	}

	// the codewords of up to four values: as many codewords as values, at most three
	private static String pack(CharSequence values) {
		int count = values.length();
		int packed = 0;
		for (int i = 0; i < 4; i++) {
			packed = (packed << 6) + (i < count ? values.charAt(i) : 0);
		}
		StringBuilder codewords = new StringBuilder(3);
		codewords.append((char) ((packed >> 16) & 255));
		if (count >= 2) {
			codewords.append((char) ((packed >> 8) & 255));
		}
		if (count >= 3) {
			codewords.append((char) (packed & 255));
		}
		return codewords.toString();
	}

	// the values left at the end (the unlatch among them); up to two may go back to ASCII instead
	private static void finish(EncoderContext context, CharSequence buffer) {
		try {
			int count = buffer.length();
			if (count == 1) {
				// only the unlatch: it is left out when the rest fits the symbol in ASCII
				context.updateSymbolSize();
				int available = context.getSymbolSize().getCapacity() - context.getLength();
				int remaining = context.getRemaining();
				if (remaining > available) {
					context.updateSymbolSize(context.getLength() + 1);
					available = context.getSymbolSize().getCapacity() - context.getLength();
				}
				if (remaining <= available && available <= 2) {
					return;
				}
			}
			if (count > 4) {
				throw new IllegalStateException(buffer.toString());
			}
			int restChars = count - 1;
			String encoded = pack(buffer);
			boolean restInAscii = !context.hasMore() && restChars <= 2;
			if (restChars <= 2) {
				context.updateSymbolSize(context.getLength() + restChars);
				if (context.getSymbolSize().getCapacity() - context.getLength() >= 3) {
					restInAscii = false;
					context.updateSymbolSize(context.getLength() + encoded.length());
				}
			}
			if (restInAscii) {
				context.resetSymbolSize();
				context.position -= restChars;
			} else {
				context.writeChars(encoded);
			}
		} finally {
			context.setNextMode(0);
		}
	}
}
