package codec.textencode;

/**
 * ASCII encodation: two digits per codeword, other characters one each (extended ones behind an
 * Upper Shift), and the latch codeword when another mode fits better.
 */
final class AsciiMode implements EncodingMode {

	@Override
	public int getEncodingMode() {
		return 0;
	}

	@Override
	public void encode(EncoderContext context) {
		String msg = context.getMessage();
		if (DataEncoder.countDigits(msg, context.position) >= 2) {
			int tens = msg.charAt(context.position) - '0';
			int units = msg.charAt(context.position + 1) - '0';
			context.writeChar((char) (tens * 10 + units + 130));
			context.position += 2;
			return;
		}
		char c = context.nextChar();
		int mode = DataEncoder.pickMode(msg, context.position, getEncodingMode());
		if (mode != getEncodingMode()) {
			// latch codewords of C40, Text, X12, EDIFACT and Base 256
			char[] latches = {0, 230, 239, 238, 240, 231};
			context.writeChar(latches[mode]);
			context.setNextMode(mode);
		} else if (DataEncoder.isExtended(c)) {
			context.writeChar((char) 235);
			context.writeChar((char) (c - 128 + 1));
			context.position++;
		} else {
			context.writeChar((char) (c + 1));
			context.position++;
		}
	}
}
