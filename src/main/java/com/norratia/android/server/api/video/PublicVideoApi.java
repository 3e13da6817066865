/*
 * Posts videos/public for one video; null on failure.
 */
package com.norratia.android.server.api.video;

import com.norratia.android.server.api.requests.ApiClient;
import com.norratia.android.server.model.sdk.GenericResponseModel;

public final class PublicVideoApi {
    private PublicVideoApi() {}

    public static GenericResponseModel makePublic(String videoId) {
        return ApiClient.post("videos/public", Object.class, "video_id", videoId);
    }
}
