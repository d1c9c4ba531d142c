/*
 * Shows the friend list of one user, by default the user in glMyConfig, and lets that user manage
 * friends, requests and invites. Each load reads rows for the current owner and state from local
 * storage and posts them to the list adapter through the UI handler. When the device has
 * connectivity, a sync then runs on a private HandlerThread and loads again. The top-bar button
 * switches between browse and edit mode, and in edit mode a radio group picks which state is
 * listed. Row callbacks record the tapped friend; dialogs then either open that friend's closet or
 * outfit fragment, or post delete, accept or reject work to the worker thread.
 */
package com.zalratix.BonRack.Friends;

import Database.Data.Data;
import Database.Data.FriendsData;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalratix.BonRack.Closet.WardrobeFragment;
import com.zalratix.BonRack.GlobalAccessSingleton;
import com.zalratix.BonRack.Outfit.OutfitListFragment;
import com.zalratix.BonRack.R;
import com.zalratix.BonRack.library.CallbackListener;
import com.zalratix.BonRack.widget.FriendListViewFactory;
import com.zalratix.BonRack.widget.ListAdapter;

import java.util.ArrayList;

import library.BottomTabFragment;

import widget.UIProgressDialog;

/**
 * Acts as its own swipe-refresh listener and as the friend-list callback given to
 * FriendListViewFactory and ListAdapter, so row taps arrive at the ListViewFriend* methods below.
 */
public class FriendsListFragment extends BottomTabFragment implements SwipeRefreshLayout.OnRefreshListener, CallbackListener.FriendListCallbackListener
{
    /**
     * Name of the background HandlerThread made in CreateThread; a new thread with this name is
     * started each time the view is created.
     */
    final String ThreadStr = "com.zalratix.BonRack.Friends.FriendsListFragment.SyncData";
    /**
     * Values of mFriendListMode; the mode is also copied to mAdapter.mEditMode on each list
     * update.
     */
    final int FriendListMode_Browser = 0;
    final int FriendListMode_Edit = 1;

    /**
     * Values of mFriendState, the filter passed to FriendDataManager; accepting a request stores
     * String.valueOf(FriendState_Freind), that is "100", in FriendsData.mStatus.
     */
    final int FriendState_Freind = 100;
    final int FriendState_Request = 0;
    final int FriendState_Invite = 10;

    /**
     * Root view kept from onCreateView; every findViewById in the Setting* methods searches it, so
     * those methods need the view to exist.
     */
    private View v;
    private Activity mActivity;
    private RadioGroup mEditRadioGroup;
    private ArrayList<FriendsData> mFriendsArray;

    private ListAdapter mAdapter;
    private ListView mFriendListView;
    private TextView mFriendsCountTextView;
    private Button TopBar_RightBtn;

    private UIProgressDialog mProgressDialog;
    /**
     * Friend recorded by the last row callback; DialogItemOnClick reads it later, and the
     * confirmation listeners copy it when their button is pressed.
     */
    private String mSelectFriendId;
    private String mSelectFriendName;

    private SwipeRefreshLayout  mSwipeLayout;

    /**
     * Worker thread and its handler for syncs and database edits; tasks on its looper run one at a
     * time in posting order.
     */
    private HandlerThread mUpdateDataThread;
    private Handler mUpdateDataHandler;
    /**
     * Created at field initialisation, so it posts to the looper of the thread that constructs the
     * fragment; UpdateFriendsListUI uses it to reach the widgets from worker tasks.
     */
    private Handler mUIHandler = new Handler();

    /**
     * Whose friends are listed; SetInfo falls back to the configured user's UID and name when
     * given null.
     */
    private String mFriendOwnerId;
    private String mFriendOwnerName;
    private int mFriendListMode = FriendListMode_Browser;
    private int mFriendState = FriendState_Freind;
    private int mNowSelectRadioBtn = R.id.RadioBtnMyFriends;

    /**
     * Called by other fragments to point this list at a user, always resetting to browse mode and
     * the friends filter. FragExist says whether the view already exists: only then are the radio
     * group, top-bar button and data refreshed here, because those steps use v; otherwise
     * onActivityCreated does the first load with the values stored here.
     */
    public void SetInfo(String UserId, String UserName, boolean FragExist) {
        if(UserId == null)
            mFriendOwnerId = GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
        else
            mFriendOwnerId = UserId;

        if(UserName == null)
            mFriendOwnerName = GlobalAccessSingleton.getInstance().glMyConfig.mName;
        else
            mFriendOwnerName = UserName;

        mFriendListMode = FriendListMode_Browser;
        mFriendState = FriendState_Freind;

        if(FragExist) {
            SettingEditRadioGroup();
            SettingTopBarRightBtnValue();
            ReloadData();
        }
    }

    /**
     * Keeps the activity for the list factory, adapter and progress dialog built in SettingUI, and
     * sets className inherited from BottomTabFragment.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        className = "FriendsListFragment";
    }

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.frg_friends, container, false);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("BonRack", "FriendsListFragment::onStop()");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("BonRack", "FriendsListFragment::onResume()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Work already posted still runs; onActivityCreated makes a new worker with the new view.
        mUpdateDataThread.quitSafely();
    }

    /**
     * Order matters: the worker must exist before FriendsDataProcess can post a sync to it, and
     * SettingUI must first build the adapter, count label, swipe layout and progress dialog that
     * loading and syncing use.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTabIDAndTag(R.id.RadioBtnFriends,"FriendsListFragment");
        CreateThread();
        SettingUI();
        FriendsDataProcess();
    }

    /**
     * A pull-down repeats the local load plus sync for the current owner and state;
     * UpdateFriendsListUI stops the spinner.
     */
    @Override
    public void onRefresh() {
        FriendsDataProcess();
    }

    /**
     * Stores the tapped friend and offers a two-item dialog; the item order, Closet then Outfit,
     * must match the which values 0 and 1 handled in DialogItemOnClick.
     */
    @Override
    public void ListViewFriendViewOnClick(String UserId, String UserName) {
        Log.d("BonRack", "FriendsListFragment::ListViewFriendViewOnClick(), UserId = " + UserId + ", UserName = " + UserName);
        mSelectFriendId = UserId;
        mSelectFriendName = UserName;
        String  DialogTitle = getString(R.string.about) + " " + mSelectFriendName;
        String[] ListStr = {getString(R.string.Closet), getString(R.string.Outfit)};

        AlertDialog.Builder Dialog = new AlertDialog.Builder(getActivity());
        Dialog.setTitle(DialogTitle)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setItems(ListStr, DialogItemOnClick)
                .setNeutralButton(getString(R.string.Cancel), null)
                .show();
    }

    /**
     * Icon, closet-button and outfit-button taps only record the friend id.
     */
    @Override
    public void ListViewFriendIconOnClick(String UserId) {
        mSelectFriendId = UserId;
    }

    @Override
    public void ListViewFriendClosetBtnOnClick(String UserId) {
        mSelectFriendId = UserId;
    }

    @Override
    public void ListViewFriendOutfitBtnOnClick(String UserId) {
        mSelectFriendId = UserId;
    }

    /**
     * The dialog depends on which list is shown: friends get a remove confirmation, requests get
     * accept or reject, invites get cancel-invite. Each helper replaces the Manage_Friends title
     * set here, and an unknown state shows no dialog.
     */
    @Override
    public void ListViewFriendDeleteBtnOnClick(String UserId) {
        mSelectFriendId = UserId;
        AlertDialog.Builder Dialog = new AlertDialog.Builder(getActivity());
        Dialog.setTitle(R.string.Manage_Friends);
        Dialog.setIcon(android.R.drawable.ic_dialog_info);

        switch(mFriendState) {
            case FriendState_Freind:
                FriendDeleteDialog(Dialog);
                break;
            case FriendState_Request:
                FriendRequestDialog(Dialog);
                break;
            case FriendState_Invite:
                FriendInviteDialog(Dialog);
                break;
            default:
                break;
        }
    }

    /**
     * Row-click listener that opens the same Closet/Outfit dialog under another title; it relies
     * on mSelectFriendId and mSelectFriendName already holding the friend from the last callback.
     */
    AdapterView.OnItemClickListener ItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            String[] ListStr = {getString(R.string.Closet), getString(R.string.Outfit)};

            AlertDialog.Builder Dialog = new AlertDialog.Builder(getActivity());
            Dialog.setTitle(getString(R.string.Select_photo_for_closet))
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setItems(ListStr, DialogItemOnClick)
                    .setNeutralButton(getString(R.string.Cancel), null)
                    .show();
        }
    };

    /**
     * Opens the chosen friend's closet (which 0) or outfits (which 1) over this list. A fragment
     * already found by tag is reconfigured with SetInfo(..., true) and shown; otherwise a new one
     * gets SetInfo(..., false) and is added to fragment_area under its tag, so its own setup does
     * the first load. Either way the step goes on the back stack, so Back brings this list back.
     */
    DialogInterface.OnClickListener DialogItemOnClick =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Fragment frag = null;
                    // This fragment is looked up by the tag it was added under, because the hide
                    // below needs it.
                    Fragment nowfrag = getActivity().getSupportFragmentManager().findFragmentByTag("FriendsListFragment");
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                    switch(which) {
                        case 0:
                            frag = getActivity().getSupportFragmentManager().findFragmentByTag("WardrobeFragment");

                            if(frag!=null) {
                                WardrobeFragment WardrobeFrag = (WardrobeFragment)(frag);
                                WardrobeFrag.SetInfo(mSelectFriendId, mSelectFriendName, true);
                                transaction.addToBackStack("FriendsListFragment");
                                transaction.show(frag);
                            }
                            else {
                                frag = new WardrobeFragment();
                                WardrobeFragment WardrobeFrag = (WardrobeFragment)(frag);
                                WardrobeFrag.SetInfo(mSelectFriendId, mSelectFriendName, false);
                                transaction.add(R.id.fragment_area, frag, "WardrobeFragment");
                                transaction.addToBackStack("FriendsListFragment");
                            }
                            break;
                        case 1:
                            frag = getActivity().getSupportFragmentManager().findFragmentByTag("OutfitListFragment");

                            if(frag!=null) {
                                OutfitListFragment OutfitFrg = (OutfitListFragment)(frag);
                                OutfitFrg.SetInfo(mSelectFriendId, mSelectFriendName, true);
                                transaction.addToBackStack("FriendsListFragment");
                                transaction.show(frag);
                            }
                            else {
                                frag = new OutfitListFragment();
                                OutfitListFragment OutfitFrg = (OutfitListFragment)(frag);
                                OutfitFrg.SetInfo(mSelectFriendId, mSelectFriendName, false);
                                transaction.add(R.id.fragment_area, frag, "OutfitListFragment");
                                transaction.addToBackStack("FriendsListFragment");
                            }
                            break;
                    }

                    //some frag is available
                    if(frag!=null && transaction!=null && nowfrag!=null) {
                        frag.setUserVisibleHint(true);
                        transaction.hide(nowfrag);
                        transaction.commit();
                    }
                }
            };


    /**
     * Toggles edit mode by the radio group's visibility: visible becomes gone with browse mode,
     * gone becomes visible with edit mode. Either way the filter returns to My Friends; the check
     * can fire EditGroupRadioCheckListener, and ReloadData then reloads so the adapter gets the
     * new mEditMode before the button text switches between Edit and Done.
     */
    View.OnClickListener EditFriendOnClickFriends = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("BonRack", "FriendsListFragment::onClickEditFriends()");
            if(mEditRadioGroup.getVisibility() == View.VISIBLE) {
                mEditRadioGroup.setVisibility(View.GONE);
                mFriendListMode = FriendListMode_Browser;
            }
            else if(mEditRadioGroup.getVisibility() == View.GONE) {
                mEditRadioGroup.setVisibility(View.VISIBLE);
                mFriendListMode = FriendListMode_Edit;
            }

            mEditRadioGroup.check(R.id.RadioBtnMyFriends);
            mNowSelectRadioBtn = R.id.RadioBtnMyFriends;
            ReloadData();
            SettingTopBarRightBtnValue();
        }
    };

    /**
     * Maps the checked radio id to a filter: My Friends to 100, Request to 0, Invite to 10. An
     * unknown id leaves mFriendState unchanged, but the list is still reloaded.
     */
    RadioGroup.OnCheckedChangeListener EditGroupRadioCheckListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            mNowSelectRadioBtn = checkedId;

            if(checkedId == R.id.RadioBtnMyFriends) {
                mFriendState = FriendState_Freind;
            }

            switch(checkedId) {
                case R.id.RadioBtnMyFriends:
                    mFriendState = FriendState_Freind;
                    break;
                case R.id.RadioBtnRequest:
                    mFriendState = FriendState_Request;
                    break;
                case R.id.RadioBtnInvite:
                    mFriendState = FriendState_Invite;
                    break;
            }

            ReloadData();
        }
    };

    // the button's tag holds the id of the radio button to check
    CompoundButton.OnCheckedChangeListener BtnCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            int nowID = (Integer) button.getTag();
            mEditRadioGroup.check(nowID);
        }
    };

    /**
     * The thread has to be started before getLooper, which waits until its looper exists; the
     * handler then queues work on that thread.
     */
    private void CreateThread() {
        mUpdateDataThread = new HandlerThread(ThreadStr);
        mUpdateDataThread.start();
        mUpdateDataHandler = new Handler(mUpdateDataThread.getLooper());
    }

    private void SettingUI() {
        SettingEditRadioGroup();
        SettingTopBar();

        SettingListView();
        SettingSwipeLayout();
        BuildProgressDialog();

        mFriendsCountTextView = (TextView) v.findViewById(R.id.list_view_title);
    }

    private void SettingTopBar() {
        Button  TopBar_LeftBtn = (Button)v.findViewById(R.id.topbar_leftbtn);
        TextView TopBar_TitleLabel = (TextView)v.findViewById(R.id.topbar_label);
        ImageView TopBar_TitleIcon = (ImageView)v.findViewById(R.id.topbar_icon);

        TopBar_TitleLabel.setText(getString(R.string.FriendsList));
        TopBar_TitleIcon.setVisibility(View.GONE);
        TopBar_LeftBtn.setVisibility(View.GONE);

        SettingTopBarRightBtnValue();
    }

    /**
     * Runs on every mode change, reapplying the style and listener each time; only the text
     * differs, Edit in browse mode and Done in edit mode. The button is found once and cached.
     */
    private void SettingTopBarRightBtnValue() {
        if(TopBar_RightBtn==null) {
            TopBar_RightBtn = (Button)v.findViewById(R.id.topbar_rightbtn_1);
        }

        TopBar_RightBtn.setVisibility(View.VISIBLE);
        TopBar_RightBtn.setTextSize(20);
        TopBar_RightBtn.setTextColor(Color.WHITE);
        TopBar_RightBtn.setBackgroundColor(Color.TRANSPARENT);
        TopBar_RightBtn.setOnClickListener(EditFriendOnClickFriends);

        if(mFriendListMode == FriendListMode_Browser) {
            TopBar_RightBtn.setText(getString(R.string.Edit));
        }
        else if(mFriendListMode == FriendListMode_Edit) {
            TopBar_RightBtn.setText(getString(R.string.Done));

        }
    }

    /**
     * The factory and the adapter both get this fragment as callback, so row events reach the
     * ListViewFriend* methods. The cast needs the host activity to be a FragmentActivity, or it
     * throws ClassCastException.
     */
    private void SettingListView() {
        FriendListViewFactory mFactory;

        mFactory = new FriendListViewFactory(mActivity, this);
        mAdapter = new ListAdapter((FragmentActivity)mActivity, this, false);
        mAdapter.SetFactoryMode(mFactory);
        mFriendListView = (ListView)v.findViewById(R.id.pulllist);
        mFriendListView.setAdapter(mAdapter);
    }

    /**
     * Finds the group once, attaches the listener again, and shows the group only in edit mode.
     */
    private void SettingEditRadioGroup() {
        if(mEditRadioGroup==null) {
            mEditRadioGroup = (RadioGroup)v.findViewById(R.id.FriendListEdit_RadioGroup);
        }
        mEditRadioGroup.setOnCheckedChangeListener(EditGroupRadioCheckListener);

        if(mFriendListMode == FriendListMode_Browser) {
            mEditRadioGroup.setVisibility(View.GONE);
        }
        else if(mFriendListMode == FriendListMode_Edit) {
            mEditRadioGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The spinner starts on and stays until the first UpdateFriendsListUI run turns it off.
     */
    private void SettingSwipeLayout() {
        mSwipeLayout = (SwipeRefreshLayout)v.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setRefreshing(true);
    }

    private void BuildProgressDialog() {
        mProgressDialog = new UIProgressDialog(mActivity, mUIHandler);
    }

    /**
     * Local rows are shown first so the list fills at once; with connectivity a sync follows and
     * loads again. Offline, only the local copy is shown.
     */
    private void FriendsDataProcess() {

        LoadFriendsData();

        if(GlobalAccessSingleton.getInstance().hasConnectivity()) {
            SyncFriendsData();
        }
    }

    /**
     * Runs on whichever thread calls it, the UI thread or the worker after a sync or edit; the
     * widget update itself is posted to mUIHandler. mFriendsArray is replaced, not merged.
     */
    public void LoadFriendsData() {
        mFriendsArray = FriendDataManager.GetAvailableFriendDatasFromLocal(mFriendOwnerId, mFriendState);
        Log.d("BonRack","FriendsListFragment::LoadFriendsData, mFriendsArray size = "+mFriendsArray.size());

        // The rows are copied into an ArrayList<Data> because Java generics are invariant: an
        // ArrayList<FriendsData> cannot be passed where ArrayList<Data> is expected, though each
        // FriendsData is a Data.
        ArrayList<Data> DataArray = new ArrayList<Data>();

        for(int i=0;i<mFriendsArray.size();i++)
            DataArray.add(mFriendsArray.get(i));


        UpdateFriendsListUI(DataArray);
    }

    /**
     * The progress dialog is shown before posting and hidden by the task after both the sync and
     * the reload, so it covers the whole round trip. The task waits behind any earlier worker
     * tasks.
     */
    private void SyncFriendsData() {
        mProgressDialog.SettingDialogMessage("Loading...");
        mProgressDialog.DialogShowSwitch(true);

        mUpdateDataHandler.post(new Runnable() {
            @Override
            public void run() {

                FriendDataManager.SyncFriendDataToLocal(mFriendOwnerId, mFriendState);

                LoadFriendsData();
                mProgressDialog.DialogShowSwitch(false);
            }
        });
    }

    public void ReloadData() {
        FriendsDataProcess();
    }

    /**
     * The adapter mode is set at once, while the count label, data swap and spinner stop run later
     * on mUIHandler. Example: three rows give the Myfriends string followed by (3).
     */
    private void UpdateFriendsListUI(ArrayList<Data> DataArray) {
        mAdapter.mEditMode = mFriendListMode;

        mUIHandler.post(new Runnable() {
            ArrayList<Data> FriendDataArray;

            @Override
            public void run() {
                mFriendsCountTextView.setText(getString(R.string.Myfriends) + "(" + FriendDataArray.size() + ")");
                mAdapter.SetData(FriendDataArray);
                mAdapter.notifyDataSetChanged();
                mSwipeLayout.setRefreshing(false);
            }

            // init hands this call's list to the anonymous Runnable and returns it, so each posted
            // Runnable keeps its own reference to the array it was built with.
            public Runnable init(ArrayList<Data> DataArray) {
                this.FriendDataArray = DataArray;
                return this;
            }
        }.init(DataArray));
    }

    DialogInterface.OnClickListener FriendDeleteDialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Log.d("BonRack", "FriendsListFragment::FriendDeleteDialogClickListener(), which = " + which);
            // The friend is taken when the button is pressed, since a later list tap changes
            // mSelectFriendId before the worker gets to this.
            final String SelectFriendId = mSelectFriendId;
            mUpdateDataHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Both directional records are removed, the configured user's row for the
                    // friend and the friend's row for that user, using glMyConfig rather than
                    // mFriendOwnerId; the current filter is then reloaded.
                    FriendDataManager.DeleteFriendData(GlobalAccessSingleton.getInstance().glMyConfig.mUserUID, SelectFriendId);
                    FriendDataManager.DeleteFriendData(SelectFriendId, GlobalAccessSingleton.getInstance().glMyConfig.mUserUID);
                    LoadFriendsData();
                }
            });
        }
    };

    /**
     * The positive Remove button runs FriendDeleteDialogClickListener; Cancel has no listener and
     * only closes.
     */
    private void FriendDeleteDialog(AlertDialog.Builder Dialog) {
        Dialog.setTitle(getString(R.string.Confirm_remove_friend));
        Dialog.setPositiveButton(getString(R.string.Remove), FriendDeleteDialogClickListener);
        Dialog.setNegativeButton(getString(R.string.Cancel), null);
        Dialog.show();
    }

    /**
     * Neutral (Reject) deletes both directional records and Positive (OK) accepts; Negative has no
     * listener, so Cancel only dismisses.
     */
    DialogInterface.OnClickListener FriendRequestDialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Log.d("BonRack", "FriendsListFragment::FriendRequestDialogClickListener(), which = " + which);
            final String SelectFriendId = mSelectFriendId;

            switch(which) {
                //reject
                case DialogInterface.BUTTON_NEUTRAL:
                    mUpdateDataHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            FriendDataManager.DeleteFriendData(GlobalAccessSingleton.getInstance().glMyConfig.mUserUID, SelectFriendId);
                            FriendDataManager.DeleteFriendData(SelectFriendId, GlobalAccessSingleton.getInstance().glMyConfig.mUserUID);
                            LoadFriendsData();
                        }
                    });
                    break;
                //accept
                case DialogInterface.BUTTON_POSITIVE:
                    mUpdateDataHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Accepting fetches each directional record, sets its mStatus to
                            // "100", the friend value, and writes it back before reloading.
                            FriendsData FriendData = FriendDataManager.GetFriendDataFromDynamoDB(GlobalAccessSingleton.getInstance().glMyConfig.mUserUID, SelectFriendId);
                            FriendData.mStatus = String.valueOf(FriendState_Freind);
                            FriendDataManager.ModifyFriendData(FriendData);

                            FriendData = FriendDataManager.GetFriendDataFromDynamoDB(SelectFriendId, GlobalAccessSingleton.getInstance().glMyConfig.mUserUID);
                            FriendData.mStatus = String.valueOf(FriendState_Freind);
                            FriendDataManager.ModifyFriendData(FriendData);

                            LoadFriendsData();
                        }
                    });
                    break;
            }
        }
    };

    private void FriendRequestDialog(AlertDialog.Builder Dialog) {
        Dialog.setTitle(getString(R.string.Friend_request));
        Dialog.setPositiveButton(getString(R.string.OK), FriendRequestDialogClickListener);
        Dialog.setNeutralButton(getString(R.string.Reject), FriendRequestDialogClickListener);
        //CANCEL
        Dialog.setNegativeButton(getString(R.string.Cancel), null);
        Dialog.show();
    }

    /**
     * Cancelling an invite removes both directional records, as removing a friend does, then
     * reloads the current list.
     */
    DialogInterface.OnClickListener FriendInviteDialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Log.d("BonRack", "FriendsListFragment::FriendInviteDialogClickListener(), which = " + which);
            final String SelectFriendId = mSelectFriendId;
            mUpdateDataHandler.post(new Runnable() {
                @Override
                public void run() {
                    FriendDataManager.DeleteFriendData(GlobalAccessSingleton.getInstance().glMyConfig.mUserUID, SelectFriendId);
                    FriendDataManager.DeleteFriendData(SelectFriendId, GlobalAccessSingleton.getInstance().glMyConfig.mUserUID);
                    LoadFriendsData();
                }
            });
        }
    };

    /**
     * Only the positive Cancel_invite button acts; the negative Cancel just closes the dialog.
     */
    private void FriendInviteDialog(AlertDialog.Builder Dialog) {
        Dialog.setTitle(getString(R.string.Friend_invite));
        Dialog.setPositiveButton(getString(R.string.Cancel_invite), FriendInviteDialogClickListener);
        //CANCEL
        Dialog.setNegativeButton(getString(R.string.Cancel), null);
        Dialog.show();
    }
}
