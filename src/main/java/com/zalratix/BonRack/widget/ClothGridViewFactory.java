/*
 * Builds ClothGridView items, giving each one the tag type held in mFlagTagTypeIndex at the moment
 * it is built.
 */
package com.zalratix.BonRack.widget;

import android.content.Context;
import android.view.View;

public class ClothGridViewFactory extends Factory
{
    private Context mContext;
    /**
     * Read only when a view is built, so changing it later leaves views already made unchanged.
     */
    public int mFlagTagTypeIndex = ClothGridView.ClothLayoutType_Outfit;
    
    public ClothGridViewFactory(Context context)
    {
        super(context);
        mContext = context;
    }

    @Override
    public View BuildInstantView()
    {
        ClothGridView v = new ClothGridView(mContext);
        v.mType = mFlagTagTypeIndex;
        return v;
    }
}
