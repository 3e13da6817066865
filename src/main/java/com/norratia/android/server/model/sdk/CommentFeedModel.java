/*
 * One page of comments, with next page and total.
 */
package com.norratia.android.server.model.sdk;

import java.util.List;

public class CommentFeedModel {
    public String next_page;
    public int total;
    public List<CommentModel> comment_list;
}
