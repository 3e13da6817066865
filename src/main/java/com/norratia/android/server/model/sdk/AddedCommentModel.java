/*
 * Reply of comments/add, holding the new comment's id.
 */
package com.norratia.android.server.model.sdk;

public class AddedCommentModel {
    public String comment_id;
}
