/*
 * Plain comment record whose added_at is stamped in epoch milliseconds at construction.
 */
package com.norratia.android.server.model.sdk;

public class CommentModel
{
	public String id;
	public String username;
	public long added_at = System.currentTimeMillis();
	public String text;

}
