/*
 * Binds a list of Data records to views made by a Factory, reusing recycled views and calling
 * ShowData with the current edit mode on every bind. When built with IsCallBack, it casts the
 * fragment to the runway callback and asks it for older data as the list nears its end.
 * SetFactoryMode must be called before any view is requested.
 */
package com.zalratix.BonRack.widget;

import Database.Data.Data;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalratix.BonRack.library.CallbackListener;

import java.util.ArrayList;

public class ListAdapter extends BaseAdapter {

	private ArrayList<Data> mDataArray;
	private CallbackListener.RunwayPostCallbackListener mListener;	
	private Factory mFactory;
	private Context mContext;
	private Fragment mFrag;

	public int mEditMode = CustomAdapterView.EditMode_General;
	public int mGridNumber = 1;

	private boolean mIsCallBack = false;
	
	public ListAdapter(FragmentActivity activity, Fragment frag, boolean IsCallBack)
	{
		mDataArray = new ArrayList<Data>();
		mContext = activity.getBaseContext();
		mFrag = frag;
		mIsCallBack = IsCallBack;

		if(mIsCallBack)
		{
			BuildListener();
		}
	}
	
	public void SetData(ArrayList<Data> DataArray)
	{ 				
		// Keeps a reference to the caller's list rather than a copy.
		mDataArray = DataArray;
	}
	
	public void SetFactoryMode(Factory Factory)
	{
		mFactory = Factory;
	}

	@Override
	public int getCount() {
		return mDataArray.size();
	}

	@Override
	public Object getItem(int position) {
		Log.d("BonRack", "ListAdapter::getItem(), position = " + position);
		// Returns the position itself, not the record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		Log.d("BonRack", "ListAdapter::getItemId(), position = " + position);
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		CustomAdapterView mCustomAdapterView;
		Log.d("BonRack", "ListAdapter::getView(), position = " + position);
		
		// Fires when the second-to-last row is bound: with 10 records that is position 8, and it
		// fires again whenever that position is rebound.
		if(position == mDataArray.size()-1-1 && mIsCallBack) // minus one for position start from 0, the other for show loading UI for user.	
		{
			mListener.RunwayAddLoadOldData();
		}
		
		if(convertView == null)
		{
			// New views get their fragment, UI and width once; recycled views keep them, so later
			// changes to mGridNumber or to the parent's width reach only newly built views.
			convertView = mFactory.BuildInstantView();
			mCustomAdapterView = (CustomAdapterView) convertView;

			mCustomAdapterView.setFrag(mFrag);
			mCustomAdapterView.setUI();			
			
			mCustomAdapterView.SetLayoutSize(parent.getMeasuredWidth(), mGridNumber);

		}		
		else
		{
			mCustomAdapterView = (CustomAdapterView) convertView;
		}
		
		// Tag, data and mode are set on every bind because a recycled view may have shown another
		// position.
		mCustomAdapterView.setTag(position);
		mCustomAdapterView.setData(mDataArray.get(position));
		
		mCustomAdapterView.ShowData(mEditMode);
		
		return convertView;
	}
	
	private void BuildListener()
	{
		try {
			mListener = (CallbackListener.RunwayPostCallbackListener) mFrag;
		} catch (ClassCastException e) {
			Log.e("BonRack", "ListAdapter::BuildListener, ClassCastException = " + e.getMessage());
			throw new ClassCastException(mContext.toString() + " must implement RunwayCallbackListener");
		}
	}
	
}
