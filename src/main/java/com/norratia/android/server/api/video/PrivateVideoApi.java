/*
 * Posts videos/private for one video; null on failure.
 */
package com.norratia.android.server.api.video;

import com.norratia.android.server.api.requests.ApiClient;
import com.norratia.android.server.model.sdk.GenericResponseModel;

public final class PrivateVideoApi {
    private PrivateVideoApi() {}

    public static GenericResponseModel makePrivate(String videoId) {
        return ApiClient.post("videos/private", Object.class, "video_id", videoId);
    }
}
