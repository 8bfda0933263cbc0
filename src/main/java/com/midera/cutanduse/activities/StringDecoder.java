package com.midera.cutanduse.activities;

/** String-hiding helper of SerialTransport: hands its text back as it is. */
public class StringDecoder {
    public static String decode(String text, int key) {
        return text;
    }

    public static int seed() {
        return XorStringHelper.nextRandomValue();
    }
}
