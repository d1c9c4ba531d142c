/*
 * Shows one friend row: icon, name, clothes and outfit counts, plus closet, outfit and delete
 * buttons whose clicks report the friend to the hosting fragment's callbacks. ListAdapter calls
 * setFrag, setUI and SetLayoutSize once per new view, then setTag, setData and ShowData on every
 * bind. ShowData first fills in the values already at hand, then queues slower lookups on a
 * private HandlerThread and posts their results back through mUIHandler. Each ShowData rebuilds
 * the worker thread if it is missing, and the thread is quit once the last ShowData's queued work
 * has run.
 */
package com.zalratix.BonRack.widget;

import Database.Data.Data;
import Database.Data.FriendsData;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratix.BonRack.Closet.ClothesDataManager;
import com.zalratix.BonRack.GlobalAccessSingleton;
import com.zalratix.BonRack.Outfit.OutfitDataManager;
import com.zalratix.BonRack.R;
import com.zalratix.BonRack.library.CallbackListener;

public class FriendListView extends CustomAdapterView {

	/**
	 * Set from the fragment in BuildListener; every click listener below reports through it.
	 */
	private CallbackListener.FriendListCallbackListener mListener;
	private FriendsData mFriendRecord;
	public Button mUserDeleteBtn, mUserClosetBtn, mUserOutfitBtn;
	private LinearLayout mListUserInfoBtnLayout, mListUserTextInfoLayout;
	private TextView mListUserNameTextView, mListUserClothesCount, mListUserOutfitCount;
	private Fragment mFrag;
	private Context mMainContext;
	/**
	 * Id and name of the shown friend, replaced on each setData; the worker task in ShowUserName
	 * may later overwrite the name with the queried one.
	 */
	private String mFreidnId, mFriendName;
	private View mView;
	/**
	 * Full width passed to SetLayoutSize, not the per-column width; ShowData takes a fifth of it
	 * for the icon.
	 */
	private int mWidth = 0;
	private CustomUserLayout mListCustomUserLayout;
	
	/**
	 * Worker thread for slow lookups; null between the quit in QuitHandlerThreadWhenDone and the
	 * next ShowData.
	 */
	private HandlerThread mUpdateUIThread;	
	private Handler mUpdateUIHandler;
	private int mShowCount = 0;	// ShowData calls, so the thread ends after the last one's work

	/**
	 * Bound to the looper of the thread that constructs the view, and every view update from a
	 * worker task is posted through it.
	 */
	private Handler mUIHandler = new Handler();
	
	public FriendListView(Context NewContext) {
		super(NewContext);
		mMainContext = NewContext;
		
		BuildHandlerThread();
		
		BuildUIView();
	}
	
	public FriendListView(Context NewContext, AttributeSet attrs) {
		super(NewContext, attrs);
		mMainContext = NewContext;
		
		BuildHandlerThread();
		
		BuildUIView();
	}

	
	@Override
	public void setFrag(Fragment frag) {
		mFrag = frag;
		
		setUI();
		
		BuildListener();
	}
	
	/**
	 * Creates and starts the thread, and a handler on its looper, only where each is missing, so
	 * repeated calls reuse a running thread.
	 */
	private void BuildHandlerThread()
	{
		if(mUpdateUIThread == null)
		{
			mUpdateUIThread = new HandlerThread("com.zalratix.BonRack.weight.FriendListView.SyncData");
			mUpdateUIThread.start();
		}
		
		if(mUpdateUIHandler == null)
		{
			mUpdateUIHandler = new Handler(mUpdateUIThread.getLooper());
		}
	}

	// Once the work posted by the last ShowData is done, and no newer ShowData came on the UI
	// thread meanwhile, the thread ends; ShowData builds a new one.
	private void QuitHandlerThreadWhenDone()
	{
		// Each call takes the next number; the posted check quits the thread only if no later call
		// has taken a newer one.
		final int ShowCount = ++mShowCount;
		// Queued behind the name and count tasks, so the looper reaches it only after they finish.
		// Example: ShowData A takes 1, then B takes 2 before A's marker runs; A's check sees 1 !=
		// 2 and leaves the thread running, while B's sees 2 == 2 and quits it.
		mUpdateUIHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Hops to the handler thread of the view, so the counter check and the clearing of
				// the fields run on the same thread that calls ShowData and BuildHandlerThread.
				mUIHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (ShowCount == mShowCount)
						{
							// quit discards pending messages, which is why the counts must match
							// first: a newer ShowData would have queued its work behind this
							// marker.
							mUpdateUIThread.quit();
							mUpdateUIThread = null;
							mUpdateUIHandler = null;
						}
					}
				});
			}
		});
	}

	/**
	 * Inflates the row layout with this view as root, so mView is this view itself and
	 * findViewById searches its children.
	 */
	private void BuildUIView()
	{
		LayoutInflater mInflater = (LayoutInflater) mMainContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.view_list_friend, this);
	}
	
	/**
	 * A fragment that does not implement the callback interface fails here with a
	 * ClassCastException naming the context; a null fragment passes the cast and leaves mListener
	 * null.
	 */
	private void BuildListener()
	{
		try {
			mListener = (CallbackListener.FriendListCallbackListener) mFrag;
		} catch (ClassCastException e) {

			Log.e("BonRack", "FriendListView::BuildListener, ClassCastException = " + e.getMessage());
			throw new ClassCastException(mMainContext.toString()
					+ " must implement OnFriendListUIClickListener");
		}
	}

	@Override
	public View setUI()	
	{
		if(mListCustomUserLayout == null)
		{
			mListCustomUserLayout = (CustomUserLayout) mView.findViewById(R.id.friend_info_CustomUserLayout);
		}
		mListCustomUserLayout.setVisibility(View.VISIBLE);
		
		if(mFrag != null)
		{
			mListCustomUserLayout.setOnClickListener(mUserIconLayoutOnClickListener);
		}
		
		if(mListUserTextInfoLayout == null)
		{
			mListUserTextInfoLayout = (LinearLayout) mView.findViewById(R.id.friend_info_TextInfoLayout);
			mListUserTextInfoLayout.setVisibility(View.VISIBLE);				
		}

		if(mListUserInfoBtnLayout == null)
		{
			mListUserInfoBtnLayout = (LinearLayout) mView.findViewById(R.id.friend_info_BtnsLayout);			
		}

		if(mListUserNameTextView == null)
		{
			mListUserNameTextView = (TextView) mView.findViewById(R.id.friend_info_NameTextView);			
		}

		if(mListUserClothesCount == null)
		{
			mListUserClothesCount = (TextView) mView.findViewById(R.id.friend_info_ClosetCount);			
		}

		if(mListUserOutfitCount == null)
		{
			mListUserOutfitCount = (TextView) mView.findViewById(R.id.friend_info_OutfitCount);			
		}
		
		if(mUserClosetBtn == null)
		{
		    mUserClosetBtn = (Button) mView.findViewById(R.id.friend_info_ClosetBtn);
		    if(mFrag != null)
		    {
		    	mUserClosetBtn.setOnClickListener(mUserClosetBtnOnClickListener);
		    }
		}

		if(mUserOutfitBtn == null)
		{
		    mUserOutfitBtn = (Button) mView.findViewById(R.id.friend_info_OutfitBtn);
		    if(mFrag != null)
		    {
		    	mUserOutfitBtn.setOnClickListener(mUserOutfitBtnOnClickListener);
		    }
		}
		
		if(mUserDeleteBtn == null)
		{
			mUserDeleteBtn = (Button) mView.findViewById(R.id.friend_info_DeleteBtn);				
		}
		if(mFrag != null)
		{
			mUserDeleteBtn.setOnClickListener(mFriendRelationBtnOnClickListener);
		}	
		
		return mView;
	}
	
	@Override
	public void setTag(int position)
	{
		if(mListCustomUserLayout != null)
		{
			mListCustomUserLayout.setTag(position);
		}
		if(mUserClosetBtn != null)
		{
			mUserClosetBtn.setTag(position);
		}
		if(mUserOutfitBtn != null)
		{
			mUserOutfitBtn.setTag(position);
		}
		if(mUserDeleteBtn != null)
		{
			mUserDeleteBtn.setTag(position);
		}
	}
	
	@Override
	public void SetLayoutSize(int Width, int GridNumber)
	{
		mWidth = Width;
		int LayoutWidth;
		int LayoutHeight;
		// Integer division: a width of 720 with GridNumber 3 gives 240 per cell, while a
		// GridNumber of 0 throws ArithmeticException.
		LayoutWidth = Width/GridNumber;
		LayoutHeight = AbsListView.LayoutParams.WRAP_CONTENT;
		
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutWidth, LayoutHeight);
		this.setLayoutParams(layoutParams);

	}
	
	@Override
	public void setData(Data data)	
	{
		// Any Data that is not a FriendsData throws ClassCastException here; the friend id comes
		// from mUID2 and the shown name from mToName.
		mFriendRecord = (FriendsData) data;
		
		mFreidnId = ((FriendsData)data).mUID2;
		mFriendName = ((FriendsData)data).mToName;
	}

	@Override
	public void ShowData(int EditMode)
	{
		// Made again if it ended after the last ShowData's work (QuitHandlerThreadWhenDone).
		BuildHandlerThread();
		
		// A fifth of the full width, so a width of 720 gives a square icon of 144.
		int mUserIconWidth = (int) (mWidth/5.0f);

		ShowUserIcon(mUserIconWidth);
		
		ShowUserName();
		
		ShowUserOutfitCount();
		
		ShowUserClothesCount();
		
		// Must come after the three Show calls so that its marker is queued behind their worker
		// tasks.
		QuitHandlerThreadWhenDone();
		
		// 0: general mode, 1: edit mode
		if(EditMode == EditMode_General)
		{
			// In general mode the whole row is clickable and delete is hidden. In edit mode the
			// row click is removed, so only the buttons respond. Any other value leaves both as
			// they were.
			mView.setOnClickListener(mUserViewOnClickListener);
			mUserDeleteBtn.setVisibility(View.GONE);
		}
		else if(EditMode == EditMode_Edit)
		{
			mView.setOnClickListener(null);
			mUserDeleteBtn.setVisibility(View.VISIBLE);
		}
		
		
	}

	
	private void ShowUserIcon(int IconWidth)
	{
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(IconWidth, IconWidth);
		// Looks the layout up again instead of using the cached field, then hands it the current
		// worker thread and the friend id from the record set by setData.
		mListCustomUserLayout = (CustomUserLayout) mView.findViewById(R.id.friend_info_CustomUserLayout);
		mListCustomUserLayout.SetLayoutSize(IconWidth, mLayoutParams);
		mListCustomUserLayout.SetInfo(mUpdateUIThread, mFriendRecord.mUID2);
		mListCustomUserLayout.ShowUserInfo();	
		// The margins and gravity go onto the same params object after SetLayoutSize has received
		// it, and that object is then applied to the layout below.
		mLayoutParams.leftMargin = 5;
		mLayoutParams.rightMargin = 5;
		mLayoutParams.topMargin = 5;
		mLayoutParams.bottomMargin = 5;
		mLayoutParams.gravity = Gravity.CENTER;
		mListCustomUserLayout.setLayoutParams(mLayoutParams);
	}
		
		
	private void ShowUserName()
	{
		// Shows the record's name at once when there is one; the worker then queries the name by
		// id and replaces it, so the text may change once the query returns.
		if(mFriendName != null)
		{
			mListUserNameTextView.setText(mFriendName);
		}

		mUpdateUIHandler.post(new Runnable() {
			@Override
			public void run() {
				mFriendName = GlobalAccessSingleton.getInstance().glAWSDBAccessUserInfo.queryUserNameFromUID(mFreidnId);

				mUIHandler.post(new Runnable() {

					@Override
					public void run() {
						mListUserNameTextView.setText(mFriendName);
					}

				});
			}
		});	
	}
	
	private void ShowUserOutfitCount()
	{
		// The local count is shown first and the server count replaces it when the worker task
		// returns; UpdateCountUI can be called from the worker because it only posts to the UI
		// handler.
		String Count = GlobalAccessSingleton.getInstance().glLocalDBAccess_Outfit.GetUserAvailableOutfitCount(mFreidnId);
		UpdateCountUI(mListUserOutfitCount,Count);
		
		mUpdateUIHandler.post(new Runnable() {
			String Count;
			@Override
			public void run() {
				Count = OutfitDataManager.GetUserOutfitCountFromServer(mFreidnId);
				UpdateCountUI(mListUserOutfitCount,Count);
			}
		});	
	}
	
	private void ShowUserClothesCount()
	{
		// Same two-step update as the outfit count: the local value now, the server value when the
		// worker task finishes.
		String Count = GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.GetUserAvailableClothesCount(mFreidnId);
		UpdateCountUI(mListUserClothesCount,Count);
		
		mUpdateUIHandler.post(new Runnable() {
			String Count;
			@Override
			public void run() {
				Count = ClothesDataManager.GetUserClothesCountFromServer(mFreidnId);
				UpdateCountUI(mListUserClothesCount,Count);
			}
		});	
	}
	
	
	private void UpdateCountUI(TextView CountTextView, String CountStr)
	{
		// init copies the arguments into the Runnable's fields and returns it, so the Runnable is
		// built and posted in one expression; a count of "12" shows as "(12)".
		mUIHandler.post(new Runnable() {
			
			TextView CountTextUIView;
			String Count;
			
			public Runnable init(TextView CountTextView, String CountStr)
			{
				CountTextUIView = CountTextView;
				Count = CountStr;
				return this;
			}
			
			@Override
			public void run() {
				CountTextUIView.setText("(" + Count +")");
			}
		}.init(CountTextView,CountStr));
	}
	

	/**
	 * Each click listener reads mFreidnId at click time, so a recycled row reports the friend from
	 * its latest setData rather than the one it was built for.
	 */
	private View.OnClickListener mUserIconLayoutOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Log.d("BonRack", "FriendListView::mUserIconLayoutOnClickListener()");
			mListener.ListViewFriendIconOnClick(mFreidnId);
		}
	};

	private View.OnClickListener mUserViewOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Also passes the name, which is the queried name once ShowUserName's worker task has
			// run.
			mListener.ListViewFriendViewOnClick(mFreidnId,mFriendName);
		}
	};
	
	private View.OnClickListener mUserClosetBtnOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mListener.ListViewFriendClosetBtnOnClick(mFreidnId);
		}
	};
	private View.OnClickListener mUserOutfitBtnOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mListener.ListViewFriendOutfitBtnOnClick(mFreidnId);
		}
	};
	private View.OnClickListener mFriendRelationBtnOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mListener.ListViewFriendDeleteBtnOnClick(mFreidnId);
		}
	};
}
