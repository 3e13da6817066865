/*
 * Envelope of every reply: status plus call-specific response.
 */
package com.norratia.android.server.model.sdk;

public class GenericResponseModel<T> {
    public StatusModel status;
    public T response;
}
