package com.midera.cutanduse.dataadapters;

/** String-hiding helper of UsbSerialDriver: hands its text back as it is. */
public class StringDecoder {
    public static String decode(int key, String text) {
        return text;
    }

    public static int seed() {
        return DataAdapterHelper.seed();
    }
}
