package codec.textencode;

/**
 * C40 encodation: characters become C40 values (shifts for the other sets), three values packed into
 * two codewords; TextMode and X12Mode change only the character table (and X12 its end).
 */
class C40Mode implements EncodingMode {

	@Override
	public int getEncodingMode() {
		return 1;
	}

	@Override
	public void encode(EncoderContext context) {
		StringBuilder buffer = new StringBuilder();
		while (context.hasMore()) {
			char c = context.nextChar();
			context.position++;
			int lastSize = appendChar(c, buffer);
			int count = context.getLength() + buffer.length() / 3 * 2;
			context.updateSymbolSize(count);
			int available = context.getSymbolSize().getCapacity() - count;

			if (!context.hasMore()) {
				// the last triplet must not hold a single value: give characters back to ASCII
				StringBuilder removed = new StringBuilder();
				if (buffer.length() % 3 == 2 && available != 2) {
					lastSize = giveBack(context, buffer, removed, lastSize);
				}
				while (buffer.length() % 3 == 1 && (lastSize > 3 || available != 1)) {
					lastSize = giveBack(context, buffer, removed, lastSize);
				}
				break;
			}

			if (buffer.length() % 3 == 0) {
				int mode = DataEncoder.pickMode(context.getMessage(), context.position, getEncodingMode());
				if (mode != getEncodingMode()) {
					context.setNextMode(0);
					break;
				}
			}
		}
		finishEncoding(context, buffer);
	}

	private int giveBack(EncoderContext context, StringBuilder buffer, StringBuilder removed, int lastSize) {
		buffer.setLength(buffer.length() - lastSize);
		context.position--;
		int size = appendChar(context.nextChar(), removed);
		context.resetSymbolSize();
		return size;
	}

	// packs the first three values into two codewords
	static void flushTriplet(EncoderContext context, StringBuilder buffer) {
		int value = 1600 * buffer.charAt(0) + 40 * buffer.charAt(1) + buffer.charAt(2) + 1;
		context.writeChar((char) (value / 256));
		context.writeChar((char) (value % 256));
		buffer.delete(0, 3);
	}

	// writes what is left at the end of the mode, and the unlatch when more follows or room is left
	void finishEncoding(EncoderContext context, StringBuilder buffer) {
		int rest = buffer.length() % 3;
		int count = context.getLength() + buffer.length() / 3 * 2;
		context.updateSymbolSize(count);
		int available = context.getSymbolSize().getCapacity() - count;

		if (rest == 2) {
			buffer.append('\0');
			while (buffer.length() >= 3) {
				flushTriplet(context, buffer);
			}
			if (context.hasMore()) {
				context.writeChar('\u00fe');
			}
		} else if (rest == 1 && available == 1) {
			while (buffer.length() >= 3) {
				flushTriplet(context, buffer);
			}
			if (context.hasMore()) {
				context.writeChar('\u00fe');
			}
			context.position--;
		} else if (rest == 0) {
			while (buffer.length() >= 3) {
				flushTriplet(context, buffer);
			}
			if (available > 0 || context.hasMore()) {
				context.writeChar('\u00fe');
			}
		} else {
			throw new IllegalStateException(buffer.toString());
		}
		context.setNextMode(0);
	}

	int appendChar(char ch, StringBuilder sb) {
		if (ch == ' ') {
			sb.append('\u0003');
			return 1;
		}
		if (ch >= '0' && ch <= '9') {
			sb.append((char) (ch - '0' + 4));
			return 1;
		}
		if (ch >= 'A' && ch <= 'Z') {
			sb.append((char) (ch - 'A' + 14));
			return 1;
		}
		if (ch < ' ') {
			sb.append('\u0000');
			sb.append(ch);
			return 2;
		}
		if (ch <= '/') {
			sb.append('\u0001');
			sb.append((char) (ch - '!'));
			return 2;
		}
		if (ch <= '@') {
			sb.append('\u0001');
			sb.append((char) (ch - ':' + 15));
			return 2;
		}
		if (ch <= '_') {
			sb.append('\u0001');
			sb.append((char) (ch - '[' + 22));
			return 2;
		}
		if (ch <= 127) {
			sb.append('\u0002');
			sb.append((char) (ch - '`'));
			return 2;
		}
		// Shift 2, Upper Shift, then the character less 128
		sb.append('\u0001');
		sb.append('\u001e');
		return 2 + appendChar((char) (ch - 128), sb);
	}
}
