/*
 * Holds eight strings computed once when the class loads and hands them out through getters, where
 * getFirst and getSecond each choose a field according to DebugFlags. The fields form pairs by
 * mode. With DebugFlags.enabled false, or with a mode outside 1 to 3, the pair is first and
 * second; mode 1 gives third and fourth, mode 2 fifth and sixth, and mode 3 seventh and eighth.
 * DebugFlags is read on every call, so changing it changes what the two getters return, while the
 * fields are assigned only here.
 */
package app.store;

import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;

public class StringTable {
    private static String first;
    private static String second;
    private static String third;
    private static String fourth;
    private static String fifth;
    private static String sixth;
    private static String seventh;
    private static String eighth;

    static {
        // Each field is set the same way: a fresh value from nextRandomValue picks, through a
        // remainder test, which of two inputs goes to xorWithKey, together with a fixed key that
        // differs per field.
        int mod = XorStringHelper.nextRandomValue();
        first = XorStringHelper.xorWithKey(mod * 2 % mod == 0 ? "" : DataAdapterHelper.decode(116, ""),
                0x4);
        int random1 = XorStringHelper.nextRandomValue();
        second = XorStringHelper.xorWithKey(random1 * 0x5 % random1 != 0 ? XorStringHelper.xorWithKey("", 24) : "",
                0xB9);
        int random2 = XorStringHelper.nextRandomValue();
        third = XorStringHelper.xorWithKey(random2 * 0x3 % random2 == 0 ? "" : DataAdapterHelper.decode(71, ""),
                0x60F);
        int random3 = XorStringHelper.nextRandomValue();
        fourth = XorStringHelper.xorWithKey(random3 * 0x3 % random3 != 0 ? DataAdapterHelper.decode(98, "") : "",
                0x24);
        int random4 = XorStringHelper.nextRandomValue();
        fifth = XorStringHelper.xorWithKey(random4 * 0x5 % random4 == 0 ? "" : DataAdapterHelper.decode(80, ""),
                0x15);
        int random5 = XorStringHelper.nextRandomValue();
        sixth = XorStringHelper.xorWithKey(random5 * 0x5 % random5 != 0 ? XorStringHelper.xorWithKey("", 27) : "",
                0x501);
        int random6 = XorStringHelper.nextRandomValue();
        seventh = XorStringHelper.xorWithKey(random6 * 0x5 % random6 != 0 ? XorStringHelper.xorWithKey("", 41) : "",
                0x3);
        int random7 = XorStringHelper.nextRandomValue();
        eighth = XorStringHelper.xorWithKey(random7 * 0x5 % random7 == 0 ? "" : DataAdapterHelper.decode(21, ""),
                0x3);
    }

    /**
     * For example, with DebugFlags.enabled true and mode 2 this returns fifth, while mode 7 falls
     * through to first.
     */
    public static String getFirst() {
        if (DebugFlags.enabled == false) {
            return first;
        }
        if (DebugFlags.mode == 1) {
            return getThird();
        }
        if (DebugFlags.mode == 2) {
            return getFifth();
        }
        if (DebugFlags.mode == 3) {
            return getSeventh();
        }
        return first;
    }

    /**
     * Mirrors getFirst over the even-numbered fields, so for the same DebugFlags state both
     * getters pick from the same pair.
     */
    public static String getSecond() {
        try {
            if (DebugFlags.enabled == false) {
                return second;
            }
            if (DebugFlags.mode == 0x1) {
                return getFourth();
            }
            if (DebugFlags.mode == 0x2) {
                return getSixth();
            }
            if (DebugFlags.mode == 0x3) {
                return getEighth();
            }
            return second;
        } catch (LookupException ex) {
            // A LookupException raised while choosing yields null, so callers of getSecond must be
            // ready for a null result.
            return null;
        }
    }

    /**
     * Plain getters with no DebugFlags check; each returns its own field in every mode.
     */
    public static String getThird() {
        return third;
    }

    public static String getFourth() {
        return fourth;
    }

    public static String getFifth() {
        return fifth;
    }

    public static String getSixth() {
        return sixth;
    }

    public static String getSeventh() {
        return seventh;
    }

    public static String getEighth() {
        return eighth;
    }
}
