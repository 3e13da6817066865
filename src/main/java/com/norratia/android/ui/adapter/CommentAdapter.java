/*
 * Binds CommentModel items to comment rows that show the author, the relative post time and the
 * text. A delete button appears only on comments whose id is in ownCommentIds. A click on that
 * button runs a DeleteCommentTask for the row's comment with the listener given at construction.
 */
package com.norratia.android.ui.adapter;

import sdk.ui.support.util.ResourceHelper;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norratia.android.font.FontProvider;
import com.norratia.android.server.model.sdk.CommentModel;
import com.norratia.android.ui.helpers.TextFormatter;
import com.norratia.android.ui.tasks.DeleteCommentTask;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class CommentAdapter extends ArrayAdapter {
    private List<CommentModel> comments;
    private Context context;
    private DeleteCommentTask.DeleteCommentListener listener;

    /**
     * Read by getView at each bind, so additions show once rows are drawn again.
     */
    public Set<String> ownCommentIds = new HashSet<String>();

    /**
     * The resource argument is not used; the superclass gets 0 because getView inflates its own
     * layout.
     */
    public CommentAdapter(Context context, int resource, List<CommentModel> comments, DeleteCommentTask.DeleteCommentListener listener) {
        super(context, 0, comments);
        this.comments = comments;
        this.context = context;
        this.listener = listener;
    }

    public final int getCount() {
        return comments.size();
    }

    public final Object getItem(int i) {
        // Out-of-range positions, negative ones included, return null instead of throwing.
        return i >= 0 && i < comments.size() ? comments.get(i) : null;
    }

    public final long getItemId(int i) {
        // Item ids come from the hash code of the comment id.
        return comments.get(i).id.hashCode();
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so every field below is set again on each bind.
        if (convertView == null) {
            convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                ResourceHelper.getIdentifier("layout", "z_norratia_feed_comment_item"), null);
        }

        final CommentModel comment = comments.get(position);

        TextView authorTextView = (TextView) convertView.findViewById(ResourceHelper.getIdentifier("id", "author"));
        authorTextView.setText(comment.username);
        Typeface t = FontProvider.getTypeface(FontProvider.FontWeight.REGULAR);
        if (t != null) {
            authorTextView.setTypeface(t);
            authorTextView.setSelected(true);
        }

        TextView commentTimeTextView = (TextView) convertView.findViewById(ResourceHelper.getIdentifier("id", "postTime"));
        String postTime = TextFormatter.timeAgo(comment.added_at);
        // A spaced middle dot separates the relative time from the author name.
        commentTimeTextView.setText(" \u00b7 " + postTime);

        TextView commentTextView = (TextView) convertView.findViewById(ResourceHelper.getIdentifier("id", "commentText"));
        commentTextView.setText(comment.text);

        final Button deleteCommentBtn = (Button) convertView.findViewById(ResourceHelper.getIdentifier("id", "deleteComment"));

        // Visibility is set in both branches so a recycled row never keeps another comment's
        // delete button. The click listener captures this bind's comment.
        if (ownCommentIds.contains(comment.id)) {
            deleteCommentBtn.setVisibility(View.VISIBLE);
            final CommentAdapter adapter = this;
            deleteCommentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    new DeleteCommentTask(adapter.listener, comment).execute();
                }
            });
        } else {
            deleteCommentBtn.setVisibility(View.GONE);
        }

        return convertView;
    }

}
