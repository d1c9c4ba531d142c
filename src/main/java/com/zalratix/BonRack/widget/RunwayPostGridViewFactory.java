/*
 * Creates RunwayPostGridView cells from the stored context.
 */
package com.zalratix.BonRack.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

public class RunwayPostGridViewFactory extends Factory{ 
    
    private Context mContext;

    private android.support.v4.app.Fragment mFrag;
    
    public RunwayPostGridViewFactory(Context context, android.support.v4.app.Fragment frag) {
        super(context);
        mContext = context;
        mFrag = frag;
    }

    @Override
    public View BuildInstantView() {
        
        // Uses the one-argument constructor, which skips setUI, and does not pass mFrag, so
        // callers must call setFrag and setUI.
        return new RunwayPostGridView(mContext);
    }
}
