/*
 * Builds comment rows for an adapter: each BuildInstantView call returns a new PostCommentListView
 * made from the stored context alone.
 */
package com.zalratix.BonRack.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

public class PostCommentListViewFactory extends Factory {
    private Context mContext;
    private Fragment mFrag;

    public PostCommentListViewFactory(Context context,Fragment frag){
        super(context);
        mContext = context;
        mFrag    = frag;
    }

    @Override
    public View BuildInstantView(){
        return new PostCommentListView( mContext );
    }
}
