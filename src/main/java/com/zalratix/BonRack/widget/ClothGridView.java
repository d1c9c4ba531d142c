package com.zalratix.BonRack.widget;

import Database.Data.ClothItemData;
import Database.Data.Data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zalratix.BonRack.Closet.ClothesDataManager;
import com.zalratix.BonRack.GlobalAccessSingleton;
import com.zalratix.BonRack.R;

/**
 * Grid cell that shows one cloth photo. The photo is read on the view's own background thread and
 * handed back to the UI thread. mType decides which flag tag, if any, is shown.
 */
public class ClothGridView extends CustomAdapterView
{
	private HandlerThread    mUpdateUIThread;            // 更新 UI 資料用 Thread
	private Handler          mUpdateUIHandler;           // 更新 UI 資料用 Handler   
	private int              mShowCount = 0;             // ShowData calls, so the thread ends after the last one's work

	private View             mView;                      // Cloth view
	private String           mUserId;
	private String           mClothOwnerId;              // 衣服主人 ID
	private String           mClothItemId;               // 衣服 Item ID
	private String           mClothPhotoId;              // 衣服 Photo ID
	private ClothItemData    mClothData;                 // 衣服 Data
	private ClothItemData    mTmpItem;                   // 衣服 Data
	public  ImageView        mFlagTagImage;              // 標記 in closet (check) or not in closet (plus) 
	private ImageView        mClothImage;                // 衣服圖片

	private ProgressBar      mLoadProgressBar;           // 圖片載入 Progress

	/**
	 * Defaults to Outfit, which shows no tag. Set it before ShowData for the tag logic to apply.
	 */
	public int               mType = ClothLayoutType_Outfit;
	public static final int  ClothLayoutType_Outfit = 0;
	public static final int  ClothLayoutType_Closet = 1;
	public static final int  ClothLayoutType_RunwayLink = 2;
	public static final int  ClothLayoutType_RunwaySelect = 3;
	
	private Boolean          mIsSelect = false;
	
    private Button           mDeleteBtn; // delete button

	/**
	 * Bound to the looper of the thread that builds the view, so the view must be built on the UI
	 * thread for posted updates to touch views.
	 */
	private Handler          mUIHandler = new Handler();

    private OnClickListener  mTagNotInClosetClickListener; // not in closet tag click listener
    private OnClickListener  mTagInClosetClickListener; // in closet tag click listener
    
	private Context mContext;
	public ClothGridView(Context context)
	{
		super(context);
		mContext = context;
		BuildUIView();
		setUI();
	}
	
	public ClothGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		BuildUIView();
		setUI();
	}
	
	private void BuildHandlerThread()
	{
		// The null checks make repeated calls reuse the one thread and handler.
		if (mUpdateUIThread == null)
        {
			mUpdateUIThread = new HandlerThread("com.zalratix.BonRack.widget.ClothGridView.SyncData");
        	mUpdateUIThread.start();
        }
		if (mUpdateUIHandler == null)
        {
        	mUpdateUIHandler = new Handler(mUpdateUIThread.getLooper());
        }
	}

	// Once the work posted by the last ShowData is done, and no newer ShowData came on the UI
	// thread meanwhile, the thread ends; ShowData builds a new one.
	private void QuitHandlerThreadWhenDone()
	{
		final int ShowCount = ++mShowCount;
		mUpdateUIHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				mUIHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (ShowCount == mShowCount)
						{
							mUpdateUIThread.quit();
							mUpdateUIThread = null;
							mUpdateUIHandler = null;
						}
					}
				});
			}
		});
	}
	
	private void BuildUIView()
	{
		// Inflating with this as root attaches the layout to this view and returns this view.
		mView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_grid_cloth, this);
	}
	
	@Override
	public View setUI()
	{
	    if (mFlagTagImage == null)
            mFlagTagImage      = (ImageView)mView.findViewById(R.id.ClothView_FlagImage);
		if (mClothImage == null)
		    mClothImage        = (ImageView)mView.findViewById(R.id.ClothView_ImageView);
		if (mLoadProgressBar == null)
			mLoadProgressBar   = (ProgressBar)mView.findViewById(R.id.ClothView_ProgressBar);
        if (mDeleteBtn == null)
            mDeleteBtn         = (Button)mView.findViewById(R.id.ClothView_DeleteBtn);
		return mView;
	}
	
	@Override
	public void SetLayoutSize(int Width, int GridNumber)
	{
		// Width 720 with GridNumber 3 gives 240 x 319 (240 * 1.33 = 319.2). A GridNumber of 0
		// throws ArithmeticException.
		int LayoutWidth = Width / GridNumber;
		int LayoutHeight = (int)(LayoutWidth * 1.33F);
		AbsListView.LayoutParams mLayoutParams = new AbsListView.LayoutParams(LayoutWidth, LayoutHeight);
		setLayoutParams(mLayoutParams);
	}
	
	// 設定底下的相片 Layout Size
    public void SetLayoutSize(int Width)
    {
        int LayoutWidth = Width;
        int LayoutHeight = (int)(LayoutWidth * 1.33F);
        // These params only apply when the parent is a FrameLayout. Width 180 gives 180 x 239,
        // centred.
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(LayoutWidth, LayoutHeight);
        mLayoutParams.gravity = Gravity.CENTER;
        setLayoutParams(mLayoutParams);
    }
	
	@Override
	public void setData(Data data)
	{
		// Data must be a ClothItemData, and mPhoto must hold at least one entry, or this throws.
		mClothData      = (ClothItemData)data;
		mUserId     = mClothData.mUserId;
		mClothOwnerId   = mClothData.mOwnerUID;
		mClothItemId    = mClothData.mItemId;
		mClothPhotoId   = mClothData.mPhoto.get(0);
		mIsSelect       = mClothData.mIsSelect;
	}
	
	/**
	 * The owner id is used as both user and owner. mClothData and mIsSelect are left unchanged, so
	 * getClothData stays null if only this overload is used.
	 */
	public void setData(String ClothOwnerId, String ClothItemId)
	{
		mUserId     = ClothOwnerId;
		mClothOwnerId   = ClothOwnerId;
		mClothItemId    = ClothItemId;
	}
	
	@Override
	public void ShowData(final int EditMode)
	{
		// Made on the first ShowData, so a view never shown keeps no thread, and again if it ended
		// after the last ShowData's work (QuitHandlerThreadWhenDone).
		BuildHandlerThread();
		// The image is hidden while loading, so a reused cell does not show its previous bitmap.
		mLoadProgressBar.setVisibility(View.VISIBLE);
		mClothImage.setVisibility(View.GONE);
		
		mUpdateUIHandler.post(
				new Runnable()
				{
					// Kept as a field because the inner runnable needs to read it.
					Bitmap bitmap;
					
					@Override
					public void run()
					{
				        // 取得 PhotoId
						mClothPhotoId = GetClothPhotoId(mUserId, mClothItemId);
				        // 取得相片
						bitmap = ClothesDataManager.ReadClothPic(mContext, mClothOwnerId, mClothPhotoId);
						
						// When no bitmap is read, nothing is posted: the progress bar stays
						// visible and the tag is not updated.
						if (bitmap != null)
						{
							// View changes must run on the UI thread.
							mUIHandler.post(
									new Runnable()
									{
										public void run()
										{
											// 更新 UI
											mLoadProgressBar.setVisibility(View.GONE);
											mClothImage.setVisibility(View.VISIBLE);
											mClothImage.setImageBitmap(bitmap);
											
											// 顯示 tag (ext : in closet or not in closet)
											ShowFlagTag();
										}
									});
						}
					}
				});
		QuitHandlerThreadWhenDone();
	}
	
	// 取得衣服 PhotoId
	private String GetClothPhotoId(String OwnerId, String ItemId)
	{
        // Stays empty when neither local storage nor DynamoDB has the item, or the item has no
        // photo list.
        String PhotoId = "";
		
        // 從 Local 取得 ClothItemData
		ClothItemData ClothData = ClothesDataManager.GetClothItemDataFromLocal(ItemId, OwnerId);
		// 如果 Data 為空, 則從 DynamoDB 取得
		if (ClothData == null)
			ClothData = ClothesDataManager.GetClothItemDataFromDynamoDB(ItemId, OwnerId);
		
		if (ClothData != null && ClothData.mPhoto != null)
			PhotoId = ClothData.mPhoto.get(0);
		
		return PhotoId;
	}
	
	// ext : 顯示 in closet or not in closet tag
	private void ShowFlagTag()
	{	    
	    // Outfit and RunwayLink leave the tag untouched.
	    if (!(mType == ClothLayoutType_Outfit) && !(mType == ClothLayoutType_RunwayLink))
	    {
    	    // runway select
    	    if (mType == ClothLayoutType_RunwaySelect)
    	    {
    	        // set closet tag
                mFlagTagImage.setImageResource(R.drawable.checked);
                
                // show or not show
                if (mIsSelect)
                    mFlagTagImage.setVisibility(View.VISIBLE);
                else
                    mFlagTagImage.setVisibility(View.GONE);
    	    }
    	    else if (mType == ClothLayoutType_Closet)
    		{	    	
    	        // cloth owner id is equal to me
    		   	if (mClothOwnerId.equals(GlobalAccessSingleton.getInstance().glMyConfig.mUserUID))
    		   	    mFlagTagImage.setVisibility(View.GONE);
    			else 
    			{
    	            // 檢察 item 是否被加入衣櫃
    	    		boolean IsAdded = GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.CheckItemIsAddToCloset(GlobalAccessSingleton.getInstance().glMyConfig.mUserUID, mClothPhotoId);
    	    		
    	    		// For another user's item the tag is always shown. Its image and click
    	    		// listener depend on whether this photo is already in the current user's
    	    		// closet.
    	    		mFlagTagImage.setVisibility(View.VISIBLE);
    	    		
    				if (!IsAdded)
    				{
    				    // set not in closet tag
    					mFlagTagImage.setImageResource(R.drawable.flag_not_in_closet);
    					// If no listener has been registered, this passes null and clears any
    					// earlier click handling.
    					mFlagTagImage.setOnClickListener(mTagNotInClosetClickListener);
    				}
    				else
    				{
    	                // set in closet tag
    					mFlagTagImage.setImageResource(R.drawable.flag_in_closet);
    					mFlagTagImage.setOnClickListener(mTagInClosetClickListener);
    				}
    			}
    		}
	    }
	}
	
	/**
	 * Only toggles visibility. The image stays whatever ShowFlagTag last set.
	 */
	public void changeTagState(boolean IsSelect)
	{    
        if (IsSelect)
            mFlagTagImage.setVisibility(View.VISIBLE);
        else
            mFlagTagImage.setVisibility(View.GONE);
	}
	
	public ClothItemData getClothData()
	{
		return mClothData;
	}
	
    // set listener
    public void TagNotInClosetClickListener(OnClickListener ItemClickListener)
    {
        if (mTmpItem == null)
            mTagNotInClosetClickListener = ItemClickListener;
    }
    
    public void TagInClosetClickListener(OnClickListener ItemClickListener)
    {
        mTagInClosetClickListener = ItemClickListener;
    }
}
