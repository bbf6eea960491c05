package com.DraleRel.share.model;

/**
 * Where a share was started from (e.g. "detail", "player"); its label goes into the share stats.
 */
public class ShareReport {
    public String label;

    public ShareReport(String label) {
        this.label = label;
    }
}
