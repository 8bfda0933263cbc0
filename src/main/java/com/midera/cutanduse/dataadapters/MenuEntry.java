package com.midera.cutanduse.dataadapters;

/**
 * One row of an ItemAdapter list: its label, an icon (a drawable resource, 0 for none) and the
 * target the row stands for.
 */
public class MenuEntry {
    public String label;
    public int icon;
    public String target;

    public MenuEntry(String label, int icon, String target) {
        this.label = label;
        this.icon = icon;
        this.target = target;
    }
}
