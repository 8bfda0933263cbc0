package com.midera.cutanduse.dataadapters;

/**
 * One row of SelectAdapter: a key, a label and an icon (a drawable id; -1 shows the label's
 * first letter, 0 no icon).
 */
public class SelectItem {
    public String key;
    public String label;
    public int icon;

    public SelectItem(String key, String label, int icon) {
        this.key = key;
        this.label = label;
        this.icon = icon;
    }

    public String getLabel() { return label; }
    public int getIcon() { return icon; }
}
