package com.midera.cutanduse.dataadapters;

/**
 * One row of the statistics list: a period's name with its count of cuts, failed cuts, failed
 * applications and successes.
 */
public class SummaryEntry {
    public String name;
    public int totalCount;
    public int failedCutsCount;
    public int failedApplicationsCount;
    public int successCount;

    public SummaryEntry(String name, int totalCount, int failedCutsCount, int failedApplicationsCount, int successCount) {
        this.name = name;
        this.totalCount = totalCount;
        this.failedCutsCount = failedCutsCount;
        this.failedApplicationsCount = failedApplicationsCount;
        this.successCount = successCount;
    }
}
