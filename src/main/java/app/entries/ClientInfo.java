/*
 * Holds the client's copy of server data and the state of the cut being prepared. The server
 * collections (categories, designs, messages, orders, presets, entries, records) are final fields
 * that the getters return directly, so every caller reads and changes the same instances. The
 * chosen design, history variant, current foil record, tag and foil size form the per-cut state.
 * addRecord makes a record current, getDesign and getMaterialType derive values from that state,
 * and clear resets it while the server lists stay in place.
 */
package app.entries;

import android.content.Context;
import android.graphics.PointF;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the server told the client: categories, designs, messages, statistics, presets, and the
 * design and foil chosen for the cut now being prepared.
 */
public class ClientInfo {

    public static class Category {
        public String code;
        public String label;
    }

    public static class Design {
        public int id;
        public String code;
        public String name;
        public String description;
        public String imageUrl;
        public String fileUrl;
        public String category;
        public String categoryCode;
        public boolean blackAndWhite;
        public boolean available;
        public boolean favourite;
        public boolean isNew;
        public String imageName;
        public String brand;
        public String model;
        public String headline;
        public String subtitle;
    }

    /**
     * Used for the history list; getDesign falls back to this design field when no design was
     * chosen directly.
     */
    public static class DesignVariant {
        public Design design;
    }

    // a tag of a scanned foil code: the entries' filter name and the foil material
    public static class Tag {
        public String name;
        public int material;
        public String value;
        public int kind;
    }

    public static class FoilSize {
        public int type;
    }

    // one cut prepared from a foil code
    public static class Record {
        public String code;
        public int quantity;
        public int index;
        /**
         * Read by getMaterialType while this record is the current foil.
         */
        public int material;
    }

    public static class Entry {
        public String name;
        /**
         * Starts empty rather than null, so an entry without parts can be iterated without a null
         * check.
         */
        public ArrayList<Part> parts = new ArrayList<>();
    }

    // the first part's title starts with the prefix of its side (EntryList.filterTagA or filterTagB)
    public static class Part {
        public String id;
        public String title;
        public String album;
        public String artist;
        /**
         * Starts empty, so a part without tags iterates without a null check.
         */
        public ArrayList<Tag> tags = new ArrayList<>();
    }

    public static class MessageLine {
        public String path;
        public String name;
    }

    public static class ReportMessage {
        public int id;
        public String date;
        public String subject;
        public String text;
        public int status;
        public String rejectReason;
        /**
         * Starts empty, so a message without lines iterates without a null check.
         */
        public ArrayList<MessageLine> lines = new ArrayList<>();
    }

    // a server entry with a title, a text and a link (update notice, order)
    public static class NavigationHandler {
        public String id;
        public String title;
        public String text;
        public String link;
        public String date;
        public String state;
        public String label;
        public int icon;
        public String target;

        // opens the given entry's link (UpdateAvailableFragment)
        public void navigate(Context context, NavigationHandler entry) {
            AppUtils.openLink(context, entry.link);
        }
    }

    public static class DailyRecord {
        public String date;
        public int successes;
        public int failedCuts;
        public int failedApplications;
    }

    public static class StatisticsData {
        /**
         * Each row holds a total and three outcome counts for one period; nothing here checks that
         * the three counts add up to the total.
         */
        public int todayTotal, todaySuccesses, todayFailedCuts, todayFailedApplications;
        public int weekTotal, weekSuccesses, weekFailedCuts, weekFailedApplications;
        public int monthTotal, monthSuccesses, monthFailedCuts, monthFailedApplications;
        public int prevMonthTotal, prevMonthSuccesses, prevMonthFailedCuts, prevMonthFailedApplications;
        /**
         * Unlike the other lists in this file this one is not initialised and stays null until
         * assigned.
         */
        public ArrayList<DailyRecord> dailyRecords;
    }

    public static class CutPreset {
        public int id;
        public String name;
        public ArrayList<String> parameterKeys = new ArrayList<>();
    }

    public static class PaperSize {
        public int boden;
        public int uagero;
    }

    // request types the reports and design requests are sent with
    public enum RequestType {
        /**
         * The number given to each constant is what getCode returns: CURRENT 1, REPORT 2, DESIGN
         * 3.
         */
        CURRENT(1),
        REPORT(2),
        DESIGN(3);

        private final int code;

        RequestType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static class Selection {
        public boolean mirrored;
    }

    public static class DesignOrientation {
        public boolean mirrored;
        public int rotation;
    }

    public static class SelectionInfo {
        public ArrayList<Selection> selections = new ArrayList<>();
    }

    /**
     * These collections are final and never reassigned, so a reference returned by a getter stays
     * valid for this object's life; clear() empties only records.
     */
    private final ArrayList<Category> categories = new ArrayList<>();
    private final ArrayList<Design> designs = new ArrayList<>();
    private final ArrayList<Design> mostUsedDesigns = new ArrayList<>();
    private final ArrayList<Design> newDesigns = new ArrayList<>();
    private final ArrayList<DesignVariant> historyVariants = new ArrayList<>();
    private final ArrayList<ReportMessage> messages = new ArrayList<>();
    private final ArrayList<NavigationHandler> orders = new ArrayList<>();
    private final ArrayList<CutPreset> cutPresets = new ArrayList<>();
    /**
     * getPaperSize returns null for any key that was never put into this map.
     */
    private final HashMap<String, PaperSize> paperSizes = new HashMap<>();
    private final ArrayList<Entry> items = new ArrayList<>();
    private final ArrayList<Record> records = new ArrayList<>();
    private final EntryList entries = new EntryList();
    private final SelectionInfo selectionInfo = new SelectionInfo();
    /**
     * Null until setDesignOrientation is called, so callers of getDesignOrientation must handle
     * null.
     */
    private DesignOrientation designOrientation = null;
    private StatisticsData statistics = null;

    /**
     * In getDesign activeDesign takes precedence over activeVariant; clear() nulls both.
     */
    private Design activeDesign = null;
    private DesignVariant activeVariant = null;
    private Record currentFoil = null;
    /**
     * Public as well as readable through getters; clear() resets both to null.
     */
    public Tag tag = null;
    public FoilSize foilSize = null;
    /**
     * Package-private, so other classes in app.entries can set it; getStatus reads it and clear()
     * leaves it unchanged.
     */
    int status = 0;
    private int currentPage = 0;
    private int pageCount = 0;
    /**
     * Both start at 0; getPageSize, getWidth and getHeight report them.
     */
    private float width = 0;
    private float height = 0;

    /**
     * Returns the live list, not a copy, so a change made by one caller is seen by every other
     * holder.
     */
    public ArrayList<Category> getCategories() {
        return categories;
    }

    public ArrayList<Design> getDesigns() {
        return designs;
    }

    public ArrayList<Design> getMostUsedDesigns() {
        return mostUsedDesigns;
    }

    public ArrayList<Design> getNewDesigns() {
        return newDesigns;
    }

    public ArrayList<DesignVariant> getHistoryVariants() {
        return historyVariants;
    }

    public ArrayList<ReportMessage> getMessages() {
        return messages;
    }

    public ArrayList<NavigationHandler> getOrders() {
        return orders;
    }

    public ArrayList<CutPreset> getCutPresets() {
        return cutPresets;
    }

    public PaperSize getPaperSize(String key) {
        return paperSizes.get(key);
    }

    // the entries (models) the active design's reply lists
    public ArrayList<Entry> getAll() {
        return items;
    }

    public EntryList getEntries() {
        return entries;
    }

    public StatisticsData getStatistics() {
        return statistics;
    }

    public void setStatistics(StatisticsData statistics) {
        this.statistics = statistics;
    }

    public void setActiveDesign(Design design) {
        activeDesign = design;
    }

    public void setActiveVariant(DesignVariant variant) {
        activeVariant = variant;
    }

    // the chosen design, or the design of the chosen history variant
    public Design getDesign() {
        if (activeDesign == null && activeVariant != null)
            return activeVariant.design;
        return activeDesign;
    }

    public Tag getTag() {
        return tag;
    }

    public FoilSize getFoilSize() {
        return foilSize;
    }

    public Record getCurrentFoil() {
        return currentFoil;
    }

    // the material of the foil of the cut now prepared (0 before a code was accepted)
    public int getMaterialType() {
        return currentFoil != null ? currentFoil.material : 0;
    }

    /**
     * Appends to the record list and makes the record the current foil, so getMaterialType reports
     * its material from then on; a null record is appended and leaves no current foil, making
     * getMaterialType return 0.
     */
    public void addRecord(Record record) {
        records.add(record);
        currentFoil = record;
    }

    public int getStatus() {
        return status;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Asks ApiClient for its shared instance on each call; nothing is cached here.
     */
    public ApiClient getConnection() {
        return ApiClient.getInstance();
    }

    public SelectionInfo getSelectionInfo() {
        return selectionInfo;
    }

    /**
     * Replaces the selection rather than adding to it: the list ends holding exactly the given
     * selection, or empty when null is passed.
     */
    public void setSelection(Selection selection) {
        selectionInfo.selections.clear();
        if (selection != null)
            selectionInfo.selections.add(selection);
    }

    public DesignOrientation getDesignOrientation() {
        return designOrientation;
    }

    public void setDesignOrientation(DesignOrientation orientation) {
        designOrientation = orientation;
    }

    /**
     * A new PointF is built on each call, so a caller changing it does not affect this object.
     */
    public PointF getPageSize() {
        return new PointF(width, height);
    }

    /**
     * The float field is boxed as a Float behind the Number return type.
     */
    public Number getWidth() {
        return width;
    }

    public Number getHeight() {
        return height;
    }

    // forgets the cut being prepared (the server's lists stay)
    public void clear() {
        // Empties the record history as well as dropping the current foil below.
        records.clear();
        activeDesign = null;
        activeVariant = null;
        currentFoil = null;
        tag = null;
        foilSize = null;
    }
}
