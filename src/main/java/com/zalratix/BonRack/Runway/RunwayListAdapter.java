/*
 * Binds a list of runway posts to full-height rows, each showing the author's icon, name,
 * description and time, a photo pager and a clothing-link pager. getView inflates a row once,
 * caches its views in a holder and wires the click listeners, then ChangeUIState fills the row
 * from the post at that position. Author names and descriptions are fetched on one background
 * HandlerThread shared by all adapters, and each result is posted back to the adapter's creating
 * thread to set the text. Click listeners read the row position stored in the view's tag and pass
 * the post's ids to the fragment's callback.
 */
package com.zalratix.BonRack.Runway;

import Database.Data.Data;
import Database.Data.RunwayPostData;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalratix.BonRack.GlobalAccessSingleton;
import com.zalratix.BonRack.R;
import com.zalratix.BonRack.library.CallbackListener;
import com.zalratix.BonRack.widget.CustomUserLayout;

import java.util.ArrayList;

import library.DBFormatTime;

public class RunwayListAdapter extends BaseAdapter{
    /**
     * Posts to display; each element is cast to RunwayPostData when read, so the list must hold
     * only that type.
     */
    private ArrayList<Data> mPostDataArray;
    private Activity mActivity;
    private Fragment mFrag;
    private LayoutInflater mInflater;
    /**
     * Width of the list in pixels, captured when a row is inflated; icon and pager sizes are
     * fractions of it, and it stays 0 until the first inflate.
     */
    private int mWidth=0;

    /**
     * Static, so one worker thread and its queue serve all adapters; lookups posted to it run one
     * at a time, in post order.
     */
    private static HandlerThread mUpdateUIThread;
    /**
     * mUIHandler takes the Looper of the thread that constructs the adapter, so results posted to
     * it run there rather than on the worker.
     */
    private Handler mUpdateUIHandler, mUIHandler=new Handler();

    /**
     * The fragment cast to its callback type; the click listeners report through it.
     */
    private CallbackListener.RunwayPostCallbackListener mListener;

    public RunwayListAdapter(Activity mAct, Fragment mFrag){
        super();
        mActivity = mAct;
        this.mFrag = mFrag;
        mPostDataArray = new ArrayList<>();
        mInflater= (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The worker handler must exist before any row is bound, since ShowAuthorName and
        // ShowPostDescribe post to it.
        BuildHandlerThread();
        BuildListener(mFrag);
    }

    @Override
    public int getCount() {
        return mPostDataArray.size();
    }

    @Override
    public Object getItem(int position) {
        Log.d("BonRack", "RunwayListAdapter::getItem(), position = "+position);
        return position;
    }

    @Override
    public long getItemId(int position) {
        Log.d("BonRack", "RunwayListAdapter::getItemId(), position = "+position);
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("BonRack", "RunwayListAdapter::getView(), position = "+position);
        RunwayPostViewHolder holder;
        // A row is inflated only when the list offers no recycled view; recycled views carry their
        // holder in the tag.
        if(convertView==null){
            convertView = mInflater.inflate(R.layout.view_grid_rumway, parent, false);
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            // Each row is made as tall as the list itself, so one post fills the visible height.
            params.height=parent.getHeight();
            // Refreshed here, before ChangeUIState runs, so the first row is not sized from a
            // width of 0.
            mWidth = parent.getWidth();
            convertView.setLayoutParams(params);

            holder = new RunwayPostViewHolder();
            SettingUI(holder, convertView);
            convertView.setTag(holder);
        }
        else{
            holder = (RunwayPostViewHolder) convertView.getTag();
        }

        // Runs for new and recycled rows alike, overwriting the shown fields with the post at this
        // position.
        ChangeUIState(position, holder);
        return convertView;
    }

    public void SetData(ArrayList<Data> PostDataArray){
        // Only the reference is replaced; nothing here redraws rows, which BaseAdapter's
        // notifyDataSetChanged does.
        this.mPostDataArray = PostDataArray;
    }


    /**
     * One thread serves every adapter, so an adapter built again starts no new one. The handler
     * is created after start() because getLooper() only returns a Looper once the thread runs.
     */
    private void BuildHandlerThread(){
        if(mUpdateUIThread==null) {
            mUpdateUIThread = new HandlerThread("com.zalratix.BonRack.widget.RunwayListAdapter.SyncData");
            mUpdateUIThread.start();
        }
        if(mUpdateUIHandler==null)
            mUpdateUIHandler = new Handler(mUpdateUIThread.getLooper());
    }

    private void BuildListener(Fragment fragment){
        try{
            // Casting null succeeds and leaves mListener null; SetOnClickListener then attaches no
            // listeners, so no click reaches the null field.
            mListener = (CallbackListener.RunwayPostCallbackListener)fragment;
        }catch (ClassCastException e){
            Log.e("BonRack", "RunwayPostGridView::BuildListener, ClassCastException = "+e.getMessage());
            // A fragment of any other type makes construction fail here, rather than failing later
            // on the first click.
            throw new ClassCastException(mActivity.toString()
                    + " must implement RunwayPostCallbackListener");
        }
    }

    private void SettingUI(RunwayPostViewHolder ViewHolder, View convertView) {
        ViewHolder.PostUserIcon = (CustomUserLayout) convertView.findViewById(R.id.RunwayPost_header_AuthorIcon);
        ViewHolder.PostUserName = (TextView) convertView.findViewById(R.id.RunwayPost_header_AuthorName);
        ViewHolder.PostDescription = (TextView) convertView.findViewById(R.id.RunwayPost_header_PostDescription);
        ViewHolder.PostTime = (TextView) convertView.findViewById(R.id.RunwayPost_header_PostTime);

        ViewHolder.PostShareBtn = (ImageButton) convertView.findViewById(R.id.RunwayPost_header_ShareBtn);

        ViewHolder.PostPhotoPager = (ViewPager)convertView.findViewById(R.id.RunwayPost_body_PhotoViewPage);
        // Each row gets its own photo and link adapters once; later binds reuse them through
        // getAdapter instead of creating new ones.
        PostPhotosViewPagerAdapter PhotoAdapter = new PostPhotosViewPagerAdapter(mActivity, mFrag);
        ViewHolder.PostPhotoPager.setAdapter(PhotoAdapter);

        ViewHolder.PostBomToggleBtn = (ToggleButton) convertView.findViewById(R.id.RunwayPost_footer_BonBtn);
        ViewHolder.PostBomCount = (TextView) convertView.findViewById(R.id.RunwayPost_footer_BonText);

        ViewHolder.PostCommentToggleBtn = (ToggleButton) convertView.findViewById(R.id.RunwayPost_footer_CommentBtn);
        ViewHolder.PostCommentCount = (TextView) convertView.findViewById(R.id.RunwayPost_footer_CommentText);

        ViewHolder.PostClothesLinkPager = (ViewPager) convertView.findViewById(R.id.RunwayPost_footer_ClotLiInkViewPage);
        PostLinksViewPagerAdapter LinkAdapter = new PostLinksViewPagerAdapter(mActivity, mFrag);
        ViewHolder.PostClothesLinkPager.setAdapter(LinkAdapter);
        SetOnClickListener(ViewHolder);
    }

    private void SetOnClickListener(RunwayPostViewHolder ViewHolder) {
        if(mFrag!=null) {
            // The four listeners are single instances shared by every row; they tell rows apart
            // only by the position tag SetUITag writes.
            ViewHolder.PostUserIcon.setOnClickListener(AuthorIconOnClickListener);
            ViewHolder.PostShareBtn.setOnClickListener(ShareBtnOnClickListener);
            ViewHolder.PostBomToggleBtn.setOnClickListener(BomToggleBtnOnClickListener);
            ViewHolder.PostCommentToggleBtn.setOnClickListener(CommentToggleBtnOnClickListener);
        }
    }

    private void ChangeUIState(int position, RunwayPostViewHolder ViewHolder){
        // A position past the end of the current list leaves the row showing what it held before,
        // for example after SetData swaps in a shorter list.
        if(mPostDataArray.size()>position){
            // Tags are written first, so a click on a recycled row already maps to its new
            // position.
            SetUITag(position, ViewHolder);
            RunwayPostData PostData = (RunwayPostData)mPostDataArray.get(position);

            ShowAuthorIcon(ViewHolder.PostUserIcon, PostData.UserId, position);
            ShowAuthorName(ViewHolder.PostUserName, PostData.UserId, position);
            ShowPostDescribe(ViewHolder.PostDescription, PostData, position);
            ShowPostTime(ViewHolder.PostTime, PostData.CreateTime, position);

            ShowPostPhotos(ViewHolder.PostPhotoPager, PostData.PhotoIds, position);

            ShowPostLinkItems(ViewHolder.PostClothesLinkPager, PostData.ClothesItemIds, PostData.ClothesOwnerIds, position);
        }
    }

    private void SetUITag(int position, RunwayPostViewHolder ViewHolder){
        ViewHolder.PostUserIcon.setTag(position);
        ViewHolder.PostUserName.setTag(position);
        ViewHolder.PostDescription.setTag(position);
        ViewHolder.PostTime.setTag(position);

        ViewHolder.PostShareBtn.setTag(position);

        ViewHolder.PostBomToggleBtn.setTag(position);
        ViewHolder.PostCommentToggleBtn.setTag(position);

        ViewHolder.PostPhotoPager.setTag(position);
        ViewHolder.PostClothesLinkPager.setTag(position);
    }

    private void ShowAuthorIcon(CustomUserLayout UserIcon, String UserId, int position){
        // The icon is a square one fifth of the list width: with mWidth 1080, IconWidth is 216 px.
        int IconWidth=(int)(mWidth/5f);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(IconWidth, IconWidth);
        UserIcon.SetLayoutSize(IconWidth, mLayoutParams);
        UserIcon.SetInfo(mUpdateUIThread, UserId);
        UserIcon.ShowUserInfo();
        // Margins are set on the same params object already handed to SetLayoutSize, and
        // setLayoutParams below applies its final state to the view.
        mLayoutParams.leftMargin = 5;
        mLayoutParams.rightMargin = 5;
        mLayoutParams.topMargin = 5;
        mLayoutParams.bottomMargin = 5;
        mLayoutParams.gravity = Gravity.CENTER;
        UserIcon.setLayoutParams(mLayoutParams);
    }

    private void ShowAuthorName(TextView UserNameText, String UserId, int position){
        // The name query runs on the worker and the text is set through mUIHandler, so the name
        // appears some time after getView returns.
        mUpdateUIHandler.post((new Runnable() {
            TextView AuthorNameText;
            String AuthorId, AuthorName;
            // init copies the arguments into fields of the anonymous Runnable, since non-final
            // parameters cannot be captured by an anonymous class, and returns it for post.
            public Runnable init(TextView UserTextView, String UserId){
                this.AuthorNameText = UserTextView;
                this.AuthorId = UserId;
                return this;
            }

            @Override
            public void run() {
                AuthorName = GlobalAccessSingleton.getInstance().glAWSDBAccessUserInfo.queryUserNameFromUID(AuthorId);
                mUIHandler.post((new Runnable() {
                    @Override
                    public void run() {
                        AuthorNameText.setText(AuthorName);
                    }
                }));
            }
        }).init(UserNameText, UserId));
    }

    private void ShowPostDescribe(TextView DescriptionText, RunwayPostData PostData, int position){
        // The description stored in the post shows at once; the fetch posted below replaces it
        // when it completes.
        DescriptionText.setText(PostData.RunwayDescribe);
        mUpdateUIHandler.post((new Runnable() {
            TextView PostDescriptionText;
            String PostId, AuthorId;
            String PostDescription;
            public Runnable init(TextView DescriptionText, String RunwayId, String UserId){
                this.PostDescriptionText = DescriptionText;
                this.PostId = RunwayId;
                this.AuthorId = UserId;
                return this;
            }

            @Override
            public void run() {
                // Looked up by author id and post id while on the worker thread.
                PostDescription = RunwayDataManager.GetRunwayPostDescribeFromDynamoDB(AuthorId, PostId);
                mUIHandler.post((new Runnable() {
                    @Override
                    public void run() {
                        PostDescriptionText.setText(PostDescription);
                    }
                }));
            }
        }).init(DescriptionText, PostData.RunwayId, PostData.UserId));
    }

    private void ShowPostTime(TextView PostTimeText, String Datetime, int position){
        PostTimeText.setText(DBFormatTime.getTimeWithoutSeconds(Datetime));
    }

    private void ShowPostPhotos(ViewPager PhotoViewPager, ArrayList<String> PhotoIds, int position){
        // The photo pager is 90 percent of the list width tall and its pages 70 percent wide: with
        // mWidth 1000, height 900 and item width 700.
        int PhotoViewPagerHeight=(int)(mWidth*0.9f);
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PhotoViewPagerHeight);
        PhotoViewPager.setLayoutParams(Params);
        PostPhotosViewPagerAdapter PhotosAdapter = (PostPhotosViewPagerAdapter) PhotoViewPager.getAdapter();
        // Records which list row this pager belongs to, so its item callbacks can carry the row
        // position.
        PhotosAdapter.mMainPosition = position;
        PhotosAdapter.mPageSize = 0.8f;
        PhotosAdapter.mItemWidth = (int)(mWidth*0.7);
        PhotosAdapter.setNowItem(PhotoIds);
        // Setting the same adapter again makes the ViewPager drop its current pages and rebuild
        // them from the items just set.
        PhotoViewPager.setAdapter(PhotosAdapter);
    }

    private void ShowPostLinkItems(ViewPager ItemViewPager, ArrayList<String> ItemIds, ArrayList<String> OwnerIds, int position){
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ItemViewPager.setLayoutParams(Params);
        PostLinksViewPagerAdapter LinksAdapter = (PostLinksViewPagerAdapter) ItemViewPager.getAdapter();
        LinksAdapter.mMainPosition = position;
        LinksAdapter.mPageSize = 0.33f;
        // Link items are a fifth of the list width: mWidth 1000 gives 200 px, with page size
        // 0.33f.
        LinksAdapter.mItemWidth = (int)(mWidth*0.2f);
        LinksAdapter.setNowItem(ItemIds, OwnerIds);
        ItemViewPager.setAdapter(LinksAdapter);
    }


    private View.OnClickListener AuthorIconOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // SetUITag stored an int, which comes back boxed as Integer and is unboxed by this
            // cast.
            int position = (int)v.getTag();
            RunwayPostData mPostData = (RunwayPostData)mPostDataArray.get(position);
            mListener.PostAuthorIconOnClick(mPostData.UserId);
        }
    };

    private View.OnClickListener ShareBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int)v.getTag();
            RunwayPostData mPostData = (RunwayPostData)mPostDataArray.get(position);
            // The first photo id stands for the post when sharing, so the post needs at least one
            // photo; an empty list makes get(0) throw.
            mListener.ShareBtnOnClick(mPostData.RunwayId, mPostData.PhotoIds.get(0), mPostData.RunwayDescribe);
        }
    };

    private View.OnClickListener BomToggleBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int)v.getTag();
            RunwayPostData mPostData = (RunwayPostData)mPostDataArray.get(position);
            mListener.BomToggleBtnOnClick(mPostData.RunwayId);
        }
    };

    private View.OnClickListener CommentToggleBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int)v.getTag();
            RunwayPostData mPostData = (RunwayPostData)mPostDataArray.get(position);
            mListener.CommentToggleBtnOnClick(mPostData.RunwayId);
        }
    };

    /**
     * Caches one row's views so that rebinding a recycled row skips findViewById.
     */
    private static class RunwayPostViewHolder{
        public CustomUserLayout PostUserIcon;
        public TextView PostUserName;
        public TextView PostDescription;
        public TextView PostTime;

        public ImageButton PostShareBtn;

        public ViewPager PostPhotoPager;

        public ToggleButton PostBomToggleBtn;
        public TextView PostBomCount;

        public ToggleButton PostCommentToggleBtn;
        public TextView PostCommentCount;

        public ViewPager PostClothesLinkPager;
    }
}
