/*
 * Calls on the game's videos and the notification badge, each a POST through ApiClient that yields
 * null on failure.
 */
package com.norratia.android.server.api.requests;

import com.norratia.android.server.model.sdk.GenericResponseModel;
import com.norratia.android.server.model.sdk.GetBadgeCountResponseModel;
import com.norratia.android.server.model.sdk.VideoFeedModel;
import com.norratia.android.server.params.feed.FeedSortOrder;

/**
 * Calls on the game's videos.
 */
public final class GameFeedApi {
    private GameFeedApi() {}

    /**
     * No parameters, so the body holds only the device fields and auth token.
     */
    public static GenericResponseModel<GetBadgeCountResponseModel> getBadgeCount() {
        return ApiClient.post("notifications/badge", GetBadgeCountResponseModel.class);
    }

    public static GenericResponseModel delete(String videoId) {
        return ApiClient.post("videos/delete", Object.class, "video_id", videoId);
    }

    /**
     * The sort order goes out by enum name.
     */
    public static GenericResponseModel<VideoFeedModel> getGameVideos(FeedSortOrder sortOrder, String page) {
        return ApiClient.post("videos/game", VideoFeedModel.class, "sort", sortOrder, "page", page);
    }
}
