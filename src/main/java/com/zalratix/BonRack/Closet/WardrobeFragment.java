/*
 * Shows one person's closet as a grid of clothing items of one selected type, for the signed-in
 * user or for another user whose id and name are passed in. After the activity is created, it
 * starts a background HandlerThread, sets up the top bar, bottom tabs, grid and type menu, then
 * loads items from the local database and asks for a sync of that owner's data. The owner fields
 * and the selected type index decide the title, which buttons appear and which items load, and
 * ChangeCloset runs the same setup again with new values. Tapping an item, adding a photo or
 * changing closet each adds another fragment to fragment_area on the back stack. UI work is posted
 * to a handler bound to the looper of the thread that constructs the fragment, while the worker
 * thread only looks up the owner's name.
 */
package com.zalratix.BonRack.Closet;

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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalratix.BonRack.Closet.Edit.ClothInfoViewFragment;
import com.zalratix.BonRack.Closet.Edit.CreateItemAdjustPhotoFragment;
import com.zalratix.BonRack.GlobalAccessSingleton;
import com.zalratix.BonRack.R;
import com.zalratix.BonRack.widget.CameraFragment;
import com.zalratix.BonRack.widget.ClothGridView;
import com.zalratix.BonRack.widget.ClothGridViewFactory;
import com.zalratix.BonRack.widget.ListAdapter;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

import library.BottomTabFragment;

import service.sync.SyncUtils;

public class WardrobeFragment extends BottomTabFragment {

	/**
	 * Name given to the background HandlerThread made in CreateThread.
	 */
	private final String ThreadStr = "com.zalratix.BonRack.Closet.WardrobeFragment";
	// Tags of the cloth type buttons are CLOSET_BASE_TAG + type index
	private final int CLOSET_BASE_TAG = 1000;
	/**
	 * Tag of the area around the type buttons, so a tap there only closes the menu. Button tags
	 * decode as tag minus 1000, so 1001 gives type index 1.
	 */
	private final int CLOSET_NONE_TAG = 9999;
	private View mRootView;

	private TextView mTopBar_TitleLabel;
	private Button mTopBar_LeftBtn;
	private Button mTopBar_RightBtn;
	private ImageView mTopBar_Icon;

	private FrameLayout mClothTypeSelectFrameLayout;

	private ImageButton mMenuBtn;

	private RadioGroup mBottomTabGroup;

	private GridView mGridView;
	private ListAdapter mAdapter;
	private ArrayList<ClothItemData> mClothItemsArray;
	/**
	 * Index into both LocalDBAccess_Clothes.getTypes() and getTypesForUI(). The default 0 is the
	 * type whose button carries tag 1000.
	 */
	private int mSelectItemType = 0;

	private Handler mUpdateDataHandler;
	private HandlerThread mUpdateDataThread;

	private Activity mActivity;

	private String mWardrobeOwnerId;
	private String mWardrobeOwnerName;
	/**
	 * When true, the top bar shows the add and change-closet buttons and the bottom tabs are
	 * visible. When false, only a cancel button is shown.
	 */
	private boolean mIsOwnerCloset = true;

	/**
	 * A null id or name falls back to the signed-in user's config values. This must run before
	 * onActivityCreated, because the title code calls equals on mWardrobeOwnerId. FragExist true
	 * means the view already exists, so the closet reloads at once and keeps the current type.
	 * Otherwise onActivityCreated does the loading.
	 */
	public void SetInfo(String UserId, String UserName, boolean FragExist) {

		if (UserId == null)
		{
			mWardrobeOwnerId = GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
		}
		else
		{
			mWardrobeOwnerId = UserId;
		}

		if (UserName == null)
		{
			mWardrobeOwnerName = GlobalAccessSingleton.getInstance().glMyConfig.mName;
		}
		else
		{
			mWardrobeOwnerName = UserName;
		}

		if (mWardrobeOwnerId.equals(GlobalAccessSingleton.getInstance().glMyConfig.mUserUID))
		{
			mIsOwnerCloset = true;
		}
		else
		{
			mIsOwnerCloset = false;
		}

		if (FragExist == true)
		{
			ChangeCloset(mWardrobeOwnerId, mWardrobeOwnerName, mSelectItemType);
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for database access and the adapter. SettingGridTableView casts it to
		// FragmentActivity, so the host must be one.
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.frg_closet, container, false);
		return mRootView;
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
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The worker thread is made again with the view, in onActivityCreated.
		mUpdateDataThread.quit();
	}

	/**
	 * The thread comes first because ChangeCloset posts to mUpdateDataHandler. The UI comes before
	 * the data because loading fills mAdapter, which SettingGridTableView creates.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		CreateThread();

		SettingUI();

		ClothesDataProcess();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Same request code that pictureSourceOnClick passes to startActivityForResult for the
		// library choice.
		if (requestCode == GlobalAccessSingleton.getInstance().TAG_SELECT_IAMGE)
		{
			if(Activity.RESULT_OK == resultCode)
			{
				try
				{
					Uri photoUri = data.getData();
					InputStream inputStream = getActivity().getContentResolver().openInputStream(photoUri);
					BitmapFactory.Options options = new BitmapFactory.Options();
					// False means the full bitmap is decoded, not just its size.
					options.inJustDecodeBounds = false;
					Bitmap origphoto = BitmapFactory.decodeStream(inputStream, null, options);
					// A file that is not a picture decodes to null: there is nothing to adjust.
					if (origphoto != null)
					{
						SetNewPicture(origphoto);
					}
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
					Log.e("BonRack", "WardrobeFragment::onActivityResult(), FileNotFoundException : " + e.getMessage());
				}
			}
		}
	}

	/**
	 * Gives the fragment a background looper for work off the UI thread. It is quit in
	 * onDestroyView and made again with each new view.
	 */
	private void CreateThread() {

		mUpdateDataThread = new HandlerThread(ThreadStr);
		mUpdateDataThread.start();
		mUpdateDataHandler = new Handler(mUpdateDataThread.getLooper());
	}

	private void SettingUI() {
		SettingTopBar();
		SettingBottomFocusTag();
		SettingGridTableView();
		SettingClothTypeMenu();
	}

	/**
	 * Each view is looked up only when its field is still null, so later calls reuse the first
	 * lookup.
	 */
	private void SettingTopBar() {
		if (mTopBar_LeftBtn == null)
		{
			mTopBar_LeftBtn = (Button)mRootView.findViewById(R.id.topbar_leftbtn);
		}

		if (mTopBar_RightBtn == null)
		{
			mTopBar_RightBtn = (Button)mRootView.findViewById(R.id.topbar_rightbtn_1);
		}

		if (mTopBar_Icon == null)
		{
			mTopBar_Icon = (ImageView)mRootView.findViewById(R.id.topbar_icon);
		}
		mTopBar_Icon.setVisibility(View.GONE);

		SettingTopBar_Title();

		// In the owner's own closet, the left button opens the photo-source dialog and the right
		// one opens the closet picker. Otherwise the left button pops the back stack.
		if (mIsOwnerCloset)
		{
			mTopBar_LeftBtn.setVisibility(View.VISIBLE);
			mTopBar_LeftBtn.setBackgroundResource(R.drawable.addcloth);
			mTopBar_LeftBtn.setOnClickListener(mCreateItemOnClickListener);

			mTopBar_RightBtn.setVisibility(View.VISIBLE);
			mTopBar_RightBtn.setText(R.string.ChangeCloset);
			mTopBar_RightBtn.setTextSize(20.f);
			mTopBar_RightBtn.setTextColor(Color.WHITE);
			mTopBar_RightBtn.setBackgroundColor(Color.TRANSPARENT);
			mTopBar_RightBtn.setOnClickListener(ChangeClosetOnClick);
		}
		else
		{
			mTopBar_LeftBtn.setVisibility(View.GONE);
			mTopBar_LeftBtn.setVisibility(View.VISIBLE);
			mTopBar_LeftBtn.setBackgroundResource(R.drawable.cancelbtn);
			mTopBar_LeftBtn.setOnClickListener(mCancelClickListener);

			mTopBar_RightBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * For the user's own closet the title is the "My" string followed by the type name. For
	 * another user it is the owner's name, then the _s string, then the type name.
	 */
	private void SettingTopBar_Title() {
		if (mTopBar_TitleLabel == null)
		{
			mTopBar_TitleLabel = (TextView)mRootView.findViewById(R.id.topbar_label);
		}

		// mSelectItemType must be a valid index into this list, or get throws.
		String ClosetType = LocalDBAccess_Clothes.getTypesForUI(mActivity).get(mSelectItemType);
		String TopBarTitle = getString(R.string.My);
		String.format("%s%s", TopBarTitle, ClosetType);

		if (mWardrobeOwnerId.equals(GlobalAccessSingleton.getInstance().glMyConfig.mUserUID))
		{
			TopBarTitle = getString(R.string.My);
			TopBarTitle = String.format("%s%s", TopBarTitle, ClosetType);
		}
		else
		{
			TopBarTitle = String.format("%s%s%s", mWardrobeOwnerName, getString(R.string._s), ClosetType);
		}
		mTopBar_TitleLabel.setText(TopBarTitle);

	}

	/**
	 * The closet radio button is registered with the base class only when the tab bar is shown.
	 */
	private void SettingBottomFocusTag() {

		if (mBottomTabGroup == null)
		{
			mBottomTabGroup = (RadioGroup)mRootView.findViewById(R.id.main_radiogroup);
		}

		if (mIsOwnerCloset)
		{
			mBottomTabGroup.setVisibility(View.VISIBLE);
			setTabIDAndTag(R.id.RadioBtnCloset, "WardrobeFragment");
		}
		else
		{
			mBottomTabGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * Button tags are 1000 for top, 1001 for pant and 1002 for dress. The surrounding area gets
	 * 9999. The menu frame starts hidden, and an alpha of 100 out of 255 makes the menu button's
	 * background translucent.
	 */
	private void SettingClothTypeMenu() {
		View mClothTypeSelectView = mRootView.findViewById(R.id.clothtype_selectarea);

		mMenuBtn = (ImageButton)mRootView.findViewById(R.id.clothtype_menubtn);
		mMenuBtn.getBackground().setAlpha(100);
		mMenuBtn.setOnClickListener(ClothTypeMenuOnClick);
		mMenuBtn.setImageDrawable(LocalDBAccess_Clothes.getTypesIcon(getActivity(), mSelectItemType));

		mClothTypeSelectFrameLayout = (FrameLayout)mRootView.findViewById(R.id.clothtype_selectareaframe);
		mClothTypeSelectFrameLayout.setVisibility(View.GONE);

		mClothTypeSelectView.setOnClickListener(ClothTypeSelectAreaOnClick);
		mClothTypeSelectView.setTag(Integer.valueOf(CLOSET_NONE_TAG));

		ImageButton dressBtn = (ImageButton)mRootView.findViewById(R.id.clothtype_dress);
		dressBtn.setTag(Integer.valueOf(CLOSET_BASE_TAG + 2));
		dressBtn.setOnClickListener(ClothTypeSelectAreaOnClick);

		ImageButton pantBtn = (ImageButton)mRootView.findViewById(R.id.clothtype_pant);
		pantBtn.setTag(Integer.valueOf(CLOSET_BASE_TAG + 1));
		pantBtn.setOnClickListener(ClothTypeSelectAreaOnClick);

		ImageButton topBtn = (ImageButton)mRootView.findViewById(R.id.clothtype_top);
		topBtn.setTag(Integer.valueOf(CLOSET_BASE_TAG + 0));
		topBtn.setOnClickListener(ClothTypeSelectAreaOnClick);
	}
	
	/**
	 * Each call builds a new factory and adapter, so ChangeCloset replaces the grid's adapter.
	 * mGridNumber is set to 4 before any data arrives.
	 */
	private void SettingGridTableView() {
		
		ClothGridViewFactory mFactory = new ClothGridViewFactory(mActivity);
		mFactory.mFlagTagTypeIndex = ClothGridView.ClothLayoutType_Closet;

		mAdapter = new ListAdapter((FragmentActivity) mActivity, this, false);
		mAdapter.SetFactoryMode(mFactory);
        mAdapter.mGridNumber = 4;

		mGridView = (GridView)mRootView.findViewById(R.id.gridview);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(mGridViewItemOnClickListener);
	}
	
	/**
	 * Local items are shown first, and then a sync is triggered for the same owner id.
	 */
	private void ClothesDataProcess() {
		
		Log.d("BonRack", "WardrobeFragment::ClothesDataProcess()");

		LoadClothesData();

		SyncUtils.TriggerRefresh(mActivity, mWardrobeOwnerId, 0);
	}

	/**
	 * The type index is turned into its database type string, and that owner's available items of
	 * that type are read from the local store.
	 */
	public void LoadClothesData() {

		mClothItemsArray = ClothesDataManager.GetAvailableClothItemsByTypeFromLocal(mWardrobeOwnerId, LocalDBAccess_Clothes.getTypes().get(mSelectItemType));

		UpdateClothGridUI();
	}

	/**
	 * mIsOwnerCloset is not recomputed here and keeps the value set by SetInfo. The whole UI setup
	 * runs again, then the grid reloads and a sync starts.
	 */
	public void ChangeCloset(String UserId, String UserName, int ItemType) {

		mWardrobeOwnerId = UserId;
		mWardrobeOwnerName = UserName;
		mSelectItemType = ItemType ;

		SettingTopBar_Title();
		SettingTopBar();
		SettingBottomFocusTag();
		SettingGridTableView();
		SettingClothTypeMenu();

		ClothesDataProcess();

		// The title first shows the passed-in name. The worker thread then queries the name for
		// the id, and the title is rebuilt on the UI handler once the query returns.
		mUpdateDataHandler.post(new Runnable() {
			@Override
			public void run() {

				mWardrobeOwnerName = GlobalAccessSingleton.getInstance().glAWSDBAccessUserInfo.queryUserNameFromUID(mWardrobeOwnerId);

				mUIHandler.post(new Runnable() {
					@Override
					public void run() {

						SettingTopBar_Title();
					}
				});
			}
		});
	}

	/**
	 * Copies the items into an ArrayList of Data because SetData takes that type. The work is
	 * posted to the UI handler so callers on any thread can use it, and an empty result gives an
	 * empty grid.
	 */
	private void UpdateClothGridUI() {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<Data> DataArray = new ArrayList<Data>();

				for (int i = 0; i < mClothItemsArray.size(); i++)
				{
					DataArray.add(mClothItemsArray.get(i));
				}
				mAdapter.SetData(DataArray);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Created with the fragment, so it is bound to the looper of the constructing thread.
	 */
	private Handler mUIHandler = new Handler();

	/**
	 * The order of the items matters: pictureSourceOnClick treats index 0 as the camera and index
	 * 1 as the library.
	 */
	View.OnClickListener mCreateItemOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String[] items = {getString(R.string.Camera), getString(R.string.Select_from_Library)};
			AlertDialog.Builder photoSourceAlertDialog = new AlertDialog.Builder(getActivity());
			photoSourceAlertDialog.setTitle(getString(R.string.Select_photo_for_closet));
			photoSourceAlertDialog.setItems(items, pictureSourceOnClick);
			photoSourceAlertDialog.setNeutralButton(getString(R.string.Cancel), null);
			photoSourceAlertDialog.show();
		}
	};

	/**
	 * Opens the picker in name-only mode with the current type. The picker is added rather than
	 * swapped in, so this fragment stays underneath and comes back on back.
	 */
	View.OnClickListener ChangeClosetOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Fragment frag = new ClosetPickerFragment();
			((ClosetPickerFragment)frag).setInfo(mSelectItemType, ClosetPickerFragment.MODE_ONLY_NAME, "WardrobeFragment");
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.fragment_area, frag);
			transaction.addToBackStack("WardrobeFragment");
			transaction.commit();
		}
	};

	View.OnClickListener mCancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d("BonRack", "WardrobeFragment::mCancelClickListener()");
			getActivity().getSupportFragmentManager().popBackStack();
		}
	};

	View.OnClickListener ClothTypeMenuOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			if (mClothTypeSelectFrameLayout.getVisibility() == View.GONE)
			{
				mClothTypeSelectFrameLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				mClothTypeSelectFrameLayout.setVisibility(View.GONE);
			}

		}
	};

	View.OnClickListener ClothTypeSelectAreaOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
	
			// Every view wired to this listener had an Integer tag set in SettingClothTypeMenu.
			// For example, tag 1002 minus 1000 gives type 2, and choosing the type already shown
			// skips the reload. The menu closes in every case.
			int nowTag = (Integer)v.getTag();
			if (nowTag != CLOSET_NONE_TAG)
			{
				int iNewType = (nowTag - CLOSET_BASE_TAG);

				if (iNewType != mSelectItemType)
				{
					mSelectItemType = iNewType;
					LoadClothesData();
					SettingTopBar_Title();
					mMenuBtn.setImageDrawable(LocalDBAccess_Clothes.getTypesIcon(getActivity(), mSelectItemType));
				}
			}

			mClothTypeSelectFrameLayout.setVisibility(View.GONE);
		}
	};

	AdapterView.OnItemClickListener mGridViewItemOnClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The cast needs the grid's item views to be the ClothGridView instances built by the
			// adapter's factory.
			ClothGridView nowClothView = (ClothGridView)view;

			ClothItemData nowItem = nowClothView.getClothData();

			Fragment frag = new ClothInfoViewFragment();
			((ClothInfoViewFragment)frag).SetInfo(nowItem);
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			// Added under the tag "ClothInfoViewFragment" so it can be found again by tag.
			transaction.add(R.id.fragment_area, frag, "ClothInfoViewFragment");
			transaction.addToBackStack("WardrobeFragment");
			transaction.commit();
		}
	};

	DialogInterface.OnClickListener pictureSourceOnClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the index of the chosen dialog item. Any other value does nothing.
			switch (which)
			{
			case 0:
				Fragment frag = new CameraFragment();
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				transaction.add(R.id.fragment_area, frag);
				transaction.addToBackStack("WardrobeFragment");
				transaction.commit();
				break;
			case 1:
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// The picked image comes back through onActivityResult.
				startActivityForResult(Intent.createChooser(intent, "Select Image"), GlobalAccessSingleton.getInstance().TAG_SELECT_IAMGE);
				break;
			}
		}
	};

	/**
	 * Needs a non-null bitmap, since its size is logged first. The transaction is posted to the UI
	 * handler so the method can be called from any thread, and the adjust-photo fragment gets the
	 * bitmap before it is added.
	 */
	public void SetNewPicture(final Bitmap bitmapPicture) {
		Log.d("BonRack", "WardrobeFragment::setNewPicture(), bitmapPicture.getWidth() = " + bitmapPicture.getWidth() + ", height = " + bitmapPicture.getHeight());
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				Fragment frag = new CreateItemAdjustPhotoFragment();
				((CreateItemAdjustPhotoFragment)frag).setPicture(bitmapPicture);
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				transaction.add(R.id.fragment_area, frag);
				transaction.addToBackStack("WardrobeFragment");
				transaction.commit();
			}
		});
	}
}
