/*
 * Base LinearLayout for adapter item views. Every hook is a no-op or returns null, so subclasses
 * override only what they use, and ShowData receives one of the two EditMode constants.
 */
package com.zalratix.BonRack.widget;

import Database.Data.Data;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CustomAdapterView extends LinearLayout
{
	private Context mMainContext;

	public final static int EditMode_Edit = 1;
	public final static int EditMode_General = 0;
	
	public CustomAdapterView(Context context)
	{
		super(context);
		mMainContext = context;
	}
	
	/** Creates a new instance of this class based on the XML description. */
	public CustomAdapterView(Context context, AttributeSet attrs)
	{
		super(context,attrs);
	}
	
	/**
	 * Returns null by default; subclasses return their inflated root.
	 */
	public View setUI()
	{
		return null;
	}
	
	public void setFrag(Fragment frag)
	{
	    
	}
	
	public void setTag(int position)
	{
	    
	}
	
	public void SetLayoutSize(int Width, int GridNumber)
	{

	}
	
	public void setData(Data data)
	{
		
	}
	
	public void ShowData(int EditMode)
	{
	}
}
