package codec.textencode;

final class X12Mode extends C40Mode {

	@Override
	public int getEncodingMode() {
		return 3;
	}
	
	@Override
	int appendChar(char next, StringBuilder sb) {
		char ch = next; 
		switch (ch) {
		case 13:
			ch = '\u0000';
			break;
		case 42:
			ch = '\u0001';
			break;
		case 62:
			ch = '\u0002';
			break;
		case 32:
			ch = '\u0003';
			break;
		default:
			if (ch >= '0' && ch <= '9') {
				ch = (char) (ch - 48 + 4);
			} else if (ch >= 'A' && ch <= 'Z') {
				ch = (char) (ch - 65 + 14);
			} else {
				DataEncoder.throwInvalid(ch);
			}
			break;
		}

		sb.append(ch);
		return 1;
	}

	@Override
	public void encode(EncoderContext context) {
		StringBuilder buffer = new StringBuilder();

		while (context.hasMore()) {
			char c = context.nextChar();
			++context.position;
			appendChar(c, buffer);
			if (buffer.length() % 3 != 0) {
				continue;
			}
			flushTriplet(context, buffer);
			int newMode = DataEncoder.pickMode(context.getMessage(), context.position, getEncodingMode());
			if (newMode != getEncodingMode()) {
				context.setNextMode(0);
				break;
			}
		}

		finishEncoding(context, buffer);
	}

	@Override
	void finishEncoding(EncoderContext context, StringBuilder c40buffer) {
		context.updateSymbolSize();
		int symbolRemaining = context.getSymbolSize().getCapacity() - context.getLength();
		int cn = c40buffer.length();
		context.position -= cn;
		if (context.getRemaining() > 1 || symbolRemaining > 1 || context.getRemaining() != symbolRemaining) {
			context.writeChar('\u00fe');
		}

		if (context.getNextMode() < 0) {
			context.setNextMode(0);
		}
	}

}
