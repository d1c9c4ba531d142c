/*
 * Supplies the pages of a horizontal photo pager. setNowItem takes a list of photo ids and
 * inflates one page view per id. instantiateItem later attaches the page for a position, sizes its
 * image and posts the photo load to a private background thread. That thread reads the bitmap
 * through RunwayDataManager.ReadRunwayPhoto and hands it to UpdatePostPhoto, which posts the
 * setImageBitmap call back to the handler made when the adapter was built. Page clicks report
 * mMainPosition together with the page position to the owning fragment, which must implement the
 * photo page callback listener. setNowItem must be called before the pager asks for pages, since
 * getCount and the page lookup read the lists it fills.
 */
package com.zalratix.BonRack.Runway;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalratix.BonRack.R;
import com.zalratix.BonRack.library.CallbackListener;

import java.util.ArrayList;
import java.util.List;

public class PostPhotosViewPagerAdapter extends PagerAdapter {

    /**
     * Passed unchanged as the first argument of every click callback, next to the page position,
     * so the listener can tell which outer item this pager belongs to.
     */
    public int mMainPosition = 0;
    /**
     * Width in pixels given to each page's image; the height is derived as (int)(mItemWidth *
     * 1.33), so 300 gives 399. Left at 0, the image gets zero size.
     */
    public int mItemWidth = 0;
    /**
     * Multiplies the default page width, so 0.5 makes each page take half of the pager and lets
     * the neighbouring page show.
     */
    public float mPageSize = 1;


    private Activity mActivity;
    private Fragment mFrag;
    private LayoutInflater mLayoutInflater;

    private List<View> viewList;
    private Handler mUpdateUIHandler;
    private HandlerThread mUpdateUIThread;


    /**
     * Created on the thread that runs the constructor and bound to its looper, so the adapter must
     * be built on the UI thread for bitmap updates to be applied there.
     */
    private Handler mUIHandler = new Handler();

    private CallbackListener.PostPhotoViewPageCallbackListener mListener;
    private ArrayList<String> PhotoIdArray;

    public PostPhotosViewPagerAdapter(Activity activity, Fragment frag) {

        mActivity = activity;
        mLayoutInflater =
                (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFrag = frag;
        viewList = new ArrayList<View>();
        PhotoIdArray = new ArrayList<String>();

        // build handler thread
        BuildHandlerThread();

        // build callback listener
        BuildListener();


    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Positions beyond the inflated views are ignored, matching instantiateItem, which adds
        // nothing for them.
        if ( position < viewList.size() ) {

            View myView = viewList.get(position);

            container.removeView(myView);

        }

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View v = null;
        ImageView PhotoImageView;

        if ( position < viewList.size() )
        {

            v = viewList.get(position);
            // The position stored as tag is what PageViewOnClick reads back to report which page
            // was tapped.
            v.setTag(position);

            final String PhotoId = PhotoIdArray.get(position);
            PhotoImageView = (ImageView) viewList.get(position).findViewById(R.id.runway_body_page);
            final LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(mItemWidth, (int)(mItemWidth * 1.33));
            PhotoImageView.setLayoutParams(mLayoutParams);

            // load the photo off the UI thread
            mUpdateUIHandler.post(new Runnable()
            {
                Bitmap RunwayBmp;
                String PostPhotoId;
                ImageView PostPhotoImageView;

                public Runnable init(String PhotoId,ImageView PhotoImageView)
                {
                    PostPhotoId = PhotoId;
                    PostPhotoImageView = PhotoImageView;
                    return this;
                }

                public void run()
                {
                    RunwayBmp = RunwayDataManager.ReadRunwayPhoto(mActivity, PostPhotoId);
                    UpdatePostPhoto(PostPhotoImageView, RunwayBmp);
                }

            }.init(PhotoId, PhotoImageView));

            v.setOnClickListener(PageViewOnClick);
            container.addView(v, 0);

        }


        return v;
    }

    @Override
    public int getCount() {

        return PhotoIdArray.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {

        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return arg0 == arg1;
    }

    @Override
    public float getPageWidth(int page) {

        return super.getPageWidth(page) * mPageSize;
    }

    /**
     * The id list is replaced, and one view per id is appended to viewList in id order, so
     * position i in both lists refers to the same photo.
     */
    public void setNowItem(ArrayList<String> PhotoIds) {

        PhotoIdArray =  PhotoIds;

        // Create views
        for(int i = 0; i < PhotoIds.size(); i++ )
        {
            View myView = mLayoutInflater.inflate(R.layout.frg_runway_body_page,null);
            viewList.add(myView);
        }

    }

    private void BuildHandlerThread()
    {
        if(mUpdateUIThread == null) {
            mUpdateUIThread = new HandlerThread("com.zalratix.BonRack.Runway.PostPotosViewPagerAdapter.SyncData");
            mUpdateUIThread.start();
        }

        // The handler is tied to the background thread's looper, so every task posted to
        // mUpdateUIHandler runs there, one at a time in post order.
        if(mUpdateUIHandler == null ) {
            mUpdateUIHandler = new Handler(mUpdateUIThread.getLooper());
        }
    }

    private void UpdatePostPhoto(ImageView PostPhotoImageView, Bitmap PostPhotoBmp)
    {
        mUIHandler.post( new Runnable()
        {
            ImageView PhotoImageView;
            Bitmap PhotoBmp;

            public Runnable init(ImageView PhotoImageView, Bitmap PhotoBmp)
            {
                this.PhotoImageView = PhotoImageView;
                this.PhotoBmp = PhotoBmp;
                return this;
            }

            public void run()
            {
                PhotoImageView.setImageBitmap(PhotoBmp);
            }

        }.init(PostPhotoImageView, PostPhotoBmp));

    }

    private void BuildListener()
    {
        try
        {
            // A fragment that does not implement the callback interface makes this cast fail, and
            // the exception is rethrown with a message, so the constructor does not complete for
            // such a fragment.
            mListener = (CallbackListener.PostPhotoViewPageCallbackListener) mFrag;

        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(mActivity.toString() + " must implement PostLinkViewPageCallbackListener");
        }

    }

    View.OnClickListener PageViewOnClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {

            // The tag is an Integer here because instantiateItem sets it before attaching this
            // listener.
            int position = (Integer)v.getTag();
            mListener.PostPhotoPageItemOnClickListener(mMainPosition, position);

        }
    };

}
