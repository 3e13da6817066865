/*
 * Status of a reply as read from JSON, with named constants for known codes. Comparison uses only
 * the code, so a parsed status matches a constant whatever its reason text. For example
 * {status_code: 401, status_reason: "x"} equals ERROR_CODE_INVALID_CREDENTIALS. hashCode is the
 * code, which keeps it consistent with equals.
 */
package com.norratia.android.server.model.sdk;

/**
 * The status of a server reply. Two statuses are equal when their codes are.
 */
public class StatusModel {
    public static final StatusModel ERROR_CODE_OK = new StatusModel(200, "OK");
    public static final StatusModel ERROR_CODE_INVALID_CREDENTIALS = new StatusModel(401, "Invalid credentials");
    public static final StatusModel ERROR_INVALID_USER_TOKEN = new StatusModel(403, "Invalid user token");
    /**
     * Codes 1001 to 1010 mark rejected email, password and username values.
     */
    public static final StatusModel INVALID_CODE_EMAIL_LONG = new StatusModel(1001, "Email too long");
    public static final StatusModel INVALID_CODE_EMAIL_TAKEN = new StatusModel(1002, "Email taken");
    public static final StatusModel INVALID_CODE_EMAIL_INVALID = new StatusModel(1003, "Email invalid");
    public static final StatusModel INVALID_CODE_PASSWORD_SHORT = new StatusModel(1004, "Password too short");
    public static final StatusModel INVALID_CODE_PASSWORD_LONG = new StatusModel(1005, "Password too long");
    public static final StatusModel INVALID_CODE_PASSWORD_INVALID = new StatusModel(1006, "Password invalid");
    public static final StatusModel INVALID_CODE_USERNAME_SHORT = new StatusModel(1007, "Username too short");
    public static final StatusModel INVALID_CODE_USERNAME_LONG = new StatusModel(1008, "Username too long");
    public static final StatusModel INVALID_CODE_USERNAME_INALID_CHARS = new StatusModel(1009, "Username has invalid characters");
    public static final StatusModel INVALID_CODE_USERNAME_TAKEN = new StatusModel(1010, "Username taken");

    public int status_code;
    public String status_reason;

    /**
     * Left empty so Gson can create instances before setting fields.
     */
    public StatusModel() {}

    public StatusModel(int code, String reason) {
        status_code = code;
        status_reason = reason;
    }

    /**
     * Reasons are ignored; two statuses with equal codes but different texts are equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof StatusModel && ((StatusModel) o).status_code == status_code;
    }

    @Override
    public int hashCode() {
        return status_code;
    }
}
