/*
 * Shows one cloth item as a row: an embedded cloth grid view for the photo, plus brand, title and
 * price text. ShowData starts the child's photo load and fills the text at once from the local
 * store when it has the item. It then posts a fresher lookup to a background HandlerThread, and
 * that result is posted back to the UI thread. The thread is kept between calls, quit once the
 * latest ShowData's work ends, and rebuilt on the next call.
 */
package com.zalratix.BonRack.widget;

import Database.Data.ClothItemData;
import Database.Data.Data;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zalratix.BonRack.Closet.ClothesDataManager;
import com.zalratix.BonRack.R;

public class ClothListView extends CustomAdapterView
{
    private HandlerThread                    mUpdateUIThread;                  // 更新 UI 資料用 Thread
    private Handler                          mUpdateUIHandler;                 // 更新 UI 資料用 Handler
    /**
     * Incremented on the UI thread by each ShowData; only the quit marker holding the latest value
     * may end the thread.
     */
    private int                              mShowCount = 0;                   // ShowData calls, so the thread ends after the last one's work
    
    private View                             mView;                            // view
    private ClothGridView                    mClothView;                       // cloth view
    private TextView                         mItemBrand;                       // brand
    private TextView                         mItemPrice;                       // price
    private TextView                         mItemTitle;                       // title
    
    private String                           mClothUserId;
    private String                           mClothItemId;
    private ClothItemData                    mClothData;
    /**
     * Full width given to SetLayoutSize; the photo is drawn at a quarter of it and stays 0 wide if
     * no size was set.
     */
    private int                              mWidth = 0;

    private Handler                          mUIHandler = new Handler();
    
    private Fragment                         mFrag;                            // fragment

    private Context mContext;
    public ClothListView(Context context)
    {
        super(context);
        mContext = context;
        BuildHandlerThread();
        BuildUIView();
    }
    
    public ClothListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        BuildHandlerThread();
        BuildUIView();
    }
    
    /**
     * setUI runs only from here, so the child views stay null until setFrag has been called, and
     * ShowData relies on them.
     */
    @Override
    public void setFrag(Fragment frag)
    {
        mFrag = frag;
        
        setUI();
        BuildListener();
    }
    
    private void BuildHandlerThread()
    {
        if (mUpdateUIThread == null)
        {
            mUpdateUIThread = new HandlerThread("com.zalratix.BonRack.weight.RunwayPostLinkListView.SyncData");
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
        // Example: two ShowData calls in a row take the values 1 and 2. When the first marker
        // reaches the UI thread, mShowCount is already 2, so only the second marker quits the
        // thread.
        final int ShowCount = ++mShowCount;
        // This is queued after ShowClothesItemInfo's lookup on the same Looper, which runs
        // messages in order, so the quit waits for that work.
        mUpdateUIHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The check runs on the UI thread, where ShowData increments the count and
                // rebuilds the thread. Count, thread and handler are therefore read and cleared on
                // one thread.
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
        mView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_list_cloth, this);
    }
    
    @Override
    public View setUI()
    {
        if (mClothView == null)
            mClothView     = (ClothGridView)mView.findViewById(R.id.RunwayPostLink_ClothView);
        // Set on every setUI call, so the embedded view always uses the closet tag logic.
        mClothView.mType = ClothGridView.ClothLayoutType_Closet;
        
        if (mItemBrand == null)
            mItemBrand     = (TextView)mView.findViewById(R.id.RunwayPostLink_Brand);
        if (mItemPrice == null)
            mItemPrice     = (TextView)mView.findViewById(R.id.RunwayPostLink_Price);
        if (mItemTitle == null)
            mItemTitle     = (TextView)mView.findViewById(R.id.RunwayPostLink_Title);
        
        return mView;
    }

    private void BuildListener() // build Listener
    {
    }
    
    @Override
    public void setData(Data data)
    {
        // A Data that is not a ClothItemData throws ClassCastException here.
        ClothItemData ClothData = (ClothItemData)data;
        
        mClothUserId = ClothData.mUserId;
        mClothItemId = ClothData.mItemId;
    }
    
    /**
     * Item id comes first here, unlike the embedded view's setData, which takes owner then item.
     */
    public void setData(String ItemId, String UserId)
    {
        mClothUserId = UserId;
        mClothItemId = ItemId;
    }
    
    @Override
    public void SetLayoutSize(int Width, int GridNumber)
    {
        mWidth = Width;
        
        // Example: Width 720 with GridNumber 3 gives 240 - 10 = 230 pixels wide, and the height
        // wraps content. A GridNumber of 0 throws ArithmeticException.
        int LayoutWidth = (Width / GridNumber) - 10;
        int LayoutHeight = LayoutParams.WRAP_CONTENT;
        AbsListView.LayoutParams mLayoutParams = new AbsListView.LayoutParams(LayoutWidth, LayoutHeight);
        setLayoutParams(mLayoutParams);
    }
    
    // 設定底下的相片 Layout Size
    public void SetLayoutSize(int Width)
    {
        mWidth = Width;
    }
    
    @Override
    public void ShowData(int EditMode)
    {
        // Made again if it ended after the last ShowData's work (QuitHandlerThreadWhenDone).
        BuildHandlerThread();
        ShowClothesItemImage();
        ShowClothesItemInfo();
        QuitHandlerThreadWhenDone();
    }
    
    // 顯示相片
    public void ShowClothesItemImage()
    {
        // 設定 ClothView layout size
        int ClothViewWidth = (int)(mWidth * 0.25F);
        
        mClothView.setVisibility(View.VISIBLE);
        mClothView.setData(mClothUserId, mClothItemId);
        // Example: mWidth 720 gives a 180-wide photo, which the child sizes to (int)(180 * 1.33) =
        // 239 high.
        mClothView.SetLayoutSize(ClothViewWidth);
        // The child loads its photo on its own HandlerThread, separate from this view's thread.
        mClothView.ShowData(CustomAdapterView.EditMode_General);
    }
    
    // 顯示 Cloth Item 資料
    public void ShowClothesItemInfo()
    {
        // 顯示資訊
        ClothItemData ClothData = ClothesDataManager.GetClothItemDataFromLocal(mClothItemId, mClothUserId); 
        // The local copy, when present, fills the text right away, before the slower lookup below.
        if (ClothData != null)
            UpdateClothesItemInfo(ClothData);
        
        // Posted before QuitHandlerThreadWhenDone queues its marker, so the thread lives until
        // this lookup ends.
        mUpdateUIHandler.post(
                new Runnable()
                {
                    
                    @Override
                    public void run()
                    {
                        // Runs off the UI thread, so mClothData is written from the background
                        // thread.
                        mClothData = ClothesDataManager.GetClothItemData(mClothItemId, mClothUserId);
                        // Not in DynamoDB yet (not synced): the local copy stays.
                        if (mClothData == null) mClothData = ClothData;
                        // In neither place (e.g. deleted): nothing to show.
                        if (mClothData != null)
                            UpdateClothesItemInfo(mClothData);
                    }
                });
    }
    
    private void UpdateClothesItemInfo(ClothItemData ClothData)
    {
        // Called from both the UI thread and the background thread; posting keeps all TextView
        // updates on the UI thread.
        mUIHandler.post(
                new Runnable()
                {
                    ClothItemData ItemData;
                    
                    // Stores the data in the runnable's own field and returns the runnable, so it
                    // is built and given its data in one expression.
                    public Runnable init(ClothItemData ClothData)
                    {
                        ItemData = ClothData;
                        return this;
                    }
                    @Override
                    public void run()
                    {
                        mItemBrand.setText(ItemData.mBrand);
                        mItemTitle.setText(ItemData.mName);
                        // Reads as the Price string resource, then " : ", then the price value.
                        mItemPrice.setText(mContext.getString(R.string.Price) + " : " + ItemData.mPrice);
                    }
                }.init(ClothData));
    }
    
    public ClothItemData getClothData()
    {
        // Null until the background lookup of some ShowData has finished with data.
        return mClothData;
    }
}
