/*
 * Makes a fresh FriendListView from the stored context; the stored fragment is not passed, because
 * ListAdapter hands each new view its fragment through setFrag.
 */
package com.zalratix.BonRack.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

public class FriendListViewFactory extends Factory {

	private Fragment mFrag;
	private Context  mContext;
	public FriendListViewFactory(Context BuildContext, Fragment BuildFrag )
	{
		super(BuildContext);
		mContext = BuildContext;
		mFrag = BuildFrag;
	}
	
	@Override
	public View BuildInstantView()
	{
		
		return new FriendListView(mContext);
	}

}
