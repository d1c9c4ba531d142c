/*
 * Shows one user's outfits as a list beside a detail panel for the selected outfit, and lets the
 * owner edit, re-tag or delete outfits. Setup runs in onActivityCreated: it fills the six default
 * style and situation labels, starts a background HandlerThread, binds the views, and then loads
 * outfits from local storage and asks SyncUtils to refresh. Work moves between two loopers: data
 * loading and any network fetch run on mUpdateDataHandler, and every view change is posted to
 * mUIHandler. Edits change the shared mNowOutfitData, record a modify or delete diff in the local
 * outfit database and save the outfit locally.
 */
package com.zalratix.BonRack.Outfit;

import Database.Data.Data;
import Database.Data.OutfitItemData;
import Database.SyncManagement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalratix.BonRack.Friends.AccountIconManager;
import com.zalratix.BonRack.GlobalAccessSingleton;
import com.zalratix.BonRack.R;
import com.zalratix.BonRack.widget.ListAdapter;
import com.zalratix.BonRack.widget.OutfitGridView;
import com.zalratix.BonRack.widget.OutfitGridViewFactory;

import java.util.ArrayList;
import java.util.HashMap;

import library.ConvertDataType;
import library.DBFormatTime;
import library.Misc;
import library.TrackedFragment;

import service.sync.SyncUtils;

import widget.RoundedImageView;

/**
 * SetInfo must run before the fragment reaches onActivityCreated, because building the top bar
 * calls equals on mOutfitListOwnerId, which is null until SetInfo sets it.
 */
public class OutfitListFragment extends TrackedFragment {

    /**
     * Names the background HandlerThread. The text is only a label, so it can be changed without
     * affecting any lookup in this class.
     */
    private final String ThreadStr = "com.zalratix.BonRack.Closet.OutfitListFragment";

    /**
     * Started once in CreateThread and never stopped here. Every runnable posted to
     * mUpdateDataHandler runs on it one at a time, in the order posted.
     */
    private HandlerThread               mUpdateDataThread;
    /**
     * Handler for the background looper. It must exist before OutfitDataProcess runs, because
     * LoadOutfitItemData posts to it.
     */
    private Handler                     mUpdateDataHandler;
    private View                        v;
    private Activity                    mActivity;
    /**
     * Set by SetInfo from comparing the owner id with the signed-in user's id. It controls the
     * top-bar picker button and the delete dialog, but not the detail edit controls, which compare
     * the outfit's OwnerId instead.
     */
    private boolean                     IsOwnerOutfit = true;
    private FrameLayout                 mPopupMenuFrameLayout;
    private TableLayout                 mPopupMenuTableLayout;
    private View                        mPopupMenuBackgroundView;
    private SyncManagement              syncmanagement;

    /**
     * Id and display name of the user whose outfits are listed. A null argument to SetInfo means
     * the signed-in user, and ChangeOutfitList later swaps the name for the one read from the
     * user-info service.
     */
    private String                      mOutfitListOwnerId;
    private String                      mOutfitListOwnerName;
    private OutfitGridView              mOutfitView;
    private FrameLayout                 mOutfitViewLayout;
    private FrameLayout                 mOutfitInfoLayout;
    private FrameLayout                 mOutfitSimpleInfoLayout;
    private TextView                    mOutfitSimpleStyleInfo;
    private TextView                    mOutfitSimpleSituationInfo;

    private RoundedImageView            mOutfitInfoOwnerIcon;

    private ListView                    mOutfitListView;
    private ListAdapter                 mAdapter;
    private ArrayList<OutfitItemData>   mOutfitItemsArray;
    /**
     * Outfit in the detail panel. It is written on the calling thread, replaced on the background
     * thread after a fetch, and read by UI-thread runnables and click handlers, so it can change
     * between a post and the moment that post runs.
     */
    private OutfitItemData              mNowOutfitData;
    /**
     * Captured on long-press so the confirm dialog's OK handler knows which outfit to delete. It
     * is set even when no dialog is shown.
     */
    private OutfitItemData              mDeleteOutfitData;

    private FrameLayout                 mOutfitTitleLayout;
    private TextView                    mOutfitTitleLabel;
    private ImageView                   mOutfitTitleEditIcon;

    private FrameLayout                 mOutfitDescribeLayout;
    private TextView                    mOutfitDescribeLabel;
    private ImageView                   mOutfitDescribeEditIcon;

    private ImageView                   mOutfitTypeIcon;
    private TextView                    mOutfitTypeText;
    private ImageView                   mOutfitTypeEditIcon;

    private ImageView                   mOutfitGenderIcon;
    private TextView                    mOutfitGenderText;
    private ImageView                   mOutfitGenderEditIcon;

    private TableLayout                 mOutfitInfoStylesLayout;
    private TableLayout                 mOutfitInfoSituationLayout;

    private ArrayList<String>           mDefaultOutfitStylesArray;
    private ArrayList<String>           mDefaultOutfitSituationArray;

    /**
     * Checkmark views for the edit-mode tabs. The position in this list equals the default style
     * index stored in each view's tag, which is how StyleSelectClickListener finds the image to
     * flip.
     */
    private ArrayList<ImageView>        mStyleSelectedImageArray;
    private ArrayList<ImageView>        mSituationalSelectedImageArray;

    private Button TopBar_RightBtn;
    private TextView TopBar_TitleLabel;



    /**
     * Created when the fragment is constructed, so it posts to that thread's looper. All view
     * updates coming from the background thread go through it.
     */
    private Handler mUIHandler = new Handler();

    /**
     * Fills in missing arguments from the signed-in user's config. For example, SetInfo(null,
     * null, false) lists the user's own outfits and sets IsOwnerOutfit true. FragExist true
     * reloads right away through ChangeOutfitList. False only stores the values for
     * onActivityCreated to use.
     */
    public void SetInfo(String UserId, String UserName, boolean FragExist) {

        if (UserId == null) {
            mOutfitListOwnerId = GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
        }
        else {
            mOutfitListOwnerId = UserId;
        }

        if (UserName == null) {
            mOutfitListOwnerName = GlobalAccessSingleton.getInstance().glMyConfig.mName;
        }
        else {
            mOutfitListOwnerName = UserName;
        }

        // Ownership is decided only by the id; the name plays no part.
        if (mOutfitListOwnerId.equals(GlobalAccessSingleton.getInstance().glMyConfig.mUserUID)) {
            IsOwnerOutfit = true;
        }
        else {
            IsOwnerOutfit = false;
        }

        // ChangeOutfitList does not recompute IsOwnerOutfit, so SetInfo has to set it before this
        // call.
        if (FragExist) {
            ChangeOutfitList(mOutfitListOwnerId, mOutfitListOwnerName);
        }
    }


    public OutfitListFragment(){

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.frg_outfit_listview, container, false);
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
    public void onResume(){
        super.onResume();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters here. The label lists must exist before any detail view reads them, the
        // background thread before data loading posts to it, and the views before the first outfit
        // is shown.
        SettingDefaultOutfitStyle();
        SettingDefaultOutfitSituation();
        CreateThread();
        SettingUI();
        OutfitDataProcess();
    }

    /**
     * Builds the label list whose positions 0 to 5 are the style indexes stored as strings in each
     * outfit's OutfitStyleArray. Adding, removing or reordering entries changes what stored
     * outfits display.
     */
    private void SettingDefaultOutfitStyle() {
        mDefaultOutfitStylesArray = new ArrayList<String>();
        mDefaultOutfitStylesArray.add(getString(R.string.DefaultOutfitStyle1));
        mDefaultOutfitStylesArray.add(getString(R.string.DefaultOutfitStyle2));
        mDefaultOutfitStylesArray.add(getString(R.string.DefaultOutfitStyle3));
        mDefaultOutfitStylesArray.add(getString(R.string.DefaultOutfitStyle4));
        mDefaultOutfitStylesArray.add(getString(R.string.DefaultOutfitStyle5));
        mDefaultOutfitStylesArray.add(getString(R.string.DefaultOutfitStyle6));
    }

    /**
     * Same role as the style list, but for OutfitSituationArray. Stored situation indexes must
     * stay within 0 to 5.
     */
    private void SettingDefaultOutfitSituation() {
        mDefaultOutfitSituationArray = new ArrayList<String>();
        mDefaultOutfitSituationArray.add(getString(R.string.DefaultOutfitSituation1));
        mDefaultOutfitSituationArray.add(getString(R.string.DefaultOutfitSituation2));
        mDefaultOutfitSituationArray.add(getString(R.string.DefaultOutfitSituation3));
        mDefaultOutfitSituationArray.add(getString(R.string.DefaultOutfitSituation4));
        mDefaultOutfitSituationArray.add(getString(R.string.DefaultOutfitSituation5));
        mDefaultOutfitSituationArray.add(getString(R.string.DefaultOutfitSituation6));
    }

    /**
     * Creates the single background looper used for all data loading and name lookups.
     */
    private void CreateThread(){
        mUpdateDataThread = new HandlerThread(ThreadStr);
        mUpdateDataThread.start();
        mUpdateDataHandler = new Handler(mUpdateDataThread.getLooper());
    }

    private void SettingUI() {
        SettingTopBar();
        SettingGridTableView();
        SettingOutfitInfo();
    }

    /**
     * The left button pops the back stack through CancelClickListener. The top-bar icon is hidden.
     */
    private void SettingTopBar(){
        Button TopBar_LeftBtn = (Button) v.findViewById(R.id.topbar_leftbtn);
        TopBar_LeftBtn.setBackgroundResource(R.drawable.cancelbtn);
        TopBar_LeftBtn.setOnClickListener(CancelClickListener);

        ImageView TopBar_Icon = (ImageView)v.findViewById(R.id.topbar_icon);
        TopBar_Icon.setVisibility(View.GONE);


        SettingTopBar_Title();
        SettingTopBar_RightBtn();
    }

    /**
     * Finds the label only once and reuses it, because ChangeOutfitList calls this again,
     * including from a UI-thread post after the owner's name has been looked up.
     */
    private void SettingTopBar_Title (){
        if (TopBar_TitleLabel == null) {
            TopBar_TitleLabel = (TextView) v.findViewById(R.id.topbar_label);
        }

        String TopBarTitle;

        // Own list: the My string followed by the Outfit string. Anyone else's list: owner name,
        // then the _s string, then Outfit, all joined with no separators.
        if (mOutfitListOwnerId.equals(GlobalAccessSingleton.getInstance().glMyConfig.mUserUID)) {
            TopBarTitle = String.format(
                    "%s%s",
                    getString(R.string.My),
                    getString(R.string.Outfit));
        }
        else {

            TopBarTitle = String.format(
                    "%s%s%s",
                    mOutfitListOwnerName,
                    getString(R.string._s),
                    getString(R.string.Outfit));
        }
        TopBar_TitleLabel.setText(TopBarTitle);
    }

    /**
     * Like the title, this is re-run by ChangeOutfitList, so the visibility at the end follows the
     * current IsOwnerOutfit value.
     */
    private void SettingTopBar_RightBtn(){
        if (TopBar_RightBtn == null) {
            TopBar_RightBtn = (Button) v.findViewById(R.id.topbar_rightbtn_1);
        }

        TopBar_RightBtn.setText(getString(R.string.ChangeCloset));
        TopBar_RightBtn.setTextColor(Color.WHITE);
        TopBar_RightBtn.setBackgroundColor(Color.TRANSPARENT);
        TopBar_RightBtn.setOnClickListener(ChangeOutfitOnClick);
        // Only the owner of the list sees the button that opens the outfit picker.
        if (IsOwnerOutfit) {
            TopBar_RightBtn.setVisibility(View.VISIBLE);
        }
        else {
            TopBar_RightBtn.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter gets an OutfitGridViewFactory to build its rows and starts with no data;
     * UpdateOutfitListUI supplies the items later.
     */
    private void SettingGridTableView() {
        OutfitGridViewFactory mFactory = new OutfitGridViewFactory(mActivity, null);
        mAdapter = new ListAdapter((FragmentActivity) mActivity, this,false);
        mAdapter.SetFactoryMode(mFactory);

        if (mOutfitListView == null) {
            mOutfitListView = (ListView) v.findViewById(R.id.outfit_item_listview);
        }
        mOutfitListView.setAdapter(mAdapter);

        // A tap shows that outfit in the detail panel. A long press may offer to delete it.
        mOutfitListView.setOnItemClickListener(ItemClicked);
        mOutfitListView.setOnItemLongClickListener(ItemLongClicked);
    }

    /**
     * The popup overlay starts hidden. EditGenderOnClick fills it and shows it, and the gender and
     * cancel handlers hide and empty it again.
     */
    private void SettingOutfitInfo() {
        mOutfitInfoLayout = (FrameLayout) v.findViewById(R.id.outfit_info_layout);
        mOutfitView = (OutfitGridView) v.findViewById(R.id.OutfitList_OutfitView);
        mOutfitViewLayout = (FrameLayout) v.findViewById(R.id.OutfitList_OutfitShowLayout);

        mPopupMenuFrameLayout = (FrameLayout) v.findViewById(R.id.backgroundframe);

        mPopupMenuTableLayout = (TableLayout) v.findViewById(R.id.menutablelayout);
        mPopupMenuBackgroundView = (View) v.findViewById(R.id.backgroundView);

        mPopupMenuFrameLayout.setVisibility(View.GONE);
        mPopupMenuFrameLayout.refreshDrawableState();

        SettingOutfitSimpleInfo();
        SettingOutfitDetailedInfo();
    }

    /**
     * Sizes the short style and situation panel to the window height minus the offset.
     */
    private void SettingOutfitSimpleInfo() {
        mOutfitSimpleInfoLayout = (FrameLayout) v.findViewById(R.id.outfit_simpleinfo_layout);
        mOutfitSimpleStyleInfo = (TextView) v.findViewById(R.id.outfit_simpleinfo_style);
        mOutfitSimpleSituationInfo = (TextView) v.findViewById(R.id.outfit_simpleinfo_situation);

        // Worked example: if ConvertDataType returns 630 for 210 and glWindows_Height is 1920, the
        // panel is set to 1290 pixels high.
        int shift_pixel = (int) ConvertDataType.convertDpToPixel(210, getActivity());
        mOutfitSimpleInfoLayout.getLayoutParams().height = GlobalAccessSingleton.getInstance().glWindows_Height - shift_pixel;
        mOutfitSimpleInfoLayout.requestLayout();

        // Passing a null listener still makes an Android view clickable, so taps on this panel are
        // consumed and do not reach the views under it.
        mOutfitSimpleInfoLayout.setOnClickListener(null);
    }

    /**
     * Only looks up the detail views. Their content and click handlers are set each time an outfit
     * is shown, in ShowOutfitDetailedInfo.
     */
    private void SettingOutfitDetailedInfo() {
        mOutfitInfoOwnerIcon = (RoundedImageView) v.findViewById(R.id.cloth_info_usericon);

        //  Title
        mOutfitTitleLayout = (FrameLayout) v.findViewById(R.id.cloth_info_title_layout);
        mOutfitTitleLabel = (TextView) v.findViewById(R.id.cloth_info_title_lanel);
        mOutfitTitleEditIcon = (ImageView) v.findViewById(R.id.cloth_info_title_editicon);

        //  Describe
        mOutfitDescribeLayout = (FrameLayout) v.findViewById(R.id.coloth_info_describe_layout);
        mOutfitDescribeLabel = (TextView) v.findViewById(R.id.coloth_info_describe_lanel);
        mOutfitDescribeEditIcon = (ImageView) v.findViewById(R.id.coloth_info_editicon);

        //  Type
        mOutfitTypeIcon = (ImageView) v.findViewById(R.id.cloth_info_type_icon);
        mOutfitTypeText = (TextView) v.findViewById(R.id.cloth_info_type_text);
        mOutfitTypeEditIcon = (ImageView) v.findViewById(R.id.cloth_info_type_icon_editicon);

        //  Gender
        mOutfitGenderIcon = (ImageView) v.findViewById(R.id.cloth_info_gender_icon);
        mOutfitGenderText = (TextView) v.findViewById(R.id.cloth_info_gender_text);
        mOutfitGenderEditIcon = (ImageView) v.findViewById(R.id.cloth_info_gender_icon_editicon);

        //  Style
        mOutfitInfoStylesLayout = (TableLayout) v.findViewById(R.id.cloth_info_style_Table);
        //  Situation
        mOutfitInfoSituationLayout = (TableLayout) v.findViewById(R.id.cloth_info_Situation_Table);

    }

    /**
     * The local data is shown first, then SyncUtils is asked to refresh for this owner. That
     * refresh may later call LoadOutfitData again from another thread.
     */
    private void OutfitDataProcess() {

        Log.d("BonRack", "OutfitListFragment::OutfitDataProcess()");

        //  Load Outfit Item Data
        LoadOutfitData();

        SyncUtils.TriggerRefresh(mActivity, mOutfitListOwnerId, 1);
    }

    /**
     * Rebuilds everything from local storage: it refills the adapter and either shows the first
     * outfit or hides the detail panel when the list is empty. It is also run after a delete, so
     * the removed outfit disappears and position 0 is shown.
     */
    public void LoadOutfitData() {

        //  Load Outfit items Data
        mOutfitItemsArray = OutfitDataManager.GetAvailableOutfitItemsDataFromLocal(mOutfitListOwnerId);

        Log.d("BonRack", "OutfitListFragment::LoadOutfitData, mOutfitItemsArray size = " + mOutfitItemsArray.size());

        //  Data Array for ListAdapter
        ArrayList<Data> DataArray = new ArrayList<Data>();
        // The adapter takes a list of Data, so the outfit items are copied into a new list of that
        // type. mOutfitItemsArray keeps the typed items that the click handlers index by position.
        for (int i = 0; i < mOutfitItemsArray.size() ; i++) {
            DataArray.add(mOutfitItemsArray.get(i));
        }

        //  Refresh ListAdapter
        UpdateOutfitListUI(DataArray);

        //  Show the first outfit data
        if (DataArray.size() > 0) {
            // List positions match mOutfitItemsArray indexes, so position 0 is the first item the
            // adapter shows.
            ShowOutfitData(0);
        }
        else {
            // Also called from the sync thread (BonRack.OutfitReload): views change on the UI looper.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mOutfitInfoLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Hands the list to the adapter on the UI looper, because LoadOutfitData can run on a sync
     * thread.
     */
    private void UpdateOutfitListUI(ArrayList<Data> DataArray) {
        mUIHandler.post(new Runnable()
        {
            // The parameter is not final, so the anonymous Runnable cannot capture it directly.
            // init stores it in a field and returns the Runnable so it can be passed to post in
            // one expression.
            public Runnable init(ArrayList<Data> DataArray)
            {
                OutfitDataArray = DataArray;
                return this;
            }
            ArrayList<Data> OutfitDataArray;
            @Override
            public void run()
            {
                mAdapter.SetData(OutfitDataArray);
                mAdapter.notifyDataSetChanged();
            }
        }.init(DataArray));
    }

    /**
     * Both posts here go to the UI looper in order, so the panel becomes visible before
     * UpdateOutfitItemUI's later post fills it.
     */
    private void ShowOutfitData(int position) {

        mUIHandler.post(new Runnable(){
            @Override
            public void run(){

                mOutfitInfoLayout.setVisibility(View.VISIBLE);
            }
        });

        LoadOutfitItemData(position);
    }

    /**
     * position must be a valid index into mOutfitItemsArray. It comes from a list click or is 0
     * after a non-empty load.
     */
    private void LoadOutfitItemData(final int position) {

        //  Load Outfit Data
        mNowOutfitData = mOutfitItemsArray.get(position);

        // The UI is drawn once from local data. When Gender is -1 the full record is fetched on
        // this background thread and the UI is drawn again. Without connectivity the second draw
        // repeats the local data.
        mUpdateDataHandler.post(new Runnable(){

            @Override
            public void run(){

                //  Update Outfit Item UI with Local Outfit Data
                UpdateOutfitItemUI();

                //  Gender not set in the local data: fetch the full outfit data
                if (mNowOutfitData.Gender == -1) {

                    if (GlobalAccessSingleton.getInstance().hasConnectivity()) {
                        OutfitItemData LocalOutfitData = mNowOutfitData;
                        OutfitItemData OutfitData = OutfitDataManager.GetOutfitItemData(LocalOutfitData.OutfitId, LocalOutfitData.UserId);
                        // An outfit tapped during the fetch stays the one shown.
                        if (mNowOutfitData == LocalOutfitData)
                            mNowOutfitData = OutfitData;
                    }

                    // Runs whether or not the fetch happened, so the panel always reflects
                    // mNowOutfitData after the check.
                    UpdateOutfitItemUI();
                }

            }
        });

    }

    AdapterView.OnItemClickListener ItemClicked = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v,int position, long id) {

            ShowOutfitData(position);
        }
    };

    /**
     * A long press on any row records the outfit, but the confirm dialog only appears when the
     * list belongs to the signed-in user.
     */
    AdapterView.OnItemLongClickListener ItemLongClicked = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

            android.util.Log.d("BonRack", "OutfitListFragment::ItemLongClicked(), position = " + position);

            mDeleteOutfitData = mOutfitItemsArray.get(position);

            if (IsOwnerOutfit) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.Outfit_Delete)
                        .setIcon(null)
                        .setMessage(R.string.Outfit_Describe)
                        .setPositiveButton(OutfitListFragment.this.getString(R.string.OK), DeleteAlertDialogClickListener)
                        .setNegativeButton(OutfitListFragment.this.getString(R.string.Cancel), null)
                        .show();
            }

            // Returning false leaves the long-press unconsumed.
            return false;
        }
    };

    /**
     * Switches the fragment to another owner's list in place. The passed name is used for the
     * title at once, and the name looked up on the background thread replaces it afterwards.
     */
    public void ChangeOutfitList(String UserId, String UserName){
        android.util.Log.e("BonRack", "testtest");

        mOutfitListOwnerId = UserId;
        mOutfitListOwnerName = UserName;

        // Both top-bar parts are refreshed before loading, so the title and the picker button
        // match the new owner even if loading takes time.
        SettingTopBar_Title();
        SettingTopBar_RightBtn();

        OutfitDataProcess();

        // The user-name query runs on the background looper. Only the title rebuild is posted back
        // to the UI looper, because the query result is read into a field first.
        mUpdateDataHandler.post(new Runnable() {
            @Override
            public void run() {

                mOutfitListOwnerName =
                        GlobalAccessSingleton.getInstance().glAWSDBAccessUserInfo.queryUserNameFromUID(mOutfitListOwnerId);

                mUIHandler.post(new Runnable() {
                    @Override
                    public void run(){
                        SettingTopBar_Title();
                    }
                });

            }
        });


    }



    /**
     * Opens OutfitPickerFragment over fragment_area, passing this fragment's name as its info. The
     * transaction is added to the back stack under the same name, so Back returns to this list.
     */
    View.OnClickListener ChangeOutfitOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            final Fragment frag = new OutfitPickerFragment();
            ((OutfitPickerFragment)frag).setInfo("OutfitListFragment");

            FragmentTransaction ft =
                    getActivity().getSupportFragmentManager().beginTransaction();
            ft.remove(frag);
            ft.add(R.id.fragment_area,  frag );
            ft.addToBackStack("OutfitListFragment");
            ft.commit();
        }
    };

    /**
     * Everything inside runs on the UI looper and reads mNowOutfitData when it runs, not when it
     * was posted. Background code and dialog handlers call this instead of touching views
     * directly.
     */
    private void UpdateOutfitItemUI() {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mOutfitInfoLayout.setVisibility(View.VISIBLE);

                ShowOutfitImage();
                ShowOutfitSimpleInfo();
                ShowOutfitDetailedInfo();
            }
        });
    }

    /**
     * The grid is sized from the current layout width. For example, a 900-pixel-wide layout gives
     * 600 because of the 1.5 divisor. The width is 0 until the layout has been measured.
     */
    private void ShowOutfitImage() {
        mOutfitView.SetLayoutSize((int)(mOutfitViewLayout.getWidth() / 1.5F));
        mOutfitView.setData(mNowOutfitData);
        mOutfitView.ShowData(0);
    }

    /**
     * Turns the stored index strings into labels joined by a comma and a space. For example,
     * OutfitStyleArray ["0","3"] shows label 0, then ", ", then label 3. A null array shows empty
     * text.
     */
    private void ShowOutfitSimpleInfo() {
        String OutfitStyleStr = "";
        if (mNowOutfitData.OutfitStyleArray != null) {
            for (int i = 0 ; i < mNowOutfitData.OutfitStyleArray.size() ; i++) {
                if (OutfitStyleStr.length() > 0) {
                    OutfitStyleStr = OutfitStyleStr + ", ";
                }
                // Integer.valueOf needs a decimal string, and the value must be 0 to 5 to index
                // the six labels.
                OutfitStyleStr = OutfitStyleStr + mDefaultOutfitStylesArray.get(Integer.valueOf(mNowOutfitData.OutfitStyleArray.get(i)));
            }
        }
        mOutfitSimpleStyleInfo.setText(OutfitStyleStr);

        String OutfitSituationalStr = "";
        if (mNowOutfitData.OutfitSituationArray != null) {
            for (int i = 0; i < mNowOutfitData.OutfitSituationArray.size(); i++) {
                if (OutfitSituationalStr.length() > 0) {
                    OutfitSituationalStr = OutfitSituationalStr + ", ";
                }
                OutfitSituationalStr = OutfitSituationalStr + mDefaultOutfitSituationArray.get(Integer.valueOf(mNowOutfitData.OutfitSituationArray.get(i)));
            }
        }
        mOutfitSimpleSituationInfo.setText(OutfitSituationalStr);
    }

    /**
     * Order does not matter among these four; each one reads mNowOutfitData and writes its own
     * views.
     */
    private void ShowOutfitDetailedInfo() {
        ShowOutfitOwnerIcon();
        ShowOutfitBasicInfo();
        ShowOutfitGenderInfo();
        ShowOutfitItemMode();
    }


    private void ShowOutfitBasicInfo() {
        mOutfitTitleLabel.setText(mNowOutfitData.OutfitTitle);
        mOutfitDescribeLabel.setText(mNowOutfitData.OutfitDescribe);

    }

    /**
     * The owner's icon is looked up locally by OwnerId, which may differ from the list owner.
     */
    private void ShowOutfitOwnerIcon() {
        Drawable OwnerIcon = AccountIconManager.getLocalIcon(getActivity(), mNowOutfitData.OwnerId);
        mOutfitInfoOwnerIcon.setImageDrawable(OwnerIcon);
    }


    /**
     * Gender 0 maps to the female text and icon, and 1 to the male ones. Any other value,
     * including the -1 that triggers a fetch, leaves the text empty and sets resource id 0, which
     * clears the icon.
     */
    private void ShowOutfitGenderInfo() {

        // Gender
        String GenderStr = "";
        int GenderIconResources = 0;

        if (mNowOutfitData.Gender == 0) {
            GenderStr = getString(R.string.Gender_female);
            GenderIconResources = R.drawable.female_icon;
        }
        else if (mNowOutfitData.Gender == 1) {
            GenderStr = getString(R.string.Gender_male);
            GenderIconResources = R.drawable.male_icon;
        }

        mOutfitGenderText.setText(GenderStr);
        mOutfitGenderIcon.setImageResource(GenderIconResources);
    }

    /**
     * Switches the detail panel between edit and view mode for the shown outfit.
     */
    private void ShowOutfitItemMode() {
        // The type controls are hidden in both modes.
        mOutfitTypeIcon.setVisibility(View.GONE);
        mOutfitTypeText.setVisibility(View.GONE);
        mOutfitTypeEditIcon.setVisibility(View.GONE);

        // Edit rights follow the outfit's OwnerId, not IsOwnerOutfit. Each branch sets both
        // visibility and listeners, so a panel reused for another outfit never keeps the previous
        // mode's handlers.
        if (mNowOutfitData.OwnerId.equals(GlobalAccessSingleton.getInstance().glMyConfig.mUserUID)) {
            mOutfitTitleEditIcon.setVisibility(View.VISIBLE);
            mOutfitDescribeEditIcon.setVisibility(View.VISIBLE);
            mOutfitGenderEditIcon.setVisibility(View.VISIBLE);

            mOutfitTitleLayout.setOnClickListener(EditTitleOnClick);
            mOutfitDescribeLayout.setOnClickListener(EditDescribeOnClick);
            mOutfitGenderIcon.setOnClickListener(EditGenderOnClick);
            mOutfitGenderText.setOnClickListener(EditGenderOnClick);

            // Edit mode lists all six default labels with a checkmark on each selected one. View
            // mode lists only the outfit's own labels.
            ShowEditAdapterStyleData();
            ShowEditAdapterSituationalData();
        }
        else {
            mOutfitTitleEditIcon.setVisibility(View.GONE);
            mOutfitDescribeEditIcon.setVisibility(View.GONE);
            mOutfitGenderEditIcon.setVisibility(View.GONE);

            mOutfitTitleLayout.setOnClickListener(null);
            mOutfitDescribeLayout.setOnClickListener(null);
            mOutfitGenderIcon.setOnClickListener(null);
            mOutfitGenderText.setOnClickListener(null);

            // Unlike edit mode, these two methods iterate the outfit arrays without a null check,
            // so view mode expects both arrays to be non-null.
            ShowAdapterStyleData();
            ShowAdapterSituationalData();
        }
    }

    /**
     * Rebuilds the style table and the checkmark list from scratch each time, so tags 0 to 5
     * always line up with positions in mStyleSelectedImageArray.
     */
    private void ShowEditAdapterStyleData() {

        mStyleSelectedImageArray = new ArrayList<ImageView>();

        // Starts with an empty TableRow. Because the break below fires at i = 0, that first row
        // stays empty, and the tabs fill the rows added after it.
        mOutfitInfoStylesLayout.removeAllViews();
        TableRow nowRow = new TableRow(mActivity);
        mOutfitInfoStylesLayout.addView(nowRow);

        int column = 0;

        //  default outfit styles
        for (int i = 0; i < mDefaultOutfitStylesArray.size(); i++) {


            String nowString  = mDefaultOutfitStylesArray.get(i);

            // Inflated without a parent, so the tab gets its layout params from the TableRow it is
            // added to.
            View TabView = LayoutInflater.from(mActivity).inflate(R.layout.item_info_tab, null);
            TextView TabText = (TextView) TabView.findViewById(R.id.textViewItemText);
            TabText.setPaintFlags(TabText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            TabText.setTextSize(20);
            // The text is set to label 0 only to measure it. Every tab gets that label's width
            // plus 5 pixels, and then its own text is put in.
            TabText.setText(mDefaultOutfitStylesArray.get(0));
            Rect bounds = new Rect();
            Paint paint = TabText.getPaint();
            paint.getTextBounds(mDefaultOutfitStylesArray.get(0), 0, TabText.length(), bounds);
            TabText.getLayoutParams().width = bounds.width() + 5;
            TabText.setText(nowString);
            // The tag holds the default index i, which StyleSelectClickListener uses both as the
            // value to store and as the index into mStyleSelectedImageArray.
            TabText.setTag(Integer.valueOf(i));
            TabText.setOnClickListener(StyleSelectClickListener);

            ImageView nowCheckImage = (ImageView) TabView.findViewById(R.id.imageViewdeleteicon);
            nowCheckImage.setImageResource(R.drawable.ic_blank);
            nowCheckImage.setTag(Integer.valueOf(i));
            nowCheckImage.setOnClickListener(StyleSelectClickListener);
            mStyleSelectedImageArray.add(nowCheckImage);

            // Groups three tabs per row, with a spacing row before each group. Worked example for
            // six labels: empty row, spacing, row 0 1 2, spacing, row 3 4 5.
            if (i % 3 == 0) {
                TableRow rowSpacing = (TableRow) LayoutInflater.from(mActivity).inflate(R.layout.clothinfo_spacing_row, null);
                mOutfitInfoStylesLayout.addView(rowSpacing);

                nowRow = new TableRow(mActivity);
                mOutfitInfoStylesLayout.addView(nowRow);
                column = 0;
            }
            nowRow.addView(TabView);

            // Each stored index is checked against i. Duplicates or values outside 0 to 5 simply
            // leave some tabs unchecked.
            if (mNowOutfitData.OutfitStyleArray != null) {
                for (int iStyle = 0; iStyle < mNowOutfitData.OutfitStyleArray.size(); iStyle++) {
                    String numStr = mNowOutfitData.OutfitStyleArray.get(iStyle);
                    int nowStyleIndex = Misc.ConvertStringToNonEmptyInteger(numStr);

                    if (nowStyleIndex == i) {
                        nowCheckImage.setImageResource(R.drawable.checked);
                    }
                }
            }

            column++;
        }

    }

    /**
     * Same construction as the style table, but for situations: labels go through
     * SituationalSelectClickListener and mSituationalSelectedImageArray, and rows hold two tabs
     * each.
     */
    private void ShowEditAdapterSituationalData() {

        mSituationalSelectedImageArray = new ArrayList<ImageView>();

        mOutfitInfoSituationLayout.removeAllViews();
        TableRow nowRow = new TableRow(mActivity);
        mOutfitInfoSituationLayout.addView(nowRow);

        int column = 0;

        //  default outfit situations
        for (int i = 0; i < mDefaultOutfitSituationArray.size(); i++) {

            String nowString  = mDefaultOutfitSituationArray.get(i);

            View TabView = LayoutInflater.from(mActivity).inflate(R.layout.item_info_tab, null);
            TextView TabText = (TextView) TabView.findViewById(R.id.textViewItemText);
            TabText.setPaintFlags(TabText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            TabText.setTextSize(20);
            TabText.setText(mDefaultOutfitSituationArray.get(0));
            Rect bounds = new Rect();
            Paint paint = TabText.getPaint();
            paint.getTextBounds(mDefaultOutfitSituationArray.get(0), 0, TabText.length(), bounds);
            TabText.getLayoutParams().width = bounds.width() + 5;
            TabText.setText(nowString);
            TabText.setTag(Integer.valueOf(i));
            TabText.setOnClickListener(SituationalSelectClickListener);

            ImageView nowCheckImage = (ImageView) TabView.findViewById(R.id.imageViewdeleteicon);
            nowCheckImage.setImageResource(R.drawable.ic_blank);
            nowCheckImage.setTag(Integer.valueOf(i));
            nowCheckImage.setOnClickListener(SituationalSelectClickListener);
            mSituationalSelectedImageArray.add(nowCheckImage);

            // Two tabs per row. Worked example for six labels: empty row, then spacing and a row
            // for each of 0 1, 2 3 and 4 5.
            if (i % 2 == 0) {
                TableRow rowSpacing = (TableRow) LayoutInflater.from(mActivity).inflate(R.layout.clothinfo_spacing_row, null);
                mOutfitInfoSituationLayout.addView(rowSpacing);

                nowRow = new TableRow(mActivity);
                mOutfitInfoSituationLayout.addView(nowRow);
                column = 0;
            }
            nowRow.addView(TabView);

            if (mNowOutfitData.OutfitSituationArray != null) {
                for (int iSituation = 0; iSituation < mNowOutfitData.OutfitSituationArray.size(); iSituation++) {
                    String numStr = mNowOutfitData.OutfitSituationArray.get(iSituation);
                    int nowSituationIndex = Misc.ConvertStringToNonEmptyInteger(numStr);
                    if (nowSituationIndex == i) {
                        nowCheckImage.setImageResource(R.drawable.checked);
                    }
                }
            }

            column++;
        }
    }

    /**
     * View-mode style table: one tab per stored index, with no checkmarks and no click handlers.
     * The list of checkmark images is reset empty so no edit handler finds stale views.
     */
    private void ShowAdapterStyleData() {

        mStyleSelectedImageArray = new ArrayList<ImageView>();

        mOutfitInfoStylesLayout.removeAllViews();
        TableRow nowRow = new TableRow(mActivity);
        mOutfitInfoStylesLayout.addView(nowRow);

        int column = 0;

        //  styles of the outfit
        for (int i = 0; i < mNowOutfitData.OutfitStyleArray.size(); i++) {


            // Stored values are parsed with Integer.valueOf and used directly as label positions,
            // so they must be decimal strings from 0 to 5.
            String nowString  = mDefaultOutfitStylesArray.get(Integer.valueOf(mNowOutfitData.OutfitStyleArray.get(i)));

            View TabView = LayoutInflater.from(mActivity).inflate(R.layout.item_info_tab, null);
            TextView TabText = (TextView) TabView.findViewById(R.id.textViewItemText);
            TabText.setPaintFlags(TabText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            TabText.setTextSize(20);
            TabText.setText(mDefaultOutfitStylesArray.get(0));
            Rect bounds = new Rect();
            Paint paint = TabText.getPaint();
            paint.getTextBounds(mDefaultOutfitStylesArray.get(0), 0, TabText.length(), bounds);
            TabText.getLayoutParams().width = bounds.width() + 5;
            TabText.setText(nowString);
            TabText.setTag(Integer.valueOf(i));

            ImageView nowCheckImage = (ImageView) TabView.findViewById(R.id.imageViewdeleteicon);
            // The check image is hidden because this mode does not allow selection. The row break
            // below follows the same three-per-row rule as edit mode.
            nowCheckImage.setVisibility(View.GONE);

            if (i % 3 == 0) {
                TableRow rowSpacing = (TableRow) LayoutInflater.from(mActivity).inflate(R.layout.clothinfo_spacing_row, null);
                mOutfitInfoStylesLayout.addView(rowSpacing);

                nowRow = new TableRow(mActivity);
                mOutfitInfoStylesLayout.addView(nowRow);
                column = 0;
            }

            nowRow.addView(TabView);

            column++;
        }

    }

    /**
     * View-mode situation table. It mirrors ShowAdapterStyleData, with two tabs per row and labels
     * taken from the situation list.
     */
    private void ShowAdapterSituationalData() {

        mSituationalSelectedImageArray = new ArrayList<ImageView>();

        mOutfitInfoSituationLayout.removeAllViews();
        TableRow nowRow = new TableRow(mActivity);
        mOutfitInfoSituationLayout.addView(nowRow);

        int column = 0;

        //  situations of the outfit
        for (int i = 0; i < mNowOutfitData.OutfitSituationArray.size(); i++) {

            // For example, a stored "4" shows the fifth situation label.
            String nowString  = mDefaultOutfitSituationArray.get(Integer.valueOf(mNowOutfitData.OutfitSituationArray.get(i)));

            View TabView = LayoutInflater.from(mActivity).inflate(R.layout.item_info_tab, null);
            TextView TabText = (TextView) TabView.findViewById(R.id.textViewItemText);
            TabText.setPaintFlags(TabText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            TabText.setTextSize(20);
            TabText.setText(mDefaultOutfitSituationArray.get(0));
            Rect bounds = new Rect();
            Paint paint = TabText.getPaint();
            paint.getTextBounds(mDefaultOutfitSituationArray.get(0), 0, TabText.length(), bounds);
            TabText.getLayoutParams().width = bounds.width() + 5;
            TabText.setText(nowString);
            TabText.setTag(Integer.valueOf(i));

            ImageView nowCheckImage = (ImageView) TabView.findViewById(R.id.imageViewdeleteicon);
            nowCheckImage.setVisibility(View.GONE);

            if (i % 2 == 0) {
                TableRow rowSpacing = (TableRow) LayoutInflater.from(mActivity).inflate(R.layout.clothinfo_spacing_row, null);
                mOutfitInfoSituationLayout.addView(rowSpacing);

                nowRow = new TableRow(mActivity);
                mOutfitInfoSituationLayout.addView(nowRow);
                column = 0;
            }
            nowRow.addView(TabView);

            column++;
        }
    }


    View.OnClickListener CancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Goes back to whatever was on the back stack before this fragment.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    };

    /**
     * Opens a dialog with the current title pre-filled. OK saves the new title to the outfit and
     * redraws it; Cancel leaves everything unchanged.
     */
    View.OnClickListener EditTitleOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
            alert.setTitle(getString(R.string.EditName));
            alert.setMessage(getString(R.string.Outfit_Info_Title));

            final EditText input = new EditText(mActivity);
            input.setText(mNowOutfitData.OutfitTitle);
            alert.setView(input);

            alert.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    Editable value = input.getText();
                    // The outfit object is changed in place before saving, so UpdateOutfitInfo
                    // stores the new title together with a fresh ModifyTime.
                    mNowOutfitData.OutfitTitle = value.toString();

                    // Saving comes first, then the redraw is posted to the UI looper. The redraw
                    // reads mNowOutfitData when it runs.
                    UpdateOutfitInfo();
                    UpdateOutfitItemUI();

                }
            });

            alert.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Canceled.
                }
            });

            alert.show();

        }
    };

    /**
     * Same flow as the title editor, applied to OutfitDescribe.
     */
    View.OnClickListener EditDescribeOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
            alert.setTitle(getString(R.string.EditComments));
            alert.setMessage(getString(R.string.Outfit_Describe));

            final EditText input = new EditText(mActivity);
            input.setText(mNowOutfitData.OutfitDescribe);
            alert.setView(input);

            alert.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    Editable value = input.getText();
                    mNowOutfitData.OutfitDescribe = value.toString();

                    UpdateOutfitInfo();
                    UpdateOutfitItemUI();
                }
            });

            alert.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Canceled.
                }
            });

            alert.show();

        }
    };

    /**
     * Fills the popup row with two choices, female tagged 0 and male tagged 1, then centres the
     * menu and shows the overlay.
     */
    View.OnClickListener EditGenderOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The row is emptied by both close paths, so each opening starts with exactly these
            // two columns.
            TableRow nowRow = (TableRow) mPopupMenuFrameLayout.findViewById(R.id.menutablerow);

            View newColumn = LayoutInflater.from(mActivity).inflate(R.layout.clothinfo_popupmenu_item, null);
            ImageView nowImage = (ImageView) newColumn.findViewById(R.id.imageViewItem);
            TextView nowText = (TextView) newColumn.findViewById(R.id.textViewItem);
            nowImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.female_icon));
            // The tag is the gender value that doEditGenderOnClick stores, matching the 0 and 1
            // cases in ShowOutfitGenderInfo.
            nowImage.setTag(Integer.valueOf(0));
            nowImage.setOnClickListener(doEditGenderOnClick);
            nowText.setText(getString(R.string.Gender_female));
            nowText.setTag(Integer.valueOf(0));
            nowText.setOnClickListener(doEditGenderOnClick);
            nowRow.addView(newColumn);


            newColumn = LayoutInflater.from(mActivity).inflate(R.layout.clothinfo_popupmenu_item, null);
            nowImage = (ImageView) newColumn.findViewById(R.id.imageViewItem);
            nowText = (TextView) newColumn.findViewById(R.id.textViewItem);
            nowImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.male_icon));
            nowImage.setTag(Integer.valueOf(1));
            nowImage.setOnClickListener(doEditGenderOnClick);
            nowText.setText(getString(R.string.Gender_male));
            nowText.setTag(Integer.valueOf(1));
            nowText.setOnClickListener(doEditGenderOnClick);
            nowRow.addView(newColumn);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPopupMenuTableLayout.getLayoutParams();
            params.gravity = Gravity.CENTER;
            mPopupMenuTableLayout.setLayoutParams(params);

            // A tap on the dimmed background closes the popup without a change.
            mPopupMenuBackgroundView.setOnClickListener(popUpMenuCancelOnClick);

            mPopupMenuFrameLayout.setVisibility(View.VISIBLE);
        }

    };

    /**
     * Stores the tapped choice's tag as the new gender, saves and redraws, then hides the popup
     * and removes its columns so the next opening does not repeat them.
     */
    View.OnClickListener doEditGenderOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            //  Get Gender int
            int newGender = (Integer) v.getTag();
            mNowOutfitData.Gender = newGender;

            UpdateOutfitInfo();
            UpdateOutfitItemUI();

            mPopupMenuFrameLayout.setVisibility(View.GONE);

            TableRow nowRow = (TableRow) mPopupMenuFrameLayout.findViewById(R.id.menutablerow);
            nowRow.removeAllViews();
        }

    };

    /**
     * Closes the popup and clears its row without touching the outfit data.
     */
    View.OnClickListener popUpMenuCancelOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPopupMenuFrameLayout.setVisibility(View.GONE);

            TableRow nowRow = (TableRow) mPopupMenuFrameLayout.findViewById(R.id.menutablerow);
            nowRow.removeAllViews();
        }
    };

    /**
     * Toggles one default style on the shown outfit. If its index is already stored, the first
     * match is removed and the image blanked; otherwise the index is added as a string and the
     * image checked. The change is then saved and the short summary redrawn.
     */
    View.OnClickListener StyleSelectClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The tag comes from ShowEditAdapterStyleData and is the same index for the text and
            // the image of a tab.
            int mItemIndex = (Integer)v.getTag();

            ImageView nowItemImage = mStyleSelectedImageArray.get(mItemIndex);

            Boolean selected = false;
            int iItem = 0;
            // The loop stops at the first match, leaving iItem at that position. Worked example:
            // for ["2","5"], a tap on index 5 stops at iItem 1, and the list becomes ["2"].
            for (iItem = 0; iItem < mNowOutfitData.OutfitStyleArray.size(); iItem++) {
                String numStr = mNowOutfitData.OutfitStyleArray.get(iItem);
                int nowItemIndex = Misc.ConvertStringToNonEmptyInteger(numStr);

                if (nowItemIndex == mItemIndex) {
                    selected = true;
                    break;
                }
            }

            if (selected) {
                mNowOutfitData.OutfitStyleArray.remove(iItem);
                nowItemImage.setImageResource(R.drawable.ic_blank);
            }
            else {
                // A newly selected style goes to the end, so the summary order follows the order
                // in which styles were selected.
                mNowOutfitData.OutfitStyleArray.add(String.valueOf(mItemIndex));
                nowItemImage.setImageResource(R.drawable.checked);
            }

            // The save happens before the redraw. Only the summary text needs redrawing, because
            // the checkmark has already been changed directly.
            UpdateOutfitInfo();
            ShowOutfitSimpleInfo();
        }
    };

    /**
     * Works like StyleSelectClickListener, but on OutfitSituationArray and the situation checkmark
     * list.
     */
    View.OnClickListener SituationalSelectClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int mItemIndex = (Integer)v.getTag();

            ImageView nowItemImage = mSituationalSelectedImageArray.get(mItemIndex);

            Boolean selected = false;
            int iItem = 0;
            for (iItem = 0; iItem < mNowOutfitData.OutfitSituationArray.size(); iItem++) {
                String numStr = mNowOutfitData.OutfitSituationArray.get(iItem);
                int nowItemIndex = Misc.ConvertStringToNonEmptyInteger(numStr);

                if (nowItemIndex == mItemIndex) {
                    selected = true;
                    break;
                }
            }

            if (selected) {
                // ArrayList.remove with an int removes by position, here the position of the first
                // matching stored index.
                mNowOutfitData.OutfitSituationArray.remove(iItem);
                nowItemImage.setImageResource(R.drawable.ic_blank);
            }
            else {
                mNowOutfitData.OutfitSituationArray.add(String.valueOf(mItemIndex));
                nowItemImage.setImageResource(R.drawable.checked);
            }

            UpdateOutfitInfo();
            ShowOutfitSimpleInfo();
        }
    };

    /**
     * Saves edits to the shown outfit. It stamps ModifyTime with the current time, marks the
     * outfit as modified in the diff table, and writes the outfit to local storage.
     */
    private void UpdateOutfitInfo() {
        mNowOutfitData.ModifyTime = DBFormatTime.DateToString(DBFormatTime.getNowTimeZoneDate(0));

        // If no diff exists yet, a new modify diff is written; otherwise the existing one is
        // switched to modify. This keeps one diff per outfit and user.
        HashMap<String, String> OutfitDiff = GlobalAccessSingleton.getInstance().glLocalDBAccess_Outfit.GetOutfitItemDiff(mNowOutfitData.OutfitId, mNowOutfitData.UserId);
        if(OutfitDiff == null){
            GlobalAccessSingleton.getInstance().glLocalDBAccess_Outfit.WriteOutfitDiff(mNowOutfitData.OutfitId, mNowOutfitData.UserId, OutfitDataManager.SyncIndex_Modify);
        }
        else {
            GlobalAccessSingleton.getInstance().glLocalDBAccess_Outfit.ModifyOutfitDiff(mNowOutfitData.OutfitId, mNowOutfitData.UserId, OutfitDataManager.SyncIndex_Modify);
        }

        OutfitDataManager.ModifyOutfitFromLocal(mNowOutfitData);
    }

    /**
     * Runs on OK in the long-press dialog. It deletes the recorded outfit locally, updates its
     * diff entry, and reloads the list.
     */
    DialogInterface.OnClickListener DeleteAlertDialogClickListener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                //  delete locally and write diff to local db
                OutfitDataManager.DeleteOutfitFromLocal(mDeleteOutfitData.OutfitId, mDeleteOutfitData.UserId);
                // The diff is read after the local delete. The branches below depend only on that
                // diff record.
                HashMap<String, String> OutfitDiff = GlobalAccessSingleton.getInstance().glLocalDBAccess_Outfit.GetOutfitItemDiff(mDeleteOutfitData.OutfitId, mDeleteOutfitData.UserId);
                if (OutfitDiff == null)
                    OutfitDataManager.WriteOutfitDiffToLocal(mDeleteOutfitData.OutfitId, mDeleteOutfitData.UserId, OutfitDataManager.SyncIndex_Del);
                // An outfit never uploaded has nothing to delete on the servers: its marker goes.
                else if (OutfitDiff.get("DiffActivity").equals("0"))
                    GlobalAccessSingleton.getInstance().glLocalDBAccess_Outfit.DeleteOutfitDiff(mDeleteOutfitData.OutfitId, mDeleteOutfitData.UserId);
                else
                    GlobalAccessSingleton.getInstance().glLocalDBAccess_Outfit.ModifyOutfitDiff(mDeleteOutfitData.OutfitId, mDeleteOutfitData.UserId, OutfitDataManager.SyncIndex_Del);
                // Reloading refills the adapter and shows position 0, or hides the detail panel if
                // no outfits remain.
                LoadOutfitData();
            }
    };


}
