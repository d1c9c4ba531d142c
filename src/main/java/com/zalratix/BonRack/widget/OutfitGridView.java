/*
 * Shows one outfit as a grid cell, either a top over pants or a single dress, each piece drawn by
 * a ClothGridView child of the inflated layout. The constructors inflate the layout and find the
 * children, and SetFrag then makes the fragment the click callback and wires the children to it. A
 * caller sizes the cell with a SetLayoutSize overload and supplies the pieces through setData,
 * either as an OutfitItemData record or as owner and cloth ids one piece at a time. It then tags
 * the children with the row position and calls ShowData, which hides all pieces, shows and places
 * the ones present, and hides the progress bar.
 */
package com.zalratix.BonRack.widget;

import Database.Data.Data;
import Database.Data.OutfitItemData;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zalratix.BonRack.R;
import com.zalratix.BonRack.library.CallbackListener;

public class OutfitGridView extends CustomAdapterView {
    private Context mContext;
    private Fragment mFrag;
    private CallbackListener.OnOutfitItemViewClickListener mListener;


    private HandlerThread mUpdateUIThread;
    private Handler       mUpdateUIHandler;
    private View mView;

    private String          mOutfirOwnerId;
    private String          mOutfitId;
    private OutfitItemData  mOutfitData;
    private ClothGridView    mTops_ClothView;
    private ClothGridView   mPants_ClothView;
    private ClothGridView   mDress_ClothView;
    private ProgressBar     mLoad_ProgressBar;

    /**
     * Outfit kinds matching how many item ids an OutfitItemData holds: two for top and pants, one
     * for a dress. The default is top and pants.
     */
    private final int       mOutfitType_TopPans = 2;
    private final int       mOutfitType_Dress   = 1;
    /**
     * Per-piece owner and cloth ids from setData(String,String,int), read by ShowData only when no
     * OutfitItemData was set.
     */
    private String          mTopItemOwnerId = null;
    private String          mTopItemClothId = null;
    private String          mBottomItemOwnerId = null;
    private String          mBottomItemClothId = null;
    private String          mDressItemOwnerId = null;
    private String          mDressItemClothId = null;
    /**
     * Width handed to each piece in ShowData and the base of their vertical offsets; it stays 0
     * until a SetLayoutSize overload runs.
     */
    private int             mWidth = 0;
    private int             mOutfitType = mOutfitType_TopPans;

    private Handler mUIHandler  = new Handler();

    public OutfitGridView(Context context) {
        super(context);
        mContext = context;
        BuildHandlerThread();
        BuildUIView();
        setUI();
    }

    public OutfitGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        BuildHandlerThread();
        BuildUIView();
        setUI();
    }

    /**
     * Call after construction with a fragment that implements OnOutfitItemViewClickListener,
     * otherwise BuildListener throws ClassCastException.
     */
    public void SetFrag(Fragment frag){
        mFrag = frag;
        BuildListener();
        // The constructor found the children before there was a fragment.
        mTops_ClothView.setOnClickListener(mOutfitTopsOnClickListener);
        mPants_ClothView.setOnClickListener(mOutfitPantsOnClickListener);
        mDress_ClothView.setOnClickListener(mOutfitDressOnClickListener);
    }

    private void BuildListener(){
        try {
            // A null mFrag casts without error and leaves mListener null; a fragment of another
            // type is rethrown with a message naming the context.
            mListener = (CallbackListener.OnOutfitItemViewClickListener) mFrag;
        } catch (ClassCastException e) {
            throw new ClassCastException(mContext.toString()
                    + " must implement OnOutfitItemViewClickListener");
        }
    }

    /**
     * Starts the named background thread once and binds mUpdateUIHandler to its looper; the null
     * checks make further calls do nothing while both exist.
     */
    private void BuildHandlerThread(){
        if( mUpdateUIThread == null ) {
            mUpdateUIThread = new HandlerThread("com.zalratix.BonRack.widget.OutfitGridView.SyncData");
            mUpdateUIThread.start();
        }
        if( mUpdateUIHandler == null )
            mUpdateUIHandler = new Handler(mUpdateUIThread.getLooper());
    }

    /**
     * With this view passed as root, inflate attaches the layout and returns this view, so setUI
     * finds the children under mView.
     */
    private void BuildUIView(){
        mView = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_grid_outfit, this);
    }

    /**
     * Children are looked up only while their field is null. A click listener is attached here
     * only if mFrag is already set at that first lookup; SetFrag attaches them otherwise.
     */
    @Override
    public View setUI(){
        if( mTops_ClothView == null ) {
            mTops_ClothView = (ClothGridView) mView.findViewById(R.id.Outfit_Tops_ClothView);
            mTops_ClothView.mType = ClothGridView.ClothLayoutType_Outfit;
            if( mFrag != null )
                mTops_ClothView.setOnClickListener(mOutfitTopsOnClickListener);
        }

        if( mPants_ClothView == null ) {
            mPants_ClothView = (ClothGridView) mView.findViewById(R.id.Outfit_Pants_ClothView);
            mPants_ClothView.mType = ClothGridView.ClothLayoutType_Outfit;
            if( mFrag != null )
                mPants_ClothView.setOnClickListener(mOutfitPantsOnClickListener);
        }

        if( mDress_ClothView == null ) {
            mDress_ClothView = (ClothGridView) mView.findViewById(R.id.Outfit_Dress_ClothView);
            mDress_ClothView.mType = ClothGridView.ClothLayoutType_Outfit;
            if( mFrag != null )
                mDress_ClothView.setOnClickListener(mOutfitDressOnClickListener);
        }
        if( mLoad_ProgressBar == null )
            mLoad_ProgressBar = (ProgressBar) mView.findViewById(R.id.OutfitView_ProgressBar);
        return mView;
    }

    @Override
    public void SetLayoutSize(int Width,int GridNumber){
        // mWidth, the pieces' width, is 90% of the cell width. For example, Width 1000 and
        // GridNumber 3 give a cell 333 wide and (int)(333*1.33*2*0.8) = 708 high, and mWidth 299.
        mWidth = (int)(Width / GridNumber * 0.9f);
        final int LayoutWidth  = Width / GridNumber;
        final int LayoutHeight = (int)( LayoutWidth * 1.33f * 2 * 0.8f );

        AbsListView.LayoutParams mLayoutParams = new AbsListView.LayoutParams(LayoutWidth, LayoutHeight);
        this.setLayoutParams(mLayoutParams);
    }

    /**
     * Sizing for a single standalone cell: the full Width is used and the height is 2.66 times it
     * with no 0.8 factor, so Width 100 gives 100 by 266, placed right and vertically centred in a
     * FrameLayout parent.
     */
    public void SetLayoutSize(int Width){
        mWidth = Width;

        final int LayoutWidth  = Width;
        final int LayoutHeight = (int)( LayoutWidth * 1.33f * 2 );

        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(LayoutWidth, LayoutHeight);
        mLayoutParams.gravity  = Gravity.CENTER_VERTICAL|Gravity.RIGHT;
        this.setLayoutParams(mLayoutParams);
    }

    @Override
    public void setData(Data data){
        // Any Data that is not an OutfitItemData throws ClassCastException here. A list of two ids
        // means top and pants, one means a dress, and any other size keeps the previous type.
        mOutfitData = (OutfitItemData) data;

        if( mOutfitData.ItemIdArray.size() == 2 )
            mOutfitType = mOutfitType_TopPans;
        else if(mOutfitData.ItemIdArray.size()==1)
            mOutfitType = mOutfitType_Dress;
    }

    /**
     * Type 0 sets the top, 1 the bottom and 2 the dress, and other values change nothing. Separate
     * calls for top and bottom combine, because each fills only its own fields.
     */
    public void setData(String UserId,String ItemId,int Type){
        if(Type == 0){
            mOutfitType = mOutfitType_TopPans;
            mTopItemOwnerId = UserId;
            mTopItemClothId = ItemId;
        }else if(Type == 1){
            mOutfitType = mOutfitType_TopPans;
            mBottomItemOwnerId = UserId;
            mBottomItemClothId = ItemId;
        }else if(Type == 2) {
            mOutfitType = mOutfitType_Dress;
            mDressItemOwnerId = UserId;
            mDressItemClothId = ItemId;
        }
    }

    @Override
    public void setTag(int position){
        // As an Integer: the children's own setTag(int) keeps nothing.
        if( mTops_ClothView != null )
            mTops_ClothView.setTag(Integer.valueOf(position));
        if( mPants_ClothView != null )
            mPants_ClothView.setTag(Integer.valueOf(position));
        if( mDress_ClothView != null )
            mDress_ClothView.setTag(Integer.valueOf(position));
    }

    @Override
    public void ShowData(int EditMode){
        // Example: mWidth 299 gives mHigh 397, and mHigh / 10 is integer division, 39. The top
        // then gets margin -156, the pants 117 and a dress -78, each measured from the centre set
        // in setClothViewSize.
        final int mHigh = (int)(mWidth * 1.33f);
        // Hiding every piece first means a reused cell shows only the pieces of its current
        // outfit; showItemPhoto makes visible only the ones it draws.
        mTops_ClothView.setVisibility(View.GONE);
        mPants_ClothView.setVisibility(View.GONE);
        mDress_ClothView.setVisibility(View.GONE);

        if( mOutfitType == mOutfitType_TopPans ){
            String TopItemOwnerId,TopItemClothId,BottomItemOwnerId,BottomItemClothId;

            // A set OutfitItemData wins over the per-piece ids. Index 0 is the top and index 1 the
            // bottom, with the owner and id lists read in parallel.
            if( mOutfitData != null ) {
                TopItemOwnerId = mOutfitData.ItemOwnerIdArray.get(0);
                TopItemClothId = mOutfitData.ItemIdArray.get(0);
                BottomItemOwnerId = mOutfitData.ItemOwnerIdArray.get(1);
                BottomItemClothId = mOutfitData.ItemIdArray.get(1);
            }else{
                TopItemOwnerId     = mTopItemOwnerId;
                TopItemClothId     = mTopItemClothId;
                BottomItemOwnerId  = mBottomItemOwnerId;
                BottomItemClothId  = mBottomItemClothId;
            }
            // A piece lacking its owner or its cloth id stays hidden.
            if( TopItemOwnerId != null && TopItemClothId != null ) {
                ShowItemView(mTops_ClothView, TopItemOwnerId, TopItemClothId, (int) (mHigh / 10 * -4.0));
            }
            if( BottomItemOwnerId != null && BottomItemClothId != null ) {
                ShowItemView(mPants_ClothView, BottomItemOwnerId, BottomItemClothId, (int) (mHigh / 10 * 3.0));
            }
        }else if(mOutfitType == mOutfitType_Dress){
            String DressItemOwnerId,DressItemClothId;

            if( mOutfitData != null ) {
                DressItemOwnerId = mOutfitData.ItemOwnerIdArray.get(0);
                DressItemClothId = mOutfitData.ItemIdArray.get(0);
            }else{
                DressItemOwnerId = mDressItemOwnerId;
                DressItemClothId = mDressItemClothId;
            }
            ShowItemView(mDress_ClothView, DressItemOwnerId, DressItemClothId, (int) (mHigh / 10 * -2.0));
        }

        // The progress bar is hidden after either branch.
        mLoad_ProgressBar.setVisibility(View.GONE);
    }

    private void ShowItemView(ClothGridView ItemView,String UserId,String ClothId,int High){
        showItemPhoto(ItemView, UserId, ClothId, High);
    }

    /**
     * The piece is shown, given its ids and mWidth, and drawn before its layout params are
     * changed, so the margin lands on the params it holds after its own SetLayoutSize.
     */
    private void showItemPhoto( ClothGridView ItemView , String UserId , String ClothId ,final int High){
        ItemView.setVisibility(View.VISIBLE);
        ItemView.setData(UserId, ClothId);
        ItemView.SetLayoutSize(mWidth);
        ItemView.ShowData(CustomAdapterView.EditMode_General);
        setClothViewSize(ItemView, High);
    }

    /**
     * The cast needs the view's current params to be FrameLayout.LayoutParams. Gravity centres the
     * piece and the signed top margin moves it up or down.
     */
    private void setClothViewSize(final View v ,int TopMargin){
        FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams)v.getLayoutParams();
        mParams.gravity = Gravity.CENTER;
        mParams.topMargin = TopMargin;
        v.setLayoutParams(mParams);
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        if( mUpdateUIThread != null ) {
            mUpdateUIThread.quit();
            mUpdateUIThread = null;
            mUpdateUIHandler = null;
        }
    }

    /**
     * Each listener passes the Integer position stored by setTag to the fragment's callback, so
     * SetFrag must have set mListener before any click.
     */
    private View.OnClickListener mOutfitTopsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mListener.TopClothOnClick( (Integer) mTops_ClothView.getTag());
        }
    };

    private View.OnClickListener mOutfitPantsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mListener.BottomClothOnClick( (Integer) mTops_ClothView.getTag());
        }
    };
    private View.OnClickListener mOutfitDressOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mListener.DressClothOnClick( (Integer) mTops_ClothView.getTag());
        }
    };
}
