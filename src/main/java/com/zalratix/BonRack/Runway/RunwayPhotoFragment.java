/*
 * Shows one runway post's photos and clothing links in two pagers sized from the window width,
 * with a back button that pops the fragment back stack. SetInfo must supply the post before
 * onActivityCreated, which sends a view event, then builds the pagers and their adapters, then
 * fills them from the post. The fragment passes itself to both adapters as their item-click
 * callback.
 */
package com.zalratix.BonRack.Runway;

import Database.Data.RunwayPostData;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalratix.BonRack.GlobalAccessSingleton;
import com.zalratix.BonRack.R;
import com.zalratix.BonRack.library.CallbackListener;

import library.TrackedFragment;

public class RunwayPhotoFragment extends TrackedFragment implements CallbackListener.PostPhotoViewPageCallbackListener,
                                                                    CallbackListener.PostLinkViewPageCallbackListener{
    private Activity mActivity;
    private View v;
    /**
     * Screen name sent with the tracking event in onActivityCreated.
     */
    private final String mNowFrag="RunwayPhotoFragment";

    private RunwayPostData mPostData;

    private ViewPager mPostPhotoPager, mPostClothesLinkPager;
    private PostPhotosViewPagerAdapter mPostPhotosPagerAdapter;
    private PostLinksViewPagerAdapter mPostLinksPagerAdapter;

    public RunwayPhotoFragment() {
        // Required empty public constructor
    }

    /**
     * Must be called before onActivityCreated; DataProcess reads mPostData there, and a null post
     * makes it throw.
     */
    public void SetInfo(RunwayPostData PostData){
        mPostData = PostData;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for building the pager adapters, which happens after attach.
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.frg_runway_photos, container, false);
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
        sendTrack(mNowFrag, "View", GlobalAccessSingleton.getInstance().glMyConfig.mUserUID, 0L);
        // Order matters: SettingUI creates the adapters that DataProcess then configures and
        // fills.
        SettingUI();
        DataProcess();
    }

    @Override
    public void PostPhotoPageItemOnClickListener(int MainPosition, int position) {

    }

    @Override
    public void PostLinkPageItemOnClickListener(int MainPosition, int position) {

    }


    private void SettingUI(){
        SettingPostPhotoViewPager();
        SettingPostLinkItemViewpager();

        ImageView BackBtn = (ImageView)v.findViewById(R.id.RunwayPhoto_backbtn);
        BackBtn.setOnClickListener(CancelClickListener);
    }

    private void SettingPostPhotoViewPager() {
        // The pager is looked up only while the field is null, but a new adapter is made on each
        // call.
        if(mPostPhotoPager==null) mPostPhotoPager=(ViewPager)v.findViewById(R.id.RunwayPhoto_PhotoViewPage);

        mPostPhotosPagerAdapter = new PostPhotosViewPagerAdapter(mActivity, this);
        mPostPhotoPager.setAdapter(mPostPhotosPagerAdapter);
    }

    private void SettingPostLinkItemViewpager() {
        if(mPostClothesLinkPager==null) mPostClothesLinkPager=(ViewPager)v.findViewById(R.id.RunwayPhoto_ClotLiInkViewPage);

        mPostLinksPagerAdapter = new PostLinksViewPagerAdapter(mActivity, this);
        mPostClothesLinkPager.setAdapter(mPostLinksPagerAdapter);
    }

    private void DataProcess(){
        PostPhotosData();
        PostLinkData();
    }

    private void PostPhotosData(){
        // Photo pages are 90 percent of the window width: 1080 px gives 972, with page size 1.0f
        // against the 0.8f used in list rows.
        mPostPhotosPagerAdapter.mItemWidth = (int)(GlobalAccessSingleton.getInstance().glWindows_Width*0.9f);
        mPostPhotosPagerAdapter.mPageSize = 1.0f;
        mPostPhotosPagerAdapter.setNowItem(mPostData.PhotoIds);

        // Setting the adapter again makes the pager rebuild its pages from the items just set.
        mPostPhotoPager.setAdapter(mPostPhotosPagerAdapter);
    }

    private void PostLinkData(){
        // Link items are a fifth of the window width: 1080 px gives 216.
        mPostLinksPagerAdapter.mItemWidth = (int)(GlobalAccessSingleton.getInstance().glWindows_Width*0.2f);
        mPostLinksPagerAdapter.mPageSize = 0.2f;
        mPostLinksPagerAdapter.setNowItem(mPostData.ClothesItemIds, mPostData.ClothesOwnerIds);
        mPostClothesLinkPager.setAdapter(mPostLinksPagerAdapter);
    }

    View.OnClickListener CancelClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    };
}
