package com.evrovan.toptennews.detail.comment;

import android.content.Context;
import android.widget.ListView;

/**
 * The detail pages' comment adapter under the name they use: DetailCommentAdapter, in its
 * article form (with the liked key) or its video form.
 */
public class CommentAdapter<T extends CommentModel> extends DetailCommentAdapter<T> {
    public CommentAdapter(Context context, int newsType, ListView listView, T model, String likedKey) {
        super(context, newsType, listView, model, likedKey);
    }

    public CommentAdapter(Context context, int type, ListView listView, T dataSource) {
        super(context, type, listView, dataSource);
    }
}
