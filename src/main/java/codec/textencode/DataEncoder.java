/*
 * Data Matrix high-level encoder. encode drives six mode encoders indexed 0 to 5 (ASCII, C40,
 * Text, X12, EDIFACT, Base256) over a shared EncoderContext, switching whenever one names a next
 * mode. pickMode is the cost lookahead that encoders such as X12Mode call to decide when to leave
 * a mode. After encoding, the output is fitted to the symbol capacity with an unlatch and
 * randomized padding.
 */
package codec.textencode;

import com.google.zxing.Dimension;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.util.Arrays;

public final class DataEncoder {

	/**
	 * Adds (position * 149 % 253) + 1 and wraps past 254. For 129 at position 5: 745 % 253 = 239,
	 * and 129 + 240 = 369, which wraps to 115.
	 */
	private static char shiftChar(char ch, int position) {
		return (char) ((char) (ch + (position * 149 % 253 + 1)) > 254 ? (char) (ch + (position * 149 % 253 + 1)) - 254
				: (char) (ch + (position * 149 % 253 + 1)));
	}

	/**
	 * Counts the digit run starting at from. "12a3" from 0 gives 2, and a start at or past the end
	 * gives 0.
	 */
	public static int countDigits(final CharSequence input, int from) {
		final int end = input.length();
		int digits = 0;
		while (from < end) {
			char ch = input.charAt(from);
			while (isDigit(ch)) {
				digits++;
				if (++from >= end) {
					break;
				}
				ch = input.charAt(from);
			}
			return digits;
		}
		return digits;
	}

	/**
	 * The current mode starts one codeword cheaper than the others, or at zero for ASCII. Each
	 * character then adds its cost in every mode, and the lowest ceiling total decides the mode.
	 */
	static int pickMode(final CharSequence msg, final int pos, final int mode) {
		if (pos >= msg.length()) {
			return mode;
		}

		final float[] costs = new float[6];
		if (mode == 0) {
			costs[0] = 0.0F;
			costs[1] = 1.0F;
			costs[2] = 1.0F;
			costs[3] = 1.0F;
			costs[4] = 1.0F;
			costs[5] = 1.25F;
		} else {
			costs[0] = 1.0F;
			costs[1] = 2.0F;
			costs[2] = 2.0F;
			costs[3] = 2.0F;
			costs[4] = 2.0F;
			costs[5] = 2.25F;
			costs[mode] = 0.0F;
		}

		int index = 0;
		while (true) {
			final int idx = pos + index;
			// At the message end, ASCII wins any tie. Another mode wins only as the sole minimum,
			// checked as Base256, EDIFACT, Text, X12, with C40 last.
			if (idx == msg.length()) {
				byte[] minCounts = new byte[6];
				int[] intCosts = new int[6];
				int minCost = fillMinCounts(costs, intCosts, Integer.MAX_VALUE, minCounts);
				int minCount = sumBytes(minCounts);
				if (intCosts[0] == minCost) {
					return 0;
				} else if (minCount == 1 && minCounts[5] > 0) {
					return 5;
				} else if (minCount == 1 && minCounts[4] > 0) {
					return 4;
				} else if (minCount == 1 && minCounts[2] > 0) {
					return 2;
				} else if (minCount == 1 && minCounts[3] > 0) {
					return 3;
				} else {
					return 1;
				}
			}

			char c = msg.charAt(idx);
			++index;
			// ASCII packs two digits per codeword, so a digit adds 0.5, while other characters
			// first round the cost up to a whole codeword.
			if (isDigit(c)) {
				costs[0] += 0.5F;
			} else if (isExtended(c)) {
				costs[0] = (float) Math.ceil(costs[0]);
				costs[0] += 2.0F;
			} else {
				costs[0] = (float) Math.ceil(costs[0]);
				++costs[0];
			}

			if (isUpperOrDigit(c)) {
				costs[1] += 0.6666667F;
			} else if (isExtended(c)) {
				costs[1] += 2.6666667F;
			} else {
				costs[1] += 1.3333334F;
			}

			if (isLowerOrDigit(c)) {
				costs[2] += 0.6666667F;
			} else if (isExtended(c)) {
				costs[2] += 2.6666667F;
			} else {
				costs[2] += 1.3333334F;
			}

			if (isX12Char(c)) {
				costs[3] += 0.6666667F;
			} else if (isExtended(c)) {
				costs[3] += 4.3333335F;
			} else {
				costs[3] += 3.3333333F;
			}

			if (isPrintable(c)) {
				costs[4] += 0.75F;
			} else if (isExtended(c)) {
				costs[4] += 4.25F;
			} else {
				costs[4] += 3.25F;
			}

			if (isFnc(c)) {
				costs[5] += 4.0F;
			} else {
				++costs[5];
			}

			// For "123456" from ASCII, four digits cost 2 in ASCII against ceil(1 + 4 * 0.667) = 4
			// in C40, so 0 is returned. If no rule below decides, the loop keeps reading.
			if (index >= 4) {
				int[] intCosts = new int[6];
				byte[] minCounts = new byte[6];
				fillMinCounts(costs, intCosts, Integer.MAX_VALUE, minCounts);
				int minCount = sumBytes(minCounts);
				if (intCosts[0] < intCosts[5] && intCosts[0] < intCosts[1] && intCosts[0] < intCosts[2]
						&& intCosts[0] < intCosts[3] && intCosts[0] < intCosts[4]) {
					return 0;
				}

				if (intCosts[5] < intCosts[0] || minCounts[1] + minCounts[2] + minCounts[3] + minCounts[4] == 0) {
					return 5;
				}

				if (minCount == 1 && minCounts[4] > 0) {
					return 4;
				}

				if (minCount == 1 && minCounts[2] > 0) {
					return 2;
				}

				if (minCount == 1 && minCounts[3] > 0) {
					return 3;
				}

				// C40 must beat ASCII, Base256, EDIFACT and Text by more than one codeword. On a
				// tie with X12, an X12 separator seen ahead before any non-X12 character chooses
				// X12.
				if (intCosts[1] + 1 < intCosts[0] && intCosts[1] + 1 < intCosts[5] && intCosts[1] + 1 < intCosts[4]
						&& intCosts[1] + 1 < intCosts[2]) {
					if (intCosts[1] < intCosts[3]) {
						return 1;
					}

					if (intCosts[1] == intCosts[3]) {
						for (int k = pos + index + 1; k < msg.length(); ++k) {
							char next = msg.charAt(k);
							if (isX12Separator(next)) {
								return 3;
							}

							if (!isX12Char(next)) {
								break;
							}
						}

						return 1;
					}
				}
			}
		}
	}

	private static int sumBytes(byte[] counts) {
		int sum = 0;
		for (int i = 0; i < 6; i++) {
			sum += counts[i];
		}
		return sum;
	}

	/**
	 * Ceils each cost into intCosts and counts the modes tied at the lowest value, clearing the
	 * counts when a lower value appears. Ceilings [2, 4, 4, 4, 4, 6] return 2 with only
	 * minCounts[0] set.
	 */
	private static int fillMinCounts(float[] costs, int[] intCosts, int minCost,
			byte[] minCounts) {
		Arrays.fill(minCounts, (byte) 0);
		for (int i = 0; i < 6; ++i) {
			intCosts[i] = (int) Math.ceil(costs[i]);
			int val = intCosts[i];
			if (minCost > val) {
				Arrays.fill(minCounts, (byte) 0);
				minCost = val;
			}

			if (minCost == val) {
				minCounts[i]++;
			}
		}
		return minCost;
	}

	public static String encode(final String msg, final SymbolShapeHint shape, final Dimension minSize, final Dimension maxSize) {
		EncodingMode[] encoders = new EncodingMode[6];
		encoders[0] = new AsciiMode();
		encoders[1] = new C40Mode();
		encoders[2] = new TextMode();
		encoders[3] = new X12Mode();
		encoders[4] = new EdifactMode();
		encoders[5] = new Base256Mode();

		EncoderContext context = new EncoderContext(msg);
		context.setShape(shape);
		context.setSizeConstraints(minSize, maxSize);
		int mode = 0;
		if (msg.startsWith("") && msg.endsWith("")) {
			context.writeChar((char) 236);
			context.setSkipAtEnd(2);
			context.position += 7;
		} else if (msg.startsWith("") && msg.endsWith("")) {
			context.writeChar((char) 237);
			context.setSkipAtEnd(2);
			context.position += 7;
		}

		// A nonnegative next mode switches encoders and is then cleared, so the same request is
		// not acted on twice.
		while (context.hasMore()) {
			encoders[mode].encode(context);
			if (context.getNextMode() >= 0) {
				mode = context.getNextMode();
				context.resetNextMode();
			}
		}

		int length = context.getLength();
		context.updateSymbolSize();
		int symbolSize = context.getSymbolSize().getCapacity();
		// Ending in C40, Text or X12 with room left appends the 254 unlatch, so padding is read in
		// ASCII.
		if (length < symbolSize && mode != 0 && mode != 5 && mode != 4) {
			context.writeChar('\u00fe');
		}

		StringBuilder builder = context.getBuilder();
		// The first pad is the plain 129. Later pads are randomized by their 1-based position,
		// which is why builder.length() + 1 is passed.
		if (builder.length() < symbolSize) {
			builder.append('\u0081');
		}

		while (builder.length() < symbolSize) {
			builder.append(shiftChar('\u0081', builder.length() + 1));
		}

		return context.getBuilder().toString();
	}

	/**
	 * Always throws. The message holds the char and its code padded to four hex digits, so 'a'
	 * gives 0061.
	 */
	static void throwInvalid(char next) {
		String hex = Integer.toHexString(next);
		String padded = "0000".substring(0, 4 - hex.length()) + hex;
		throw new IllegalArgumentException(new StringBuilder().append(next).append(padded).append("").toString());
	}

	static boolean isDigit(char ch) {
		return ch >= '0' && ch <= '9';
	}
	
	static boolean isExtended(char ch) {
		return ch >= 128 && ch <= 255;		
	}
	
	private static boolean isUpperOrDigit(char c) {
		return c == 32 || c >= 48 && c <= 57 || c >= 65 && c <= 90;
	}

	private static boolean isPrintable(char c) {
		return c >= 32 && c <= 94;
	}

	private static boolean isLowerOrDigit(char c) {
		return c == 32 || c >= 48 && c <= 57 || c >= 97 && c <= 122;
	}

	/**
	 * X12 accepts CR, '*', '>', space, digits and A to Z, the same characters X12Mode.appendChar
	 * maps.
	 */
	private static boolean isX12Char(char c) {
		return isX12Separator(c) || c == 32 || c >= 48 && c <= 57 || c >= 65 && c <= 90;
	}

	/**
	 * No character counts as FNC1, so the Base256 cost in pickMode rises by exactly 1 per
	 * character.
	 */
	private static boolean isFnc(char c) {
		return false;
	}

	private static boolean isX12Separator(char c) {
		return c == 13 || c == 42 || c == 62;
	}
	
}
