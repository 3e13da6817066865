/*
 * Posts videos/unlike with video_id; null on failure.
 */
package com.norratia.android.server.api.requests;

import com.norratia.android.server.model.sdk.GenericResponseModel;

public final class UnlikeApi {
    private UnlikeApi() {}

    public static GenericResponseModel unlike(String videoId) {
        return ApiClient.post("videos/unlike", Object.class, "video_id", videoId);
    }
}
