/*
 * Shows one user's runway posts in a one-column grid, along with that user's icon, name,
 * description and clothes counts, and opens the photo, link, comment and wardrobe screens from
 * taps. onActivityCreated starts a HandlerThread worker, binds the views and then loads the posts
 * stored locally. Server and database calls are posted to the worker's handler, and every view
 * change goes back through mUIHandler to the UI thread. Paging and pull-to-refresh only trigger a
 * sync through SyncUtils; the grid is redrawn later, when ReloadRunwayData reloads the local
 * posts.
 */
package com.zalratix.BonRack.Runway;

import Database.Data.Data;
import Database.Data.RunwayPostCommentData;
import Database.Data.RunwayPostData;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratix.BonRack.Closet.ClothesDataManager;
import com.zalratix.BonRack.Closet.WardrobeFragment;
import com.zalratix.BonRack.Friends.FacebookManager;
import com.zalratix.BonRack.GlobalAccessSingleton;
import com.zalratix.BonRack.R;
import com.zalratix.BonRack.library.CallbackListener;
import com.zalratix.BonRack.widget.CustomUserLayout;
import com.zalratix.BonRack.widget.ListAdapter;
import com.zalratix.BonRack.widget.RunwayPostGridViewFactory;

import java.util.ArrayList;

import library.DBFormatTime;
import library.TrackedFragment;

import service.sync.SyncUtils;

public class RunwayUserFragment extends TrackedFragment implements CallbackListener.RunwayPostCallbackListener, CallbackListener.PostLinkViewPageCallbackListener, CallbackListener.PostPhotoViewPageCallbackListener, SwipeRefreshLayout.OnRefreshListener {
	
	public static final String mNowFrag = "RunwayUserFragment";
	/**
	 * Name given to the worker HandlerThread made in CreateThread.
	 */
	private final String ThreadStr = "com.zalratix.BonRack.Runway.RunwayUserFragment";
	/**
	 * Set through SetInfo. It must be set before onActivityCreated, because the user info queries
	 * and the post load all read it.
	 */
	private String mUserId;
	/**
	 * Written on the worker thread by ShowUserName and read on the UI thread by the wardrobe
	 * button, so it stays null until that query has run.
	 */
	private String mUserName;
	private ListAdapter RunwayPostListViewAdapter; // adapter of the runway post grid
	/**
	 * Replaced on each LoadRunwayPostData. Its size sets the next page range and is compared with
	 * AskedCount.
	 */
	private ArrayList<RunwayPostData> mRunwayPostArray;
	/**
	 * Root view from onCreateView; SettingUI and its helpers look up every child view in it.
	 */
	private View v;
	
	private Activity mActivity;
	private GridView mGridView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	
	private CustomUserLayout mUserIcon;
	private TextView mUserNameText;
	private TextView mUserComments;
	private TextView mItemCount;
	private TextView mTopsCount;
	private TextView mPantsCount;
	private TextView mDressCount;

	private int StartNo = 1; // first post index of the next load
	private int EndNo = 3; // last post index of the next load
	private int AddCount = 2; // extra posts requested per load
	private int AskedCount = -1; // posts loaded when a page was last asked for
	/**
	 * Written by ReloadRunwayData and captured by each grid update when that update is built.
	 */
	private boolean IsNewData = false;
	
	/**
	 * Made with the fragment and used to run view changes on the UI thread, whichever thread posts
	 * them.
	 */
	private Handler mUIHandler = new Handler();
	/**
	 * Fixed when the fragment is made and never changed here, so every paging sync and every
	 * refresh check uses that same moment.
	 */
	private String mQueryTime = DBFormatTime.DateToString(DBFormatTime.getNowTimeZoneDate(0.0F));
	/**
	 * Built on the first share tap and reused, so each branch sets its title, message and buttons
	 * again before showing.
	 */
	private AlertDialog.Builder mAlertDialog;
	
	/**
	 * Must be called before the fragment reaches onActivityCreated, since everything loaded there
	 * is keyed by this id.
	 */
	public void SetInfo(String UserId)
	{
		mUserId = UserId;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for dialogs, the grid adapter, the sharing manager and sync triggers.
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching, then kept in v so SettingUI can find its children.
		v = inflater.inflate(R.layout.frg_runway_user, container, false);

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
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		sendTrack("RunwayUserFragment", "View", GlobalAccessSingleton.getInstance().glMyConfig.mUserUID, 0L);
		
		// The order matters: SettingUI posts queries to mUpdateDataHandler and hands
		// mUpdateDataThread to the icon, so the thread must exist first. The posts load last
		// because UpdateRunwayPostListUI uses the adapter that SettingUI creates.
		CreateThread();
		SettingUI();
		RunwayPostDataProcess();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The worker is made again with the view. It ends once the work already queued on it is done.
		final HandlerThread UpdateDataThread = mUpdateDataThread;
		mUpdateDataHandler.post(new Runnable() {
			@Override
			public void run() {
				UpdateDataThread.quit();
			}
		});
	}

	@Override
	public void PostAuthorIconOnClick(String AuthorId) {

	}

	@Override
	public void ShareBtnOnClick(String PostId, String PostPhotoId, String PostTitle) {

		String PublicURL;
		String PhotoURL;
		
		if(mAlertDialog == null)
			mAlertDialog = new AlertDialog.Builder(mActivity);
		
		// Only three states are handled: 2 shows a no-connection error, 0 shares, and 1 asks for a
		// social login. Any other value does nothing.
		int ConnectionState = GlobalAccessSingleton.getInstance().glCheckConnectionState();
		
		if(ConnectionState == 2)
		{
			mAlertDialog.setTitle(mActivity.getString(R.string.Error));
			mAlertDialog.setMessage(mActivity.getString(R.string.No_connection));
			mAlertDialog.setPositiveButton(mActivity.getString(R.string.OKNoItem), null);
			mAlertDialog.show();
		}
		else if(ConnectionState == 0)
		{
			// The feed dialog gets the post's public page, its title and a thumbnail URL of its
			// photo.
			PublicURL = "http://www.app-site.example/runway/view/" + PostId;
			PhotoURL = GlobalAccessSingleton.getInstance().glAWSS3Accesss.GetRunwayPic(PostPhotoId, "Thumb");

			FacebookManager fbInstance = new FacebookManager(mActivity);
			fbInstance.publishFeedDialog(PostTitle, PublicURL, PhotoURL);
			
		}
		else if(ConnectionState == 1)
		{
			mAlertDialog.setTitle(mActivity.getString(R.string.No_connected_account));
			mAlertDialog.setMessage(mActivity.getString(R.string.Please_login_a_social_network_account_first));
			mAlertDialog.setPositiveButton(mActivity.getString(R.string.Login), null);
			mAlertDialog.setNegativeButton(mActivity.getString(R.string.Cancel), null);
			mAlertDialog.show();
		}
	}

	@Override
	public void PostPhotoPageItemOnClickListener(int MainPosition, int position) {
		Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag("RunwayPhotoFragment");
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		
		if(frag != null)
		{
			((RunwayPhotoFragment)frag).SetInfo(mRunwayPostArray.get(MainPosition));
			transaction.show(frag);
		}
		else
		{
			frag = new RunwayPhotoFragment();
			((RunwayPhotoFragment)frag).SetInfo(mRunwayPostArray.get(MainPosition));
			transaction.add(R.id.fragment_area, frag, "RunwayPhotoFragment");
		}
		frag.setUserVisibleHint(true);
		transaction.addToBackStack("RunwayUserFragment");
		transaction.commit();
	}

	@Override
	public void PostLinkPageItemOnClickListener(int MainPosition, int position) {
		ArrayList<String> ItemIds;
		ArrayList<String> OwnerIds;
		
		ItemIds = mRunwayPostArray.get(MainPosition).ClothesItemIds;
		OwnerIds = mRunwayPostArray.get(MainPosition).ClothesOwnerIds;
		
		Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag("PostLinkFragment");
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		
		if(frag != null)
		{
			((PostLinkFragment)frag).setPostLinkItem(ItemIds, OwnerIds);
			transaction.show(frag);
		}
		else
		{
			frag = new PostLinkFragment();
			((PostLinkFragment)frag).setPostLinkItem(ItemIds, OwnerIds);
			transaction.add(R.id.fragment_area, frag, "PostLinkFragment");
		}
		frag.setUserVisibleHint(true);
		transaction.addToBackStack("RunwayUserFragment");
		transaction.commit();
	}

	@Override
	public void BomToggleBtnOnClick(final String PostId) {
		mUpdateDataHandler.post(new Runnable() {
			
			@Override
			public void run() {

				// "0" is taken to mean the current user has no bon on this post. Any other value
				// is passed to the delete calls as the key of the bon to remove.
				String BonState = RunwayDataManager.CheckRunwayPostBonFromServer(PostId, GlobalAccessSingleton.getInstance().glMyConfig.mUserUID);
				if(BonState.equals("0"))
				{
					RunwayPostCommentData CommentData = new RunwayPostCommentData();
					CommentData.RunwayId = PostId;
					CommentData.UserId = GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
					CommentData.CommentTime = DBFormatTime.DateToString(DBFormatTime.getNowTimeZoneDate(0.0F));
					CommentData.CommentType = RunwayDataManager.CommentType_Bon;
					
					RunwayDataManager.WriteRunwayCommentToLocal(CommentData);
					UpdateRunwayPostListUI();

					// Written locally above, so only DynamoDB and the servlet remain.
					if (RunwayDataManager.StoreRunwayPostCommentToDynamoDB(CommentData))
						RunwayDataManager.StoreRunwayPostCommentToServer(CommentData);
					UpdateRunwayPostListUI();
				}
				else
				{
					RunwayDataManager.DeleteRunwayCommentToLocal(PostId, BonState, RunwayDataManager.CommentType_Bon);
					UpdateRunwayPostListUI();

					// Deleted locally above, so only DynamoDB and the servlet remain.
					if (RunwayDataManager.DeleteRunwayPostCommentToDynamoDB(PostId, BonState))
						RunwayDataManager.DeleteRunwayPostCommentFromServer(PostId, BonState);
					UpdateRunwayPostListUI();
				}
			}
		});
	}

	@Override
	public void CommentToggleBtnOnClick(String PostId) {
		Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag("PostCommentFragment");
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		
		if(frag != null)
		{
			((PostCommentFragment)frag).SetInfo(PostId, RunwayDataManager.CommentType_Comment);
			transaction.show(frag);
		}
		else
		{
			frag = new PostCommentFragment();
			((PostCommentFragment)frag).SetInfo(PostId, RunwayDataManager.CommentType_Comment);
			transaction.add(R.id.fragment_area, frag, "PostCommentFragment");
		}
		frag.setUserVisibleHint(true);
		transaction.addToBackStack("RunwayUserFragment");
		transaction.commit();
	}

	@Override
	public void PostLinkPagerOnClick() {

	}

	@Override
	public void RunwayAddLoadOldData() {

		// Example: with 5 posts loaded and AddCount 2, StartNo becomes 6 and EndNo 8.
		StartNo = mRunwayPostArray.size() + 1;
		EndNo = StartNo + AddCount;

		// While the list has not grown since the last page was asked for, it is not asked for
		// again: an empty last page ends the paging.
		if(GlobalAccessSingleton.getInstance().hasConnectivity() && AskedCount != mRunwayPostArray.size())
		{
			AskedCount = mRunwayPostArray.size();
			// The false flag marks a paging load; onRefresh passes true with a 0 to 0 range.
			SyncUtils.TriggerRunwayRefresh(mActivity, mQueryTime, mUserId, StartNo, EndNo, false);
		}
	}

	private Handler mUpdateDataHandler;
	private HandlerThread mUpdateDataThread;
	
	private void CreateThread()
	{
		mUpdateDataThread = new HandlerThread(ThreadStr);
		mUpdateDataThread.start();
		
		mUpdateDataHandler = new Handler(mUpdateDataThread.getLooper());
	}
	
	View.OnClickListener CancelImgBtnOnClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {

			// Pops one back stack entry, the one added when this screen was opened.
			getActivity().getSupportFragmentManager().popBackStack();
		}
	};
	
	View.OnClickListener UserClosetBtnOnClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			
			Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag("WardrobeFragment");
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			
			if(frag != null)
			{
				((WardrobeFragment)frag).SetInfo(mUserId, mUserName, true);
				transaction.show(frag);
			}
			else
			{
				frag = new WardrobeFragment();
				((WardrobeFragment)frag).SetInfo(mUserId, mUserName, false);
				transaction.add(R.id.fragment_area, frag, "WardrobeFragment");
			}
			frag.setUserVisibleHint(true);
			transaction.addToBackStack("RunwayUserFragment");
			transaction.commit();
		}
	};
	
	private void SettingUI()
	{
		ImageButton CancelBtn = (ImageButton)v.findViewById(R.id.RunwayUser_backbtn);
		CancelBtn.setOnClickListener(CancelImgBtnOnClick);
		
		SettingGridTableView();
		SettingUserInfoUI();
		ShowUserInfo();
		
		ImageButton mUserClosetBtn = (ImageButton)v.findViewById(R.id.viewusercloset_btn);
		mUserClosetBtn.setOnClickListener(UserClosetBtnOnClick);
		
		mSwipeRefreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.RunwayPost_SwipeRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
	}
	
	private void SettingGridTableView()
	{
		// The adapter builds its cells through the runway post factory and is set to one column,
		// so each post takes a full row.
		RunwayPostGridViewFactory mFactory = new RunwayPostGridViewFactory(mActivity, this);

		RunwayPostListViewAdapter = new ListAdapter((FragmentActivity)mActivity, this, true);
		RunwayPostListViewAdapter.SetFactoryMode(mFactory);
		RunwayPostListViewAdapter.mGridNumber = 1;
		
		mGridView = (GridView)v.findViewById(R.id.RunwayUser_GridView);
		mGridView.setAdapter(RunwayPostListViewAdapter);		
	}

	private void SettingUserInfoUI()
	{
		mUserIcon = (CustomUserLayout)v.findViewById(R.id.bonrack_user_icon);
		
		mUserNameText = (TextView)v.findViewById(R.id.UserName);
		mUserComments = (TextView)v.findViewById(R.id.UserComments);
		
		mItemCount = (TextView)v.findViewById(R.id.ItemCount);
		mTopsCount = (TextView)v.findViewById(R.id.TopsCount);
		mPantsCount = (TextView)v.findViewById(R.id.PantsCount);
		mDressCount = (TextView)v.findViewById(R.id.DressCount);
	}
	
	private void ShowUserInfo()
	{
		ShowUserIcon();
		ShowUserName();
		ShowUserDescribe();
		ShowCount();
	}
	
	/**
	 * Sizes the icon as a square one fifth of the window width; for example, 1080 px gives 216 px.
	 * The margins and centering are set on the same params object after ShowUserInfo and then
	 * applied to the icon.
	 */
	private void ShowUserIcon()
	{
		int IconWidth = (int)(GlobalAccessSingleton.getInstance().glWindows_Width/5.0f);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(IconWidth, IconWidth);
		mUserIcon.SetLayoutSize(IconWidth, mLayoutParams);
		
		// The icon receives the worker thread along with the user id, ahead of ShowUserInfo.
		mUserIcon.SetInfo(mUpdateDataThread, mUserId);
		mUserIcon.ShowUserInfo();

		mLayoutParams.leftMargin = 5;
		mLayoutParams.rightMargin = 5;
		mLayoutParams.topMargin = 5;
		mLayoutParams.bottomMargin = 5;
		mLayoutParams.gravity = Gravity.CENTER;
		mUserIcon.setLayoutParams(mLayoutParams);
	}
	
	private void ShowUserName()
	{
		// The name is fetched on the worker, then set on the view through UpdateUserInfoUI.
		mUpdateDataHandler.post(new Runnable() {
			
			@Override
			public void run() {

				mUserName = GlobalAccessSingleton.getInstance().glAWSDBAccessUserInfo.queryUserNameFromUID(mUserId);
				UpdateUserInfoUI(mUserNameText, mUserName);
			}
		});
	}
	
	private void ShowUserDescribe()
	{
		// Fetches the user's description on the worker and shows it the same way as the name.
		mUpdateDataHandler.post(new Runnable() {
			
			String Comments;
			
			@Override
			public void run() {
				Comments = GlobalAccessSingleton.getInstance().glAWSDBAccessUserInfo.queryUserCommentsFromUID(mUserId);
				UpdateUserInfoUI(mUserComments, Comments);
			}
		});
	}
	
	private void ShowCount()
	{
		ShowAllItemCount();
		ShowTopCount();
		ShowPantsCount();
		ShowDressCount();
	}
	
	private void ShowAllItemCount()
	{
		String Count = ClothesDataManager.GetUserClothesCountFromLoacl(mUserId);
		UpdateUserInfoUI(mItemCount, Count);

		mUpdateDataHandler.post(new Runnable() {

			String Count;

			@Override
			public void run() {
				Count = ClothesDataManager.GetUserClothesCountFromServer(mUserId);
				UpdateUserInfoUI(mItemCount, Count);
			}
		});
	}
	
	private void ShowTopCount()
	{
		String Count = ClothesDataManager.GetUserTypeClothesCountFromLocal(mUserId, "tops");
		UpdateUserInfoUI(mTopsCount, Count);

		mUpdateDataHandler.post(new Runnable() {
			
			String Count;

			@Override
			public void run() {
				Count = ClothesDataManager.GetUserClothesTypeCountFromServer(mUserId, "tops");
				UpdateUserInfoUI(mTopsCount, Count);
			}
		});
	}
	
	private void ShowPantsCount()
	{
		String Count = ClothesDataManager.GetUserTypeClothesCountFromLocal(mUserId, "pants");
		UpdateUserInfoUI(mPantsCount, Count);

		mUpdateDataHandler.post(new Runnable() {
			
			String Count;

			@Override
			public void run() {
				Count = ClothesDataManager.GetUserClothesTypeCountFromServer(mUserId, "pants");
				UpdateUserInfoUI(mPantsCount, Count);
			}
		});
	}
	
	private void ShowDressCount()
	{
		String Count = ClothesDataManager.GetUserTypeClothesCountFromLocal(mUserId, "dress");
		UpdateUserInfoUI(mDressCount, Count);

		mUpdateDataHandler.post(new Runnable() {
			
			String Count;

			@Override
			public void run() {
				Count = ClothesDataManager.GetUserClothesTypeCountFromServer(mUserId, "dress");
				UpdateUserInfoUI(mDressCount, Count);
			}
		});
	}
	
	private void UpdateUserInfoUI(final TextView UserInfoTextView, final String UserInfoValue)
	{
		mUIHandler.post(new Runnable(){
			
			TextView UITextView;
			String Value;
			
			@Override
			public void run() {
				UITextView.setText(Value);
			}
			
			public Runnable init(TextView UserInfoTextView, String UserInfoValue)
			{
				UITextView = UserInfoTextView;
				Value = UserInfoValue;
				
				return this;
			}
		}.init(UserInfoTextView, UserInfoValue));
	}
	
	private void RunwayPostDataProcess()
	{
		LoadRunwayPostData();
	}
	
	private void LoadRunwayPostData()
	{
		mRunwayPostArray = RunwayDataManager.GetAvailableUserRunwayPostFromLocal(mUserId);
		UpdateRunwayPostListUI();
		
		if(mRunwayPostArray.size() == 0) // nothing stored locally, request posts from the server
		{
			RunwayAddLoadOldData();
		}
	}
	
	private void UpdateRunwayPostListUI()
	{
		ArrayList<Data> DataArray = new ArrayList<Data>();
		
		for(int i = 0; i < mRunwayPostArray.size(); i ++)
		{
			DataArray.add(mRunwayPostArray.get(i));
		}
		
		mUIHandler.post(new Runnable(){

			ArrayList<Data> RunwayPostArray;
			boolean IsNewData;
			
			@Override
			public void run() {
				RunwayPostListViewAdapter.SetData(RunwayPostArray);
				
				// IsNewData is the fragment's flag as this update was made: the last
				// ReloadRunwayData call sets it for every later update, and a reload after this
				// update was made does not change it.
				if(IsNewData) // reattach the adapter instead of only notifying it
				{
					mGridView.setAdapter(RunwayPostListViewAdapter);
				}
				else
				{
					RunwayPostListViewAdapter.notifyDataSetChanged();
				}
			}
			
			public Runnable init(ArrayList<Data> DataArray, boolean NewData)
			{
				RunwayPostArray = DataArray;
				IsNewData = NewData;

				return this;
			}
		}.init(DataArray, IsNewData));
	}
	
	/**
	 * Entry point for a reload from outside; the flag decides whether the grid gets the adapter
	 * again or is only notified. One sync thread at a time sets it and makes its update with it.
	 */
	public synchronized void ReloadRunwayData(boolean IsNewData)
	{
		Log.d("BonRack", "RunwayUserFragment::ReloadRunwayData()");
		this.IsNewData = IsNewData;
		// Rereads the local posts that the sync has stored, with the flag already set for the
		// update this makes.
		LoadRunwayPostData();
	}

	@Override
	public void onRefresh() {
		
		mUpdateDataHandler.post(new Runnable() {

			ArrayList<RunwayPostData> NewPostArray;
			int NewPostCount;

			@Override
			public void run() {

				if (GlobalAccessSingleton.getInstance().hasConnectivity()) {
					NewPostArray = RunwayDataManager.GetUserNewRunwayPostListFromServer(mQueryTime, mUserId);
					NewPostCount = NewPostArray.size();
					
					if(NewPostCount > 0)
						SyncUtils.TriggerRunwayRefresh(mActivity, mQueryTime, mUserId, 0, 0, true);
				}

				// The refresh indicator belongs to the UI thread, so it is stopped through
				// mUIHandler, online or not.
				mUIHandler.post(new Runnable(){

					@Override
					public void run() {
						mSwipeRefreshLayout.setRefreshing(false);
					}
				});
			}
		});
	}
}
