/*
 * Builds OutfitGridView cells for an adapter: each BuildInstantView call makes a new view from the
 * stored context and, when a fragment was given, hands it over through SetFrag so clicks reach
 * that fragment.
 */
package com.zalratix.BonRack.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

public class OutfitGridViewFactory extends Factory{
    private Context mContext;
    private Fragment mFrag;

    public OutfitGridViewFactory(Context context,Fragment frag){
        super(context);
        mContext = context;
        mFrag    = frag;
    }

    @Override
    public View BuildInstantView(){
        OutfitGridView v = new OutfitGridView( mContext );
        if( mFrag != null )
            v.SetFrag(mFrag);
        return v;
    }
}
