package com.midera.cutanduse.dataadapters;

import com.midera.cutanduse.activities.XorStringHelper;

/**
 * The string-hiding helper that the callers name. Its literals stay hidden: each method that takes a text
 * hands that text back as it is, and each counter-style method returns a value in 1..75 (callers divide by it).
 */
public class DataAdapterHelper {
    public static String decode(int key, String text) {
        return text;
    }

    public static String decodeWith(int key, String text) {
        return text;
    }

    public static String decodeString(int key, String text) {
        return text;
    }

    public static String decodeChars(int key, String text) {
        return text;
    }

    public static String lookupString(int key, String text) {
        return text;
    }

    public static String pick(int key, String text) {
        return text;
    }

    public static String transform(int key, String text) {
        return text;
    }

    public static String xorWithKey(int key, String text) {
        return text;
    }

    public static String decodeColor(int key, String text) {
        return text;
    }

    public static int seed() {
        return XorStringHelper.nextRandomValue();
    }

    public static int nextSeed() {
        return XorStringHelper.nextRandomValue();
    }

    public static int nextValue() {
        return XorStringHelper.nextRandomValue();
    }

    public static int nextRandomValue() {
        return XorStringHelper.nextRandomValue();
    }

    public static int getSeed() {
        return XorStringHelper.nextRandomValue();
    }

    public static int getKey() {
        return XorStringHelper.nextRandomValue();
    }

    public static int key() {
        return XorStringHelper.nextRandomValue();
    }

    public static int checkValue() {
        return XorStringHelper.nextRandomValue();
    }
}
