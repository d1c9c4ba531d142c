/*
 * Lists the clothing items linked to a runway post and opens the details of a tapped item.
 * setPostLinkItem supplies parallel id and owner lists. onActivityCreated restores those lists
 * from saved state when it is present, builds the list view, and turns each id and owner pair into
 * a minimal ClothItemData for the adapter. Tapping a row shows or adds the detail fragment on the
 * back stack, and the back button pops the back stack.
 */
package com.zalratix.BonRack.Runway;

import Database.Data.ClothItemData;
import Database.Data.Data;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalratix.BonRack.Closet.Edit.ClothInfoViewFragment;
import com.zalratix.BonRack.R;
import com.zalratix.BonRack.widget.ClothListView;
import com.zalratix.BonRack.widget.ClothListViewFactory;
import com.zalratix.BonRack.widget.ListAdapter;

import java.util.ArrayList;

import library.TrackedFragment;

public class PostLinkFragment extends TrackedFragment {
	public static final String		mNowFrag = "PostLinkFragment";

	private View					v;
	private LayoutInflater			mInflater;
	private ListView				mListview;
	private ListAdapter				mAdapter;

	private ArrayList<String>		LinkItemIdArray;
	private ArrayList<String>		LinkOwnerArray;

	// Handler global variable
	private HandlerThread			mUpdateUIThread;
	private Handler					mUpdateUIHandler;
	private Handler					mUIHandler = new Handler();

	// Activity global variable
	private Activity				mActivity;

	/**
	 * The two lists are parallel: LinkOwners.get(i) is the owner of LinkItemIds.get(i). Both are
	 * kept by reference and must be set before onActivityCreated, unless the fragment is restored.
	 */
	public void setPostLinkItem(ArrayList<String> LinkItemIds, ArrayList<String> LinkOwners) {
		LinkItemIdArray = LinkItemIds;
		LinkOwnerArray = LinkOwners;
	}

	//------------------------------------------------------------------------------------------------------------
	//	Fragment Life Cycle
	//------------------------------------------------------------------------------------------------------------
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		className = "ItemListViewFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		v = inflater.inflate(R.layout.frg_runway_link, container, false);
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Returning true consumes touches on the root, so taps on empty space don't reach
				// views behind this fragment.
				return true;
			}
		});
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A fragment the system recreates gets no setPostLinkItem call, so the lists come back
		// from the state saved below.
		if (savedInstanceState != null) {
			// The keys must match those written in onSaveInstanceState; a key absent from the
			// bundle yields a null list.
			LinkItemIdArray = savedInstanceState.getStringArrayList("LinkItemIds");
			LinkOwnerArray = savedInstanceState.getStringArrayList("LinkOwners");
		}
		CreateThread();
		SettingUI();
		ClotheItemDataProcess();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written under the keys that onActivityCreated reads back. If setPostLinkItem was never
		// called, null lists are saved.
		outState.putStringArrayList("LinkItemIds", LinkItemIdArray);
		outState.putStringArrayList("LinkOwners", LinkOwnerArray);
	}

	//------------------------------------------------------------------------------------------------------------
	//	Help Function
	//------------------------------------------------------------------------------------------------------------
	private void CreateThread() {
		mUpdateUIThread = new HandlerThread("com.zalratix.BonRack.PostLinkFragment.UpdateUI");
		mUpdateUIThread.start();
		mUpdateUIHandler = new Handler(mUpdateUIThread.getLooper());
	}

	private void SettingUI() {
		SettingLinkListView();

		ImageView BackBtn = (ImageView) v.findViewById(R.id.runway_link_backbtn);
		BackBtn.setOnClickListener(CancelClickListener);
	}

	private void SettingLinkListView() {
		ClothListViewFactory mFactory = new ClothListViewFactory(mActivity, this);
		mAdapter = new ListAdapter((FragmentActivity) mActivity, this, false);
		mAdapter.SetFactoryMode(mFactory);
		mAdapter.mGridNumber = 1;
		// Link list view
		mListview = (ListView) v.findViewById(R.id.runway_link_listview);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(LinkListItemClickListener);
	}

	// Load necessary item Data
	private void ClotheItemDataProcess() {
		ArrayList<Data> DataArray = new ArrayList<Data>();
		// The owner list must be at least as long as the id list, since index i is read from both.
		// For example, ids [a, b] with owners [x, y] give rows a/x and b/y.
		for (int i = 0; i < LinkItemIdArray.size(); i++) {
			// Only the item id and owner id are set on each object; no other fields are filled
			// here.
			ClothItemData ItemData = new ClothItemData();
			ItemData.mItemId = LinkItemIdArray.get(i);
			ItemData.mUserId = LinkOwnerArray.get(i);
			DataArray.add(ItemData);
		}
		UpdateItemListViewUI(DataArray);
	}

	private void UpdateItemListViewUI(ArrayList<Data> DataArray) {
		mAdapter.SetData(DataArray);
		mAdapter.notifyDataSetChanged();
	}


	//------------------------------------------------------------------------------------------------------------
	//	UI Listener function
	//------------------------------------------------------------------------------------------------------------
	AdapterView.OnItemClickListener LinkListItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The cast assumes every row view is a ClothListView; any other row type throws
			// ClassCastException. A null item from getClothData ends the click with no change.
			ClothListView nowClothView = ((ClothListView) view);
			ClothItemData nowItem = nowClothView.getClothData();
			if (nowItem == null) {
				return;
			}

			// Looking the fragment up by tag keeps a single detail screen. An existing one gets
			// the new item and is shown; otherwise a new one is added to fragment_area under that
			// tag.
			Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag("ClothInfoViewFragment");
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			if (frag != null) {
				((ClothInfoViewFragment) frag).SetInfo(nowItem);
				transaction.show(frag);
			} else {
				frag = new ClothInfoViewFragment();
				((ClothInfoViewFragment) frag).SetInfo(nowItem);
				transaction.add(R.id.fragment_area, frag, "ClothInfoViewFragment");
			}
			frag.setUserVisibleHint(true);
			// The back-stack entry named mNowFrag lets a back press or popBackStack undo the show
			// or the add.
			transaction.addToBackStack(mNowFrag);
			transaction.commit();
		}
	};

	View.OnClickListener CancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	};
}
