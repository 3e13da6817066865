package com.norratia.android.server.common.types;

/**
 * What a report is about: its kind and id.
 */
public class ReportTarget {
    /**
     * Gson sends the kind by its name, for example "VIDEO".
     */
    public enum Kind { VIDEO, COMMENT, USER }

    public Kind kind;
    public String id;

    public ReportTarget(Kind kind, String id) {
        this.kind = kind;
        this.id = id;
    }
}
