/*
 * Keeps the settings in static fields shared by every caller and persists them as one Values
 * snapshot in SettingsStore. save copies every field into a new Values and writes the store
 * through the application context. load copies a stored snapshot back field by field. The static
 * initializer calls refresh once, on first use of the class. Many getters return the same field
 * under different names.
 */
package app.store;

import android.content.Context;

import java.io.File;
import java.io.Serializable;

import app.support.AppContextHolder;

/**
 * The choices made in the first-start tutorial and the settings screens. Callers set a field and
 * call save() (or reset()); the values are kept across starts in the SettingsStore and read back
 * when this class is first used (refresh()).
 */
public class PlotterSettings {

    /** The plotter model: 1 = 13 inch, 2 = 11 inch, 3 = pro (ChoosePlotterFragment, PlotterSettingsFragment). */
    public static int plotterMode;
    /** The knife: 1 = automatic, 2 = manual. */
    public static int knifeMode;
    /** The mat: 2 = adhesive, 3 = new (CAUV2). */
    public static int deviceType;
    public static boolean tutorialDone;
    public static int licenseType;
    static boolean licenseValid;
    static String licenseFile = "";
    /** The last foil code, used to restore the last cut. */
    public static String code = "";
    public static boolean resetRequested;
    public static boolean bluetoothEnabled;
    public static String deviceName = "";
    public static String deviceAddress = "";
    public static boolean debugMode;
    /**
     * Lives only in memory: Values has no slot for it, and clearState sets it to null.
     */
    public static Object debugResult;
    static int mode;
    static int inactivityTimeout;
    static boolean extraValueEnabled;
    static int extraValue;
    static boolean alternateCommand;
    static String clientId = "";
    static String description = "";
    /** The server's base address; by default this machine. */
    public static String baseUrl = "http://127.0.0.1/";
    static float dpi = 1f;
    static float margin = 1f;
    static float scaleX = 1f;
    static float scaleY = 1f;

    static {
        // Runs on first use of the class, so the first read of any field already sees the stored
        // values whenever a context could be obtained.
        refresh();
    }

    /**
     * Constants share numbers (POS1, INCH_13 and BRUSH are all 1), so a stored number cannot be
     * mapped back to one constant. getValue, select, getId and getCode all return that number.
     */
    public enum PlotterMode {
        BASIC(0), POS1(1), POS2(2), POS3(3), INCH_13(1), INCH_11(2), WIRED_ONLY(3),
        NO_MULTI_CUT(2), BRUSH(1);

        private final int value;

        PlotterMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public int select() {
            return value;
        }

        public int getId() {
            return value;
        }

        public int getCode() {
            return value;
        }
    }

    public enum PlotterModel {
        STANDARD(1), SMALL(2);

        private final int value;

        PlotterModel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * ADHESIVE and FIRST_SUPPORTED are both 2; NEW, CAUV2 and SECOND_SUPPORTED are all 3.
     */
    public enum DeviceType {
        ADHESIVE(2), NEW(3), CAUV2(3), FIRST_SUPPORTED(2), SECOND_SUPPORTED(3);

        private final int value;

        DeviceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public int getId() {
            return value;
        }
    }

    public enum KnifeMode {
        AUTOMATIC(1), MANUAL(2);

        private final int value;

        KnifeMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum KnifeType {
        AUTOMATIC(1), MANUAL(2);

        private final int value;

        KnifeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The stored form of the settings (kept in SettingsData). */
    public static class Values implements Serializable {
        /**
         * Each field mirrors the static field of the same name. A new persisted setting needs a
         * field here and a line in both save and load; otherwise it is never written or never read
         * back.
         */
        int plotterMode, knifeMode, deviceType, licenseType, mode, inactivityTimeout, extraValue;
        boolean tutorialDone, licenseValid, resetRequested, bluetoothEnabled, debugMode,
                extraValueEnabled, alternateCommand;
        String licenseFile, code, deviceName, deviceAddress, clientId, description, baseUrl;
        float dpi, margin, scaleX, scaleY;
    }

    public static void save() {
        // A fresh snapshot is built each time, so every persisted field is written, including ones
        // the caller did not change.
        Values v = new Values();
        v.plotterMode = plotterMode;
        v.knifeMode = knifeMode;
        v.deviceType = deviceType;
        v.licenseType = licenseType;
        v.mode = mode;
        v.inactivityTimeout = inactivityTimeout;
        v.extraValue = extraValue;
        v.tutorialDone = tutorialDone;
        v.licenseValid = licenseValid;
        v.resetRequested = resetRequested;
        v.bluetoothEnabled = bluetoothEnabled;
        v.debugMode = debugMode;
        v.extraValueEnabled = extraValueEnabled;
        v.alternateCommand = alternateCommand;
        v.licenseFile = licenseFile;
        v.code = code;
        v.deviceName = deviceName;
        v.deviceAddress = deviceAddress;
        v.clientId = clientId;
        v.description = description;
        v.baseUrl = baseUrl;
        v.dpi = dpi;
        v.margin = margin;
        v.scaleX = scaleX;
        v.scaleY = scaleY;
        SettingsStore store = SettingsStore.getInstance();
        store.getData().settings = v;
        // Unlike refresh, save does not catch a failure to get the context.
        store.save(context());
    }

    /** Persists the values set before it. */
    public static void reset() {
        // Writes the current values as they are and restores no defaults; resetState does that.
        save();
    }

    /** Reads the stored values back (kept ones replace the ones in memory). */
    public static void refresh() {
        Context c;
        try {
            c = context();
        } catch (RuntimeException | LinkageError e) {
            // no running application (plain JVM): the defaults stay
            return;
        }
        // Only fetching the context is guarded. A failure inside load propagates, and when reached
        // from the static initializer it fails class initialization.
        load(c);
    }

    /** Reads the stored values back through the given context. */
    public static void load(Context c) {
        SettingsStore store = SettingsStore.getInstance();
        store.load(c);
        Values v = store.getData().settings;
        // No snapshot stored yet: the values already in memory, defaults or earlier ones, stay.
        if (v == null) {
            return;
        }
        plotterMode = v.plotterMode;
        knifeMode = v.knifeMode;
        deviceType = v.deviceType;
        licenseType = v.licenseType;
        mode = v.mode;
        inactivityTimeout = v.inactivityTimeout;
        extraValue = v.extraValue;
        tutorialDone = v.tutorialDone;
        licenseValid = v.licenseValid;
        resetRequested = v.resetRequested;
        bluetoothEnabled = v.bluetoothEnabled;
        debugMode = v.debugMode;
        extraValueEnabled = v.extraValueEnabled;
        alternateCommand = v.alternateCommand;
        licenseFile = v.licenseFile;
        code = v.code;
        deviceName = v.deviceName;
        deviceAddress = v.deviceAddress;
        clientId = v.clientId;
        description = v.description;
        baseUrl = v.baseUrl;
        dpi = v.dpi;
        margin = v.margin;
        scaleX = v.scaleX;
        scaleY = v.scaleY;
    }

    /** Back to the first-start values, kept at once. */
    public static void resetState() {
        // Only these fields go back to zero or empty. License data, baseUrl, the scales, clientId,
        // description, the extra value, the timeout and the debug flags keep their values and are
        // saved unchanged.
        plotterMode = 0;
        knifeMode = 0;
        deviceType = 0;
        tutorialDone = false;
        bluetoothEnabled = false;
        deviceName = "";
        deviceAddress = "";
        code = "";
        mode = 0;
        save();
    }

    /** Drops the run's state that is not kept: the debug result. */
    public static void clearState() {
        // Nothing is saved here.
        debugResult = null;
    }

    /** Deletes the files in the app's cache folder. */
    public static void clearCache() {
        // Only direct children are deleted. A non-empty subfolder stays because File.delete fails
        // on it, and a failed deletion is ignored. listFiles gives null on an I/O error, which the
        // check below skips.
        File[] files = context().getCacheDir().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    static Context context() {
        return AppContextHolder.getApplicationContext();
    }

    /**
     * Changes memory only; the next save persists it. The same holds for clearLicense and
     * resetInactivityTimeout.
     */
    public static void setLicenseValid(boolean valid) {
        licenseValid = valid;
    }

    public static void clearLicense() {
        licenseFile = "";
    }

    public static String getLicenseFile() {
        return licenseFile;
    }

    /**
     * Returns whether the tutorial is done; no separate enabled flag exists.
     */
    public static boolean isEnabled() {
        return tutorialDone;
    }

    public static int getMode() {
        return mode;
    }

    public static int mode() {
        return mode;
    }

    /**
     * Unlike the other setters, this one saves at once.
     */
    public static void setMode(int newMode) {
        mode = newMode;
        save();
    }

    /**
     * getPlotterMode, getPlotterModel, getCurrentMode and getModeId all return plotterMode.
     * getMode and mode return the separate mode field.
     */
    public static int getPlotterMode() {
        return plotterMode;
    }

    public static int getPlotterModel() {
        return plotterMode;
    }

    public static int getCurrentMode() {
        return plotterMode;
    }

    public static int getModeId() {
        return plotterMode;
    }

    public static int getKnifeMode() {
        return knifeMode;
    }

    public static int getDeviceType() {
        return deviceType;
    }

    public static int getDeviceTypeId() {
        return deviceType;
    }

    public static String getSelectedDesign() {
        return code;
    }

    public static boolean hasDevice() {
        // An empty address, the reset value, counts as no device.
        return deviceAddress != null && deviceAddress.length() > 0;
    }

    public static String getDeviceAddress() {
        return deviceAddress;
    }

    public static void resetInactivityTimeout(int timeout) {
        inactivityTimeout = timeout;
    }

    public static boolean isExtraValueEnabled() {
        return extraValueEnabled;
    }

    public static int getExtraValue() {
        return extraValue;
    }

    public static boolean useAlternateCommand() {
        return alternateCommand;
    }

    public static String getClientId() {
        return clientId;
    }

    public static String getDescription() {
        return description;
    }

    /**
     * The seven getters from loadBaseInfo to getLabel all return baseUrl as it is. None reads
     * storage or appends a path.
     */
    public static String loadBaseInfo() {
        return baseUrl;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getServerUrl() {
        return baseUrl;
    }

    public static String getBasePath() {
        return baseUrl;
    }

    public static String getImageBaseUrl() {
        return baseUrl;
    }

    public static String getPath() {
        return baseUrl;
    }

    public static String getLabel() {
        return baseUrl;
    }

    public static float getDpi() {
        return dpi;
    }

    public static float getMargin() {
        return margin;
    }

    public static float getScaleX() {
        return scaleX;
    }

    public static float getScaleY() {
        return scaleY;
    }
}
