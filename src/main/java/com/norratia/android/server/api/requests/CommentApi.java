/*
 * Comment list and delete calls, posted through ApiClient.
 */
package com.norratia.android.server.api.requests;

import com.norratia.android.server.model.sdk.CommentFeedModel;
import com.norratia.android.server.model.sdk.GenericResponseModel;

public final class CommentApi {
    private CommentApi() {}

    public static GenericResponseModel<CommentFeedModel> getComments(String videoId, String page) {
        return ApiClient.post("comments/list", CommentFeedModel.class, "video_id", videoId, "page", page);
    }

    /**
     * Sends only comment_id; null on failure.
     */
    public static GenericResponseModel deleteComment(String commentId) {
        return ApiClient.post("comments/delete", Object.class, "comment_id", commentId);
    }
}
