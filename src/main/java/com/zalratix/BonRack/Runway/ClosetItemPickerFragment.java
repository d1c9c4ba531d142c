/*
 * A picker screen lists the clothing items in one user's closet, filtered by cloth type, and lets
 * the user tick items and hand the chosen set back to the host activity. On activity creation it
 * binds the host as the selection callback, starts a background HandlerThread, sets up the top
 * bar, grid and type menu, then loads local items and triggers a server sync. Grid taps toggle
 * entries in a shared map of item id to owner user id; the Add button passes that map to the host
 * and pops the back stack. SetInfo must run before onActivityCreated, because the title setup
 * calls equals on the owner id. Grid and title updates are posted to a Handler created along with
 * the fragment.
 */
package com.zalratix.BonRack.Runway;

import Database.Data.ClothItemData;
import Database.Data.Data;
import Database.LocalDBAccess_Clothes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalratix.BonRack.Closet.ClosetPickerFragment;
import com.zalratix.BonRack.Closet.ClothesDataManager;
import com.zalratix.BonRack.Closet.Edit.CreateItemAdjustPhotoFragment;
import com.zalratix.BonRack.GlobalAccessSingleton;
import com.zalratix.BonRack.R;
import com.zalratix.BonRack.library.CallbackListener;
import com.zalratix.BonRack.widget.CameraFragment;
import com.zalratix.BonRack.widget.ClothGridView;
import com.zalratix.BonRack.widget.ClothGridViewFactory;
import com.zalratix.BonRack.widget.ListAdapter;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import library.TrackedFragment;

import service.sync.SyncUtils;

/**
 * The host activity must implement ItemLinkSelectedCallbackListener, otherwise BuildListener
 * throws ClassCastException during onActivityCreated.
 */
public class ClosetItemPickerFragment extends TrackedFragment{

	// Callback
	private CallbackListener.ItemLinkSelectedCallbackListener mListener;
	
	// Data
	private String mWardrobeOwnerId;
	/**
	 * Besides SetInfo and ChangeCloset, this is overwritten by the background user-name query that
	 * ChangeCloset posts.
	 */
	private String mWardrobeOwnerName;
		
	// UI
	private Activity mActivity;
	/**
	 * Root view inflated in onCreateView; every findViewById in the Setting methods goes through
	 * it, so those methods only work once the view exists.
	 */
	private View v;
	
	private Button mTopBar_LeftBtn;
	private Button mTopBar_RightBtn;
	private ImageButton mMenuBtn;
	private RadioGroup mBottomTabGroup;
	private TextView mTopBar_TitleLabel;
	private FrameLayout mClothTypeSelectFrameLayout;
	
	private ImageView mTopBar_Icon;
	private GridView mGridView;
	private ListAdapter mAdapter;
	private ArrayList<ClothItemData> mClothItemsArray;

	// Thread
	private final String ThreadStr = "com.zalratix.BonRack.Closet.WardrobeFragment";
	/**
	 * Worker thread and its handler are created once in CreateThread; ChangeCloset posts to
	 * mUpdateDataHandler, so it needs CreateThread to have run first.
	 */
	private HandlerThread mUpdateDataThread;
	private Handler mUpdateDataHandler;
	
	
	/**
	 * Each cloth-type button is tagged with this base plus its type index, so the pant button's
	 * tag 1001 decodes to type 1 in ClothTypeSelectAreaOnClick.
	 */
	private final int CLOSET_BASE_TAG = 1000;
	/**
	 * Tag of the backdrop area; tapping it only closes the type menu without changing the type.
	 */
	private final int CLOSET_NONE_TAG = 9999;
	
	/**
	 * Keyed by item id with the owner's user id as value, in the order items were picked. SetInfo
	 * replaces it with the caller's map object, so later toggles write straight into that same
	 * map.
	 */
	private LinkedHashMap<String, String> mSelectedItemList = new LinkedHashMap<String, String>();	
	/**
	 * Index into both LocalDBAccess_Clothes.getTypes() and getTypesForUI(); 0 matches the top
	 * button's tag.
	 */
	private int mSelectItemType = 0;
	private boolean mIsOwnerCloset = true;
	
	// Handler
	private Handler mUIHandler = new Handler();
	
	/**
	 * A null id or name falls back to the current user's config. FragExist means the view is
	 * already built, so ChangeCloset refreshes at once; otherwise the stored values are picked up
	 * by onActivityCreated.
	 */
	public void SetInfo(String UserId, String UserName, boolean FragExist, LinkedHashMap<String, String> selectedItemList) {		
		if(UserId == null)
			mWardrobeOwnerId = GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
		else
			mWardrobeOwnerId = UserId;
		
		if(UserName == null)
			mWardrobeOwnerName = GlobalAccessSingleton.getInstance().glMyConfig.mName;
		else
			mWardrobeOwnerName =  UserName;
		
		// The closet counts as the owner's only when its id equals the logged-in user's id.
		if(mWardrobeOwnerId.equals(GlobalAccessSingleton.getInstance().glMyConfig.mUserUID)) 
			mIsOwnerCloset = true;
		else
			mIsOwnerCloset = false;
		
		mSelectedItemList = selectedItemList;
		if(FragExist) 
			ChangeCloset(mWardrobeOwnerId, mWardrobeOwnerName, mSelectItemType);	
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		this.mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
				
		v = inflater.inflate(R.layout.frg_closet, container, false);
		
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();		

	}
	
	@Override
	public void onStop() {	
		super.onStop();
	}

	@Override
	public void onResume(){
		super.onResume();
	}

	/**
	 * Order matters: the listener and worker thread must exist before anything uses them, and
	 * SettingGridTableView must create the adapter before ClothesDataProcess feeds it data.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		BuildListener();
		
		CreateThread();
		
		SettingUI();
		
		ClothesDataProcess();		
	}	

	/**
	 * Handles the gallery result requested by pictureSourceOnClick case 1; any other request code
	 * or a non-OK result is ignored. The full-size bitmap is decoded and handed to SetNewPicture.
	 */
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data){
		if(requestCode == GlobalAccessSingleton.getInstance().TAG_SELECT_IAMGE)
		{
			if(Activity.RESULT_OK == resultCode) //ok
			{
				try
				{
					//Get Image 
					Uri photoUri = data.getData();
					InputStream is = getActivity().getContentResolver().openInputStream(photoUri);

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					Bitmap origphoto = BitmapFactory.decodeStream(is, null, options);

					//Enter Adjust
					SetNewPicture(origphoto);
				}
				catch(FileNotFoundException e)
				{
					e.printStackTrace();
					Log.e("BonRack", "WardrobeFragment::onActivityResult(), FileNotFoundException : " + e.getMessage());
				}
			}
		}
	}
	
	/**
	 * A failed cast is rethrown with a message naming the host activity and the interface it must
	 * implement.
	 */
	private void BuildListener()
	{
		try {
			mListener = (CallbackListener.ItemLinkSelectedCallbackListener) mActivity;
	    } catch (ClassCastException e) {
	      throw new ClassCastException(mActivity.toString() + " must implement ItemLinkSelectedCallbackListener");
	    }
	}
	
	private void CreateThread()
	{
		mUpdateDataThread = new HandlerThread(ThreadStr);		
		mUpdateDataThread.start();
		mUpdateDataHandler = new Handler(mUpdateDataThread.getLooper());	
	}
	
	private void SettingUI()
	{
		SettingTopBar();
		
		SettingBottomFocusTag();
		
		SettingGridTableView();
		
		SettingClothTypeMenu();
	}
	
	/**
	 * The null checks mean each view is looked up only once; repeated calls from ChangeCloset just
	 * reapply visibility, text, styling and listeners.
	 */
	private void SettingTopBar()
	{
		if(mTopBar_LeftBtn == null)
			mTopBar_LeftBtn = (Button) v.findViewById(R.id.topbar_leftbtn);
		if(mTopBar_RightBtn == null)
			mTopBar_RightBtn = (Button) v.findViewById(R.id.topbar_rightbtn_1);		
		if(mTopBar_Icon == null)
			mTopBar_Icon = (ImageView) v.findViewById(R.id.topbar_icon);
	
		mTopBar_Icon.setVisibility(View.GONE);		
				
		SettingTopBar_Title();
		
		mTopBar_LeftBtn.setVisibility(View.VISIBLE);
		mTopBar_LeftBtn.setText(R.string.Add);
		mTopBar_LeftBtn.setTextSize(20);
		mTopBar_LeftBtn.setTextColor(Color.WHITE);
		mTopBar_LeftBtn.setBackgroundColor(Color.TRANSPARENT);	
		mTopBar_LeftBtn.setOnClickListener(AddToLinkItemOnClick);
	
		mTopBar_RightBtn.setVisibility(View.VISIBLE);
		mTopBar_RightBtn.setText(R.string.ChangeCloset);
		mTopBar_RightBtn.setTextSize(20);
		mTopBar_RightBtn.setTextColor(Color.WHITE);
		mTopBar_RightBtn.setBackgroundColor(Color.TRANSPARENT);
		mTopBar_RightBtn.setOnClickListener(ChangeClosetOnClick);
	}
	

	private void SettingTopBar_Title()
	{
		if(mTopBar_TitleLabel == null)
			mTopBar_TitleLabel = (TextView) v.findViewById(R.id.topbar_label);
		
		// Top Bar Content
		LocalDBAccess_Clothes localDBAccess_Clothes = GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes;
		// The title joins an owner prefix and the type label picked by mSelectItemType: "My" plus
		// the type for the user's own closet, otherwise the owner's name, the R.string._s text,
		// then the type.
		String ClosetType = LocalDBAccess_Clothes.getTypesForUI(mActivity).get(mSelectItemType);	
		String OwnerName = getString(R.string.My);
		String TopBarTitle = String.format("%s%s", OwnerName, ClosetType);

		if(mWardrobeOwnerId.equals(GlobalAccessSingleton.getInstance().glMyConfig.mUserUID))
		{
			OwnerName = getString(R.string.My);
			TopBarTitle = String.format("%s%s", OwnerName, ClosetType);				
		}
		else
		{
			TopBarTitle = String.format("%s%s%s", mWardrobeOwnerName, getString(R.string._s), ClosetType);	
		}		
		mTopBar_TitleLabel.setText(TopBarTitle);
	}
	
	/**
	 * Whatever the mIsOwnerCloset branch chooses, the final call leaves the tab group GONE.
	 */
	private void SettingBottomFocusTag()
	{
		if(mBottomTabGroup == null)
			mBottomTabGroup = (RadioGroup) v.findViewById(R.id.main_radiogroup);	
		
		if(mIsOwnerCloset)
		{			
			mBottomTabGroup.setVisibility(View.VISIBLE);
		}
		else
		{
			mBottomTabGroup.setVisibility(View.GONE);
		}
		
		// The bottom tab bar is always hidden in this picker
		mBottomTabGroup.setVisibility(View.GONE);
	}

	/**
	 * Wires the type menu: the menu button toggles the frame, and the backdrop plus the three type
	 * buttons all share one listener that tells them apart by tag.
	 */
	private void SettingClothTypeMenu()
	{	
		View mClothTypeSelectView = v.findViewById(R.id.clothtype_selectarea);
		mMenuBtn = (ImageButton) v.findViewById(R.id.clothtype_menubtn);			
		// Alpha 100 out of 255 makes the menu button's background partly see-through over the
		// grid.
		mMenuBtn.getBackground().setAlpha(100);
		mMenuBtn.setOnClickListener(ClothTypeMenuOnClick);
		mMenuBtn.setImageDrawable(LocalDBAccess_Clothes.getTypesIcon(getActivity(), mSelectItemType));	
		
		mClothTypeSelectFrameLayout = (FrameLayout) v.findViewById(R.id.clothtype_selectareaframe);
		mClothTypeSelectFrameLayout.setVisibility(View.GONE);
		mClothTypeSelectView.setOnClickListener(ClothTypeSelectAreaOnClick);
		mClothTypeSelectView.setTag(CLOSET_NONE_TAG);
		
		ImageButton dressBtn = (ImageButton) v.findViewById(R.id.clothtype_dress);
		dressBtn.setTag(CLOSET_BASE_TAG + 2);
		dressBtn.setOnClickListener(ClothTypeSelectAreaOnClick);
		
		ImageButton pantBtn = (ImageButton) v.findViewById(R.id.clothtype_pant);
		pantBtn.setTag(CLOSET_BASE_TAG + 1);
		pantBtn.setOnClickListener(ClothTypeSelectAreaOnClick);
		
		ImageButton topBtn = (ImageButton) v.findViewById(R.id.clothtype_top);
		topBtn.setTag(CLOSET_BASE_TAG + 0);
		topBtn.setOnClickListener(ClothTypeSelectAreaOnClick);
	}
	
	/**
	 * A new factory and adapter are built on every call, so after ChangeCloset the grid starts
	 * empty until LoadClothesData posts fresh data. The factory uses the runway-select layout, and
	 * the adapter is given 4 columns.
	 */
	private void SettingGridTableView()
	{
		ClothGridViewFactory mFactory = new ClothGridViewFactory(mActivity);
		mFactory.mFlagTagTypeIndex = ClothGridView.ClothLayoutType_RunwaySelect;
			
		mAdapter = new ListAdapter((FragmentActivity) mActivity, this, false);
		mAdapter.SetFactoryMode(mFactory);
		mAdapter.mGridNumber = 4;				//TODO:	change mGridNumber by screen size
		
		mGridView = (GridView) v.findViewById(R.id.gridview);		
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(mGridViewItemOnClickListener);		
	}


	/**
	 * Local data is shown first so the grid fills without waiting; the sync for this owner is
	 * triggered without any callback here, so its results only show on a later load.
	 */
	private void ClothesDataProcess()
	{
		Log.d("BonRack", "WardrobeFragment::ClothesDataProcess()");
		
		// Show current local data
		LoadClothesData();
				
		// Trigger sync from server to download server data
		SyncUtils.TriggerRefresh(mActivity, mWardrobeOwnerId, 0); //TODO: add sync start & end listener here
	}
	
	/**
	 * Reads the owner's available items of the current type string from the local store, marks any
	 * already in the selection map, then posts the grid refresh.
	 */
	public void LoadClothesData()
	{
		mClothItemsArray = ClothesDataManager.GetAvailableClothItemsByTypeFromLocal(mWardrobeOwnerId, LocalDBAccess_Clothes.getTypes().get(mSelectItemType));	
		UpdateClothGridUI();
	}
	
	/**
	 * Swaps the closet owner and type, rebuilds every UI section and reloads data, then fetches
	 * the owner's display name on the worker thread.
	 */
	public void ChangeCloset(String UserId, String UserName, int ItemType)
	{
		mWardrobeOwnerId = UserId;
		mWardrobeOwnerName = UserName;
		mSelectItemType = ItemType;
		
		// Reload UI
		SettingTopBar_Title();
		SettingTopBar();
		SettingBottomFocusTag();
		SettingGridTableView();
		SettingClothTypeMenu();
		
		// Reload Data
		ClothesDataProcess();
		
		// The name query runs off the main thread; its result is applied by posting a title
		// refresh back to the UI handler, so the title first shows the passed name and then the
		// queried one.
		mUpdateDataHandler.post(new Runnable() {
            @Override
            public void run() {      
            	
            	mWardrobeOwnerName = GlobalAccessSingleton.getInstance().glAWSDBAccessUserInfo.queryUserNameFromUID(mWardrobeOwnerId);
            	
        		mUIHandler.post(new Runnable() {	//wait until server query
        			@Override
        			public void run() {
        				SettingTopBar_Title();
        			}
        		});
            }});
	}

	/**
	 * Selection flags are set at once, but the copy into a List of Data runs later on the UI
	 * handler, reading mClothItemsArray as it is at that moment.
	 */
	private void UpdateClothGridUI()
	{
		ProcessSelectItemData();
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<Data> DataArray = new ArrayList<Data>();		
				for(int i = 0; i < mClothItemsArray.size(); i++)
				{
					DataArray.add(mClothItemsArray.get(i));				
				}
				mAdapter.SetData(DataArray);
				mAdapter.notifyDataSetChanged();
			}			
		});		
	}
	
	/**
	 * Compares each item id with every selected key, so the work is items times selected entries;
	 * it only sets flags to true, and items not in the map keep the flag they had.
	 */
	private void ProcessSelectItemData()
	{
		for(int i = 0; i < mClothItemsArray.size(); i++)
		{
			for(Object key:mSelectedItemList.keySet())
			{			
				if(mClothItemsArray.get(i).mItemId.equals(key.toString()))
				{
					mClothItemsArray.get(i).mIsSelect = true;
					break;
				}				
			}
		}	
	}

	/**
	 * Opens the photo-adjust fragment over the fragment area with the given bitmap; the
	 * transaction is posted to the UI handler and added to the back stack, so Back returns here.
	 */
	public void SetNewPicture(final Bitmap bitmapPicture)
	{
		Log.d("BonRack", "WardrobeFragment::setNewPicture(), bitmapPicture.getWidth() = " + bitmapPicture.getWidth() +
										 ", height = " + bitmapPicture.getHeight());				
		
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				Fragment frag = new CreateItemAdjustPhotoFragment();
				((CreateItemAdjustPhotoFragment) frag).setPicture(bitmapPicture);
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction(); 
				transaction.add(R.id.fragment_area, frag);
				transaction.addToBackStack("WardrobeFragment");
				transaction.commit();								
			}});
	}	
	
	/**
	 * Offers two photo sources; their list positions 0 and 1 match the cases in
	 * pictureSourceOnClick.
	 */
	OnClickListener mCreateItemOnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v) {
			
			final String[] ListStr = {getString(R.string.Camera), getString(R.string.Select_from_Library)};
			AlertDialog.Builder photoSourceAlertDialog = new AlertDialog.Builder(getActivity());
			photoSourceAlertDialog.setTitle(getString(R.string.Select_photo_for_closet));
			photoSourceAlertDialog.setItems(ListStr, pictureSourceOnClick);
			photoSourceAlertDialog.setNeutralButton(getString(R.string.Cancel), null);
			photoSourceAlertDialog.show();
		}}; 
		
		/**
		 * Opens a ClosetPickerFragment in name-only mode on top of this one; it gets the current
		 * type index.
		 */
		OnClickListener ChangeClosetOnClick = new OnClickListener()
		{
			@Override
			public void onClick(View v) {
						
				Fragment frag = new ClosetPickerFragment();
				((ClosetPickerFragment) frag).setInfo(mSelectItemType, ClosetPickerFragment.MODE_ONLY_NAME, "ClosetItemPickerFragment");
				FragmentTransaction transaction = (getActivity()).getSupportFragmentManager().beginTransaction();
				transaction.add(R.id.fragment_area, frag);
				transaction.addToBackStack("ClosetItemPickerFragment");
				transaction.commit();
			}			
		};	
		
		/**
		 * Hands the whole selection map to the host, then pops the back stack to leave the picker.
		 */
		OnClickListener AddToLinkItemOnClick = new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				mListener.ItemLinkSelected(mSelectedItemList);
												
				(getActivity()).getSupportFragmentManager().popBackStack();			
			}	
		};
		
		
		/**
		 * Shows the type menu frame when it is GONE and hides it otherwise.
		 */
		OnClickListener ClothTypeMenuOnClick = new OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				if(mClothTypeSelectFrameLayout.getVisibility() == View.GONE)
					mClothTypeSelectFrameLayout.setVisibility(View.VISIBLE);
				else
					mClothTypeSelectFrameLayout.setVisibility(View.GONE);
			}
		};	
		
		/**
		 * For example, tapping the dress button gives tag 1002, so the new type is 2; data and
		 * title reload only when the type actually changes, and the menu closes in every case,
		 * backdrop taps included.
		 */
		OnClickListener ClothTypeSelectAreaOnClick = new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				int nowTag = (Integer) v.getTag();
				if(nowTag != CLOSET_NONE_TAG)
				{
					int iNewType = nowTag - CLOSET_BASE_TAG;	
					if(iNewType != mSelectItemType)
					{
						mSelectItemType = iNewType;
						
						// Reload Data
						LoadClothesData();
						
						SettingTopBar_Title();
						
						mMenuBtn.setImageDrawable(LocalDBAccess_Clothes.getTypesIcon(getActivity(), mSelectItemType));	
					}
				}
												
				mClothTypeSelectFrameLayout.setVisibility(View.GONE);		
			}
		};	
		
		/**
		 * Selection is decided by whether the item id is already a key in the map. The position
		 * indexes mClothItemsArray, which matches the adapter rows because the adapter was filled
		 * from it in the same order.
		 */
		OnItemClickListener mGridViewItemOnClickListener = new OnItemClickListener()
		{	@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				ClothGridView NowClothView = (ClothGridView) view;
				ClothItemData NowClothData = NowClothView.getClothData();
				
				// Already selected: clear the cell's tag and flag and drop the id; the else branch
				// adds the id with its owner's user id as value.
				if(mSelectedItemList.get(NowClothData.mItemId) != null)	//Origin Selected
				{
					NowClothView.changeTagState(false);
					mClothItemsArray.get(position).mIsSelect = false;			
					mSelectedItemList.remove(NowClothData.mItemId);
				}
				else //Add to List
				{
					NowClothView.changeTagState(true);
					mClothItemsArray.get(position).mIsSelect = true;			
					mSelectedItemList.put(NowClothData.mItemId, NowClothData.mUserId);	
				}
			}
		};
		
		/**
		 * which is the tapped row of the dialog list: 0 opens the camera fragment on the back
		 * stack, 1 starts the system image chooser, and any other value does nothing.
		 */
		DialogInterface.OnClickListener pictureSourceOnClick = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {	
				
				switch(which){
				case 0:
				// Camera
				{
					Fragment frag = new CameraFragment();
					FragmentTransaction transaction = (getActivity()).getSupportFragmentManager().beginTransaction();
					transaction.add(R.id.fragment_area, frag);
					transaction.addToBackStack("WardrobeFragment");
					transaction.commit();
				break;	}	
				case 1:
				// Open Photo library
				{	
					Intent intent = new Intent();
					intent.setType("image/*"); //set mime type to as image all format
					intent.setAction(Intent.ACTION_GET_CONTENT); //set action as get content according to mime type
					
					startActivityForResult(Intent.createChooser(intent, "Select Image"), GlobalAccessSingleton.getInstance().TAG_SELECT_IAMGE);//start activity 
				break;
				}
				default:
				break;
				}			
			}
		};


}
