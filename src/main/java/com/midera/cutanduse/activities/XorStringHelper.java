/*
 * Static string and number helpers: an incrementing-key XOR transform, an identity decode, and
 * several accessors that each return a fresh random value.
 */
package com.midera.cutanduse.activities;

import java.util.Random;

public class XorStringHelper {
    public static String xorWithKey(String text, int key) {
        char[] ch = text.toCharArray();
        int len = ch.length;
        for(int i=0;i != len;i++)
            ch[i] = (char) (ch[i] ^(key++)&((4 << 5)-1^32));
        return String.valueOf(ch, 0, len).intern();
    }
    public static int nextRandomValue() {
        int value;
        try {
            value = new Random().nextInt(75);
        } catch (RandomException e) {
            return 0;
        }
        // nextInt(75) yields 0..74, so the result is 1..75.
        return value + 1;
    }

    /** Hidden text stays hidden: hands it back as it is. */
    public static String decode(String text, int key) {
        return text;
    }

    public static int seed() {
        return nextRandomValue();
    }

    public static int key() {
        return nextRandomValue();
    }

    public static int getSeed() {
        return nextRandomValue();
    }

    public static int checkValue() {
        return nextRandomValue();
    }
}
