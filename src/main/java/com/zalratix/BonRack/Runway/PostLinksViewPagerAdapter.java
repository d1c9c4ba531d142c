/*
 * Pages through the clothing items linked to one runway post inside a ViewPager. setNowItem stores
 * parallel id and owner lists and inflates one page view per id into viewList. instantiateItem
 * later binds a ClothGridView on that view to the matching pair and adds the view to the pager.
 * Each page carries its index as a tag, so a click reports mMainPosition and that index to the
 * fragment, which must implement PostLinkViewPageCallbackListener. removeAll takes the views out
 * of the last container and out of the list, so the adapter can be refilled.
 */
package com.zalratix.BonRack.Runway;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalratix.BonRack.R;
import com.zalratix.BonRack.library.CallbackListener;
import com.zalratix.BonRack.widget.ClothGridView;

import java.util.ArrayList;
import java.util.List;

public class PostLinksViewPagerAdapter extends PagerAdapter {

	// Handler global variable
	private HandlerThread			mUpdateUIThread;
	private Handler					mUpdateUIHandler;
	private Handler					mUIHandler = new Handler();
	
	// Activity global variable
	private Activity				mActivity;
	private LayoutInflater			mLayoutInflater;
	private Fragment				mFrag;
	
	private ArrayList<String>		mLinkClothesItemIdArray;
	private ArrayList<String>		mLinkClothesOwnerIdArray;
	private List<View> 				viewList;
	
	// Input parameter
	public int 						mItemWidth = 0;										// ViewPager Item width
	private ViewGroup				mContainer;
	public float					mPageSize = 1.0f;									// Global variable for the relative ViewPager item size
	/**
	 * Passed unchanged as the first argument of every page click callback; the caller sets it.
	 */
	public int						mMainPosition = 0;
	
	
	// Constructor
	public PostLinksViewPagerAdapter(Activity activity, Fragment frag) {
		super();
		mActivity = activity;
		mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mFrag = frag;
		viewList = new ArrayList<View>();
		mLinkClothesItemIdArray = new ArrayList<String>();
		mLinkClothesOwnerIdArray = new ArrayList<String>();
		BuildHandlerThread();
		BuildListener();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The bound check matches instantiateItem, which adds no view for positions beyond
		// viewList.
		if (position < viewList.size()) {
			container.removeView(viewList.get(position));
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v;
		mContainer = container;
		if (position >= viewList.size()) {
			// A position with no prepared view yields null and adds nothing to the container.
			return null;
		}
		v = viewList.get(position);
		// PageViewOnClick reads this tag to know which page was tapped.
		v.setTag(position);
		
		String ItemId = mLinkClothesItemIdArray.get(position);
		String OwnerId = mLinkClothesOwnerIdArray.get(position);
		
		ClothGridView LinkClothView = (ClothGridView) viewList.get(position).findViewById(R.id.RunwayPostLink_ClothView);
		LinkClothView.mType = ClothGridView.ClothLayoutType_RunwayLink;
		// mItemWidth must be set before pages are instantiated; the default 0 is passed on as is.
		LinkClothView.SetLayoutSize(mItemWidth);
		LinkClothView.setData(OwnerId, ItemId);
		LinkClothView.ShowData(0);
		
		v.setOnClickListener(PageViewOnClick);
		container.addView(v, 0);
		return v;
	}

	@Override
	public int getCount() {
		return mLinkClothesItemIdArray.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The page object returned by instantiateItem is the view itself, so identity is the test.
		return arg0 == arg1;
	}
	
	@Override
	public float getPageWidth(int page) {
	    // Scales the default width. For example, mPageSize 0.5 makes each page half the pager's
	    // width, so two pages show at once.
	    return super.getPageWidth(page) * mPageSize;
	}
	
	
	public void setNowItem(ArrayList<String> LinkItemIds, ArrayList<String> LinkItemOwnerIds) {
		mLinkClothesItemIdArray = LinkItemIds;
		mLinkClothesOwnerIdArray = LinkItemOwnerIds;
		// Views are appended, not replaced, so calling this again without removeAll leaves the
		// earlier views in viewList.
		for (int i = 0; i < mLinkClothesItemIdArray.size(); i++) {
			View myView = mLayoutInflater.inflate(R.layout.runway_body_link, null);
			viewList.add(myView);
		}
	}

	private void BuildHandlerThread() {
		if (mUpdateUIThread == null) {
			mUpdateUIThread = new HandlerThread("com.zalratix.BonRack.Runway.PostLinksViewPagerAdapter.SyncData");
			mUpdateUIThread.start();
		}
		if (mUpdateUIHandler == null) {
			mUpdateUIHandler = new Handler(mUpdateUIThread.getLooper());
		}
	}
	
	private void BuildListener() {
		try {
			// Fails at construction if mFrag doesn't implement the callback, so a missing listener
			// surfaces before any click.
			mListener = (CallbackListener.PostLinkViewPageCallbackListener) mFrag;
        } catch (ClassCastException e) {
            throw new ClassCastException(mActivity.toString() + " must implement PostLinkViewPageCallbackListener");
        }
	}
	
	private CallbackListener.PostLinkViewPageCallbackListener	mListener;
	
	View.OnClickListener PageViewOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer)v.getTag();
			mListener.PostLinkPageItemOnClickListener(mMainPosition, position);
		}
	};
	
	public void removeAll() {
		int iCount = viewList.size();
		for (int i = iCount - 1; i >= 0; i--) {
			View nowView = viewList.get(i);
			// Until instantiateItem has recorded a container, nothing is removed and viewList
			// keeps its views.
			if (mContainer != null) {
				mContainer.removeView(nowView);
				viewList.remove(i);
			}
		}
	}
}
