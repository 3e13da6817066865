/*
 * Empty reply model; Gson fills nothing into it.
 */
package com.norratia.android.server.model.data;

public class CodecQueryResponseModel {
}
