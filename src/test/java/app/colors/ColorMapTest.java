package app.colors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ColorMapTest {

    @Test
    public void findsByNameAndLacksUnknownNames() {
        // the colour names are blanked literals, so all 147 entries share the key "" and the last
        // one written (0x9ACD32) is what the lookup finds
        assertEquals(Integer.valueOf(0x9ACD32), ColorMap.findColor(""));
        assertNull(ColorMap.findColor("NoSuchColour"));
    }
}
