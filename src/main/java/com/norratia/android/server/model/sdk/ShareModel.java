/*
 * Empty model with no fields for Gson to fill.
 */
package com.norratia.android.server.model.sdk;

public class ShareModel {
}
