package com.midera.cutanduse.dataadapters;

/** String-hiding helper of SerialTransport: hands its text back as it is. */
public class StringCipher {
    public static String decode(int key, String text) {
        return text;
    }

    public static int seed() {
        return DataAdapterHelper.seed();
    }
}
