/*
 * Base for factories that make list item views; BuildInstantView returns null unless a subclass
 * overrides it.
 */
package com.zalratix.BonRack.widget;

import android.content.Context;
import android.view.View;

public class Factory
{
    private Context mContext;
    
    public Factory(Context context)
    {
        mContext = context;
    }
    
    public View BuildInstantView()
    {
        return null;
    }
}
