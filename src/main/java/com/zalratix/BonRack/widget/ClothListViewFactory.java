/*
 * Builds ClothListView rows for an adapter. Each call returns a new view made with the stored
 * context and does not call setFrag, which the row needs before ShowData.
 */
package com.zalratix.BonRack.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

public class ClothListViewFactory extends Factory
{
    private Context mContext;
    private Fragment mFrag;
    
    public ClothListViewFactory(Context context, Fragment Frag)
    {
        super(context);
        mContext = context;
        mFrag = Frag;
    }

    @Override
    public View BuildInstantView()
    {
        return new ClothListView(mContext);
    }
}
