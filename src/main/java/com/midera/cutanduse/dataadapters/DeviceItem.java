package com.midera.cutanduse.dataadapters;

/**
 * One row of a SettingsAdapter list: a key the screens compare, an optional top line, the name
 * and an icon (-1: the name's initial, 0: none, else a drawable resource). A selected row shows
 * the check mark.
 */
public class DeviceItem {
    public String key;
    public String topText;
    public String name;
    public int icon;
    public boolean selected;
    public boolean state;

    public DeviceItem(String key, String topText, String name, int icon) {
        this.key = key;
        this.topText = topText;
        this.name = name;
        this.icon = icon;
    }

    public String getTopText() {
        return topText;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Shows a given name (e.g. the one the user gave a plotter) as the top line; none clears it. */
    public void update(String topText) {
        this.topText = topText != null ? topText : "";
    }

    /** Marks the row (and keeps the mark as its state). */
    public void update(boolean state) {
        this.state = state;
        this.selected = state;
    }
}
