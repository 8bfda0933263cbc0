package com.midera.cutanduse.dataadapters;

import app.entries.ClientInfo;

/**
 * One row of DesignAdapter: a design, or a variant from the cut history.
 */
public class DesignItem {
    public ClientInfo.Design design;
    public ClientInfo.DesignVariant variant;

    public DesignItem(ClientInfo.Design design) {
        this.design = design;
    }

    public DesignItem(ClientInfo.DesignVariant variant) {
        this.variant = variant;
    }

    /** The design shown in the row: the item's own or its variant's. */
    ClientInfo.Design shown() {
        return design != null ? design : variant.design;
    }
}
