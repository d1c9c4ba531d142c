/*
 * Displays one runway post as a grid cell: the view inflates its layout into itself, finds its
 * child views once, and renders a RunwayPostData given through setData. ShowData fills fields from
 * local data right away and posts blocking server queries to a private HandlerThread. Each query
 * hands its result back through mUIHandler, which updates the matching view. setFrag must come
 * before setUI for click listeners to be attached. setData and setTag must come before ShowData,
 * which reads the post data and the pager tags, and SetLayoutSize sets the width that ShowData
 * scales sizes from.
 */
package com.zalratix.BonRack.widget;

import Database.Data.Data;
import Database.Data.RunwayPostData;

import android.app.Activity;
import android.content.Context;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalratix.BonRack.GlobalAccessSingleton;
import com.zalratix.BonRack.R;
import com.zalratix.BonRack.Runway.PostLinksViewPagerAdapter;
import com.zalratix.BonRack.Runway.PostPhotosViewPagerAdapter;
import com.zalratix.BonRack.Runway.RunwayDataManager;
import com.zalratix.BonRack.library.CallbackListener;

import library.DBFormatTime;

public class RunwayPostGridView extends CustomAdapterView{
    
    /**
     * Full width passed to SetLayoutSize, not the per-column cell width; ShowData scales the icon,
     * photo and link sizes from it, and it stays 0 until SetLayoutSize runs.
     */
    private int mWidth = 0;
    
    private View mView;
    
    private Context mContext;
    private Fragment mFrag;
    private CallbackListener.RunwayPostCallbackListener mListener;
    
    private RunwayPostData mPostData;
    private CustomUserLayout mPostUserIconLayout;
    private ImageButton mPostShareBtn;
    private ToggleButton mPostBomToggleButton;
    private ToggleButton mPostCommentToggleButton;
    
    private TextView mPostUserNameTextView;
    private TextView mPostTimeTextView;
    private TextView mPostDescription;
    private TextView mPostBomCountTextView;
    private TextView mPostCommentCountTextView;
    
    private ViewPager mPostPhotoPager;
    private ViewPager mPostClothesLinkPager;
    private PostPhotosViewPagerAdapter mPostPotosPagerAdapter;
    private PostLinksViewPagerAdapter mPostLinksPagerAdapter;
    
    /**
     * Worker thread for blocking server queries; it and mUpdateUIHandler are both null between the
     * end of one ShowData's queued work and the next ShowData.
     */
    private HandlerThread mUpdateUIThread;
    private android.os.Handler mUpdateUIHandler;
    private int mShowCount = 0; // ShowData calls, so the thread ends after the last one's work
    
    
    /**
     * Counts are first filled from local data on the UI thread, then overwritten with server
     * values on the worker thread.
     */
    private int mBonCount = 0;
    private int mCommentCount = 0;
    /**
     * "0" means the toggle is shown unchecked; any other value checks it (see
     * UpdateBonToggleButtonUI).
     */
    private String mBonState = "0";
    
    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the view; every view update from the worker is posted here.
     */
    private android.os.Handler mUIHandler = new android.os.Handler();
    
    /**
     * Unlike the two-argument constructor, this one does not call setUI, so the caller must call
     * it, after setFrag if click listeners are wanted.
     */
    public RunwayPostGridView(Context context) {
        super(context);

        mContext = context;
        
        BuildHandlerThread();
        BuildUIView();
    }
    
    public RunwayPostGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        mContext = context;
        
        BuildHandlerThread();
        BuildUIView();
        
        // Runs before any fragment can be set, so no click listeners are attached here and the
        // pager adapters are built with a null fragment.
        setUI();
    }
    
    @Override
    public void setFrag(Fragment frag){
        
        mFrag = frag;
        
        BuildListener();
    }
    
    private void BuildListener(){
        try{
            // The rethrown exception's message is built from the context, while the cast is on the
            // fragment.
            mListener = (CallbackListener.RunwayPostCallbackListener) mFrag;
        }   
        catch(ClassCastException e){
            Log.e("BonRack", "RunwayPostGridView::BuildListener, ClassCastException = " + e.getMessage());
            throw new ClassCastException(mContext.toString() + " must implement RunwayPostCallbackListener");
        }
    }
    
    private void BuildHandlerThread(){
        
        // Each part is built only when null, so calling this again while the thread is alive
        // changes nothing.
        if(mUpdateUIThread == null){
            mUpdateUIThread = new HandlerThread("com.zalratix.BonRack.widget.RunwayPostGridView.SyncData");
            mUpdateUIThread.start();
        }
        
        if(mUpdateUIHandler == null)
            mUpdateUIHandler = new android.os.Handler(mUpdateUIThread.getLooper());
    }

    // Once the work posted by the last ShowData is done, and no newer ShowData came on the UI
    // thread meanwhile, the thread ends; ShowData builds a new one.
    private void QuitHandlerThreadWhenDone(){
        // Each call takes a new sequence number. The marker goes onto the worker queue after all
        // runnables ShowData just posted, so it runs only once they finish, then hops to the UI
        // thread to compare numbers. E.g. two ShowData calls back to back share one thread: the
        // first marker sees count 2 and leaves the thread alive, and the second matches and quits
        // it.
        final int ShowCount = ++mShowCount;
        mUpdateUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if( ShowCount == mShowCount ) {
                            mUpdateUIThread.quit();
                            mUpdateUIThread = null;
                            mUpdateUIHandler = null;
                        }
                    }
                });
            }
        });
    }
    
    private void BuildUIView(){
        
        // With this view as root the layout's views are attached as its children, so mView is this
        // view itself.
        mView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_grid_rumway, this);
    }
    
    @Override
    public View setUI() {
        // Each lookup runs only while its field is null, so repeated setUI calls reuse the same
        // child views.
        if(mPostUserIconLayout == null)
            mPostUserIconLayout = (CustomUserLayout)mView.findViewById(R.id.RunwayPost_header_AuthorIcon); 
        
        if(mPostBomToggleButton == null)
            mPostBomToggleButton = (ToggleButton)mView.findViewById(R.id.RunwayPost_footer_BonBtn);
        
        if(mPostCommentToggleButton == null)
            mPostCommentToggleButton = (ToggleButton)mView.findViewById(R.id.RunwayPost_footer_CommentBtn);
        
        if(mPostShareBtn == null)
            mPostShareBtn = (ImageButton)mView.findViewById(R.id.RunwayPost_header_ShareBtn);
        
        //Show Text UI
        if(mPostUserNameTextView == null)
            mPostUserNameTextView = (TextView)mView.findViewById(R.id.RunwayPost_header_AuthorName);
        
        if(mPostTimeTextView == null)
            mPostTimeTextView = (TextView)mView.findViewById(R.id.RunwayPost_header_PostTime);
        
        if(mPostDescription == null)
            mPostDescription = (TextView)mView.findViewById(R.id.RunwayPost_header_PostDescription);
        
        if(mPostBomCountTextView == null)
            mPostBomCountTextView = (TextView)mView.findViewById(R.id.RunwayPost_footer_BonText);
        
        if(mPostCommentCountTextView == null)
            mPostCommentCountTextView = (TextView)mView.findViewById(R.id.RunwayPost_footer_CommentText);
        
        SettingPostPhotoViewPager();
        
        SettingPostLinkItemViewpager();
        
        SettingOnClickListener();
        
        return mView; 
    }

    private void SettingPostPhotoViewPager(){
        
        if(mPostPhotoPager == null)
            mPostPhotoPager = (ViewPager) mView.findViewById(R.id.RunwayPost_body_PhotoViewPage);
        
        // A new adapter is built on every setUI call with the current mFrag; the cast requires the
        // context to be an Activity.
        mPostPotosPagerAdapter = new PostPhotosViewPagerAdapter((Activity)mContext, mFrag);

        mPostPhotoPager.setAdapter(mPostPotosPagerAdapter);

    }
    
    private void SettingPostLinkItemViewpager(){
        if(mPostClothesLinkPager == null)
            mPostClothesLinkPager = (ViewPager) mView.findViewById(R.id.RunwayPost_footer_ClotLiInkViewPage);
        
        mPostLinksPagerAdapter = new PostLinksViewPagerAdapter((Activity)mContext, mFrag);
        
        mPostClothesLinkPager.setAdapter(mPostLinksPagerAdapter);
    }
    
    private void SettingOnClickListener(){

        // Listeners are attached only when a fragment is set, because each one calls mListener,
        // which setFrag assigns.
        if(mFrag != null){
            mPostUserIconLayout.setOnClickListener(AuthorIconOnClickListener);
            mPostShareBtn.setOnClickListener(ShareBtnOnClickListener);
            mPostBomToggleButton.setOnClickListener(BomToggleBtnOnClickListener);
            mPostCommentToggleButton.setOnClickListener(CommentToggleBtnOnClickListener);
        }
    }
    
    private OnClickListener AuthorIconOnClickListener = new OnClickListener() {
          @Override
          public void onClick(View v) {
              
              mListener.PostAuthorIconOnClick(mPostData.UserId);

          }
    };
    
    private OnClickListener ShareBtnOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            
            // Passes the first photo id, so the post must have at least one photo.
            mListener.ShareBtnOnClick(mPostData.RunwayId,
                                      mPostData.PhotoIds.get(0),
                                      mPostData.RunwayDescribe);
        }
    };
    
    private OnClickListener BomToggleBtnOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            
            mListener.BomToggleBtnOnClick(mPostData.RunwayId);
            
        }
    };
    
    private OnClickListener CommentToggleBtnOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            
            // Unchecked at once so the toggle acts as a plain button and never stays checked after
            // a tap.
            mPostCommentToggleButton.setChecked(false);
            
            mListener.CommentToggleBtnOnClick(mPostData.RunwayId);
        }
    };
    
    @Override
    public void SetLayoutSize(int Width, int GridNumber) {
        
        mWidth = Width;
        
        // Splits the width among the columns, less 5 pixels; e.g. Width 1080 and GridNumber 3 give
        // 355. GridNumber 0 throws ArithmeticException.
        int LayoutWidth = ((Width / GridNumber) - 5);
        int LayoutHeight = LayoutParams.WRAP_CONTENT;
        AbsListView.LayoutParams LayoutParams = new AbsListView.LayoutParams(LayoutWidth, LayoutHeight);
        
        setLayoutParams(LayoutParams);
    }
    
    public void SetLayoutSize(int Width) {
        
        
    }

    @Override
    public void setData(Data data) {
        
        // Any Data that is not a RunwayPostData throws ClassCastException; only the reference is
        // kept, so ShowPostDescribe's write to RunwayDescribe also changes the caller's object.
        mPostData = (RunwayPostData) data;
    }
    
    @Override
    public void setTag(int position){
        // Stores the list position on every child; ShowPostPhotos and ShowPostLinks read the pager
        // tags back as Integer, so this must run before ShowData.
        mPostUserIconLayout.setTag(Integer.valueOf(position));
        mPostPhotoPager.setTag(position);
        mPostClothesLinkPager.setTag(position);
        mPostBomToggleButton.setTag(position);
        mPostCommentToggleButton.setTag(position);
        mPostShareBtn.setTag(position);
        mPostUserNameTextView.setTag(position);
        mPostTimeTextView.setTag(position);
        mPostDescription.setTag(position);
        mPostBomCountTextView.setTag(position);
        mPostCommentCountTextView.setTag(position);
    }
    
    @Override
    public void ShowData(int EditMode) {
        
        Log.d("BonRack", "RunwayPostGridView::ShowData()");
        // Made again if it ended after the last ShowData's work (QuitHandlerThreadWhenDone).
        BuildHandlerThread();
        ShowAuthorIcon();
        ShowAuthorName();
        ShowPostDescribe();
        ShowPostTime();
        ShowPostComment();
        ShowPostLinks();
        ShowPostPhotos();
        // Must come last so its marker is queued behind every runnable the Show methods above
        // posted to the worker.
        QuitHandlerThreadWhenDone();
    }
    
    private void ShowAuthorIcon(){
     
        // Square icon one fifth of the full width; e.g. 1080 gives 216.
        int IconWidth = (int) (mWidth /  5.0f);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                IconWidth, 
                IconWidth);
        
        mPostUserIconLayout.SetLayoutSize(IconWidth, mLayoutParams);
        // Passes the worker thread, which this ShowData has just ensured exists.
        mPostUserIconLayout.SetInfo(mUpdateUIThread, mPostData.UserId);
        mPostUserIconLayout.ShowUserInfo();
        
        // Margins and centering are set on the same params object before it is applied to the
        // layout.
        mLayoutParams.leftMargin = 5;
        mLayoutParams.rightMargin = 5;
        mLayoutParams.topMargin = 5;
        mLayoutParams.bottomMargin = 5;
        mLayoutParams.gravity = Gravity.CENTER ;
        
        mPostUserIconLayout.setLayoutParams(mLayoutParams);
    }
    
    private void ShowAuthorName(){
        
        mUpdateUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread because the user-name lookup is a blocking database
                // query; the text is set back on the UI thread.
                String Name = 
                GlobalAccessSingleton.getInstance().glAWSDBAccessUserInfo.queryUserNameFromUID(mPostData.UserId); 
                UpdateTextViewUI(mPostUserNameTextView, Name);
            }
        });
    }
    
    private void ShowPostDescribe(){
        
        // Shows the cached description first, then replaces it with the server copy; the server
        // value is also written back into mPostData from the worker thread.
        mPostDescription.setText(mPostData.RunwayDescribe);
        
        mUpdateUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mPostData.RunwayDescribe =
                                RunwayDataManager.GetRunwayPostDescribeFromDynamoDB(mPostData.UserId,
                                                                                mPostData.RunwayId);
                
                UpdateTextViewUI(mPostDescription, mPostData.RunwayDescribe);
            }
        });
    }
    
    private void ShowPostTime(){
        mPostTimeTextView.setText(DBFormatTime.getTimeWithoutSeconds(mPostData.CreateTime));
    }
    
    private void ShowPostComment(){
        CheckBonState();
        ShowBonCount();
        ShowCommentCount();
    }
    
    private void CheckBonState(){
        
        mUpdateUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // The result is kept in mBonState and sent to the UI thread to set the toggle.
                mBonState =
                RunwayDataManager.CheckRunwayPostBonFromServer(mPostData.RunwayId,
                                                          GlobalAccessSingleton.getInstance().glMyConfig.mUserUID);
                
                UpdateBonToggleButtonUI(mPostBomToggleButton, mBonState);
            }
        });
    }
    
    private void ShowBonCount(){
        // Shows the locally stored bon count at once; the worker then replaces it with the server
        // count and syncs the local list, so a later ShowData starts from the synced local count.
        mBonCount = RunwayDataManager.GetRunwayCommentListFromLocal(mPostData.RunwayId, RunwayDataManager.CommentType_Bon).size();
        
        mPostBomCountTextView.setText(""+mBonCount);

        mUpdateUIHandler.post(new Runnable() {
            

            @Override
            public void run() {
                mBonCount = RunwayDataManager.GetRunwayPostCommentCountFromServer(mPostData.RunwayId,
                                                                              RunwayDataManager.CommentType_Bon);
                
                UpdateTextViewUI(mPostBomCountTextView, ""+mBonCount);
                RunwayDataManager.SyncRunwayCommentList(mPostData.RunwayId, RunwayDataManager.CommentType_Bon);
                
            }
        });
    }
    
    private void ShowCommentCount(){
        // Same local-then-server-then-sync pattern as ShowBonCount, for the comment type.
        mCommentCount = RunwayDataManager.GetRunwayCommentListFromLocal(mPostData.RunwayId, RunwayDataManager.CommentType_Comment).size();
        
        mPostCommentCountTextView.setText(""+mCommentCount);

        mUpdateUIHandler.post(new Runnable() {
            

            @Override
            public void run() {
                mCommentCount = RunwayDataManager.GetRunwayPostCommentCountFromServer(mPostData.RunwayId,
                                                                              RunwayDataManager.CommentType_Comment);
                
                UpdateTextViewUI(mPostCommentCountTextView, ""+mCommentCount);
                RunwayDataManager.SyncRunwayCommentList(mPostData.RunwayId, RunwayDataManager.CommentType_Comment);
                
            }
        });
    }
    
    private void UpdateBonToggleButtonUI(final ToggleButton ToggleBtn, final String State){

        // The runnable copies the arguments into its own fields through init, which returns itself
        // so the instance can be built and posted in one expression.
        mUIHandler.post(new Runnable() {
            ToggleButton togglebtn;
            String state;
            @Override
            public void run() {

            // "0" unchecks; every other state checks.
            if(state.equals("0"))
                togglebtn.setChecked(false);
            else
                togglebtn.setChecked(true);
               
            }
            
            public Runnable init(ToggleButton ToggleBtn, String State){
                togglebtn = ToggleBtn;
                state = State;
                return this;
            }
            
        }.init(ToggleBtn, State));
    }
    
    private void UpdateTextViewUI(final TextView TargetTextView, final String Value)
    {
        mUIHandler.post(new Runnable() {
            TextView TextViewUI;
            String ValueData;
            @Override
            public void run() {

                TextViewUI.setText(ValueData);
            }
            
            public Runnable init(TextView TargetTextView, String Value){
                TextViewUI = TargetTextView;
                ValueData = Value;
                return this;
            }
        }.init(TargetTextView, Value));
    }
    
    private void ShowPostPhotos(){
        

        // The photo pager is 0.9 of the full width tall and each photo item 0.7 of it wide; e.g.
        // 1080 gives 972 and 756.
        int PhotoViewPagerHeight = (int) (mWidth * 0.9f);
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
                                                                    LayoutParams.MATCH_PARENT,
                                                                    PhotoViewPagerHeight);

        mPostPhotoPager.setLayoutParams(Params);
        
        // Unboxes the tag set by setTag, so setTag must have run first or this throws.
        mPostPotosPagerAdapter.mMainPosition =(Integer)mPostPhotoPager.getTag();
        mPostPotosPagerAdapter.mPageSize = 0.8f;
        mPostPotosPagerAdapter.mItemWidth = (int) (mWidth * 0.7);
        mPostPotosPagerAdapter.setNowItem(mPostData.PhotoIds);
        
        
        // Setting the adapter again after setNowItem makes the pager rebuild its pages from the
        // new photo ids.
        mPostPhotoPager.setAdapter(mPostPotosPagerAdapter);
    }
    
    private void ShowPostLinks(){
        

        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
                                                                    LayoutParams.WRAP_CONTENT ,
                                                                    LayoutParams.WRAP_CONTENT);

        mPostClothesLinkPager.setLayoutParams(Params);
        
        mPostLinksPagerAdapter.mMainPosition = (Integer) mPostClothesLinkPager.getTag();
        // About three link items per page, each 0.2 of the full width; e.g. 1080 gives 216.
        mPostLinksPagerAdapter.mPageSize = 0.33f;
        mPostLinksPagerAdapter.mItemWidth = (int) (mWidth * 0.2f);
        mPostLinksPagerAdapter.setNowItem(mPostData.ClothesItemIds,
                                          mPostData.ClothesOwnerIds);
        
        
        mPostClothesLinkPager.setAdapter(mPostLinksPagerAdapter);
        mPostLinksPagerAdapter.notifyDataSetChanged();
    }
}
