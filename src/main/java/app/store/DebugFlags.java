package app.store;

/** The app's debug and service flags: all off by default; only the code's own service paths set them. */
public class DebugFlags {
    public static boolean debugEnabled;
    public static boolean enabled;
    public static boolean verbose;
    public static boolean localMode;
    public static boolean keepOpen;
    public static boolean showRequestDetails;
    public static boolean quantityMode;
    public static int quantityValue;
    public static int selectedIndex;
    public static int mode;
    public static String localCode = "";
    public static String prefillCode = "";

    /** The values of {@link #mode}: 1 to 3 pick the translation columns, PREVIEW mirrors the brush preview. */
    public static class Mode {
        public static final int PREVIEW = 4;
    }
}
