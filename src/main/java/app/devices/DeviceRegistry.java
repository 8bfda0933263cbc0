package app.devices;

/**
 * The plotters the app knows: the USB vendor/product ids it accepts and the category each one
 * belongs to, plus the link states the transports report.
 */
public class DeviceRegistry {

    /** USB vendor id of the cutting plotters (Graphtec, as listed in the public usb.ids). */
    static final int VENDOR_ID = 0x0b4d;

    public enum Category {
        SERIAL, NONE, IDLE, READY, BUSY, ERROR, OFFLINE,
        CAMEO_1, CAMEO_2, CAMEO_3,
        PORTRAIT_1, PORTRAIT_2, PORTRAIT_3,
        PRO;

        // The names the calibration screen uses for the same categories.
        public static final Category DISCONNECTED = NONE;
        public static final Category EXTENDED_BASE = CAMEO_1;
        public static final Category EXTENDED_FIRST = CAMEO_2;
        public static final Category EXTENDED_SECOND = CAMEO_3;
        public static final Category BASIC_FIRST = PORTRAIT_1;
        public static final Category BASIC_SECOND = PORTRAIT_2;
        public static final Category BASIC_THIRD = PORTRAIT_3;
    }

    public static boolean isSupported(int vid, int pid) {
        return getCategory(vid, pid) != Category.NONE;
    }

    public static Category getCategory(int vid, int pid) {
        if (vid != VENDOR_ID) {
            return Category.NONE;
        }
        switch (pid) {
            case 0x1121: return Category.CAMEO_1;
            case 0x112b: return Category.CAMEO_2;
            case 0x112f: return Category.CAMEO_3;
            case 0x1123: return Category.PORTRAIT_1;
            case 0x1132: return Category.PORTRAIT_2;
            case 0x113a: return Category.PORTRAIT_3;
            case 0x1139: return Category.PRO;
            default: return Category.NONE;
        }
    }

    /** The key under which the client info keeps a category's paper size. */
    public static String getKey(Category category) {
        return category.name();
    }
}
