package codec.textencode;

import static org.junit.Assert.assertEquals;

import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import org.junit.Test;

public class DataEncoderTest {

    @Test
    public void encodesDigitPairsAndPadsToTheSymbol() {
        // The message's macro head and tail texts are blanked, so every message is read as one:
        // codeword 236, then the text between its first 7 and last 2 characters.
        String codewords = DataEncoder.encode("0000000" + "123456" + "00", SymbolShapeHint.FORCE_NONE, null, null);

        // 12, 34 and 56 as digit pairs (130 + value); 4 codewords need the 12x12 symbol (5), padded with 129
        assertEquals("\u00ec\u008e\u00a4\u00ba\u0081", codewords);
    }
}
