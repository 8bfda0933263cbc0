package com.midera.cutanduse.dataadapters;

/**
 * One row of SelectAdapter: a key, a label and an icon (a drawable id; -1 shows the label's
 * first letter, 0 no icon).
 */
public class SelectItem {
    public String key;
    public String label;
    public int kind;

    public SelectItem(String key, String label, int kind) {
        this.key = key;
        this.label = label;
        this.kind = kind;
    }

    public String getLabel() { return label; }
    public int getKind() { return kind; }
}
