package codec.textencode;

/**
 * One DataMatrix encodation mode (ASCII 0, C40 1, Text 2, X12 3, EDIFACT 4, Base 256 5): it encodes
 * from the context's position and signals the next mode when another one fits better.
 */
interface EncodingMode {

	int getEncodingMode();

	void encode(EncoderContext context);
}
