package com.midera.cutanduse.dataadapters;

import app.entries.ClientInfo;

/**
 * One row of the reports and design requests lists: the message it shows.
 */
public class MessageItem {
    public ClientInfo.ReportMessage report;

    public MessageItem(ClientInfo.ReportMessage report) {
        this.report = report;
    }
}
