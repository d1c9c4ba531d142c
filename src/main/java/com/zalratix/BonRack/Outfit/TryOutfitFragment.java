/*
 * Lets the user build an outfit by picking clothes from one closet and previewing them, then saves
 * the outfit locally for later sync. onActivityCreated starts a background HandlerThread, wires up
 * the views, and loads the grid for the current cloth type (0 top, 1 bottom, 2 dress) from the
 * local database. Tapping a grid item previews it in mOutfitView and stores it in the slot for
 * that type. Saving builds an OutfitItemData from those slots on the UI thread, and the database
 * writes run on the worker thread. mUIHandler brings the results back to the UI thread.
 */
package com.zalratix.BonRack.Outfit;

import Database.Data.ClothItemData;
import Database.Data.Data;
import Database.Data.OutfitItemData;
import Database.LocalDBAccess_Clothes;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalratix.BonRack.Closet.ClosetPickerFragment;
import com.zalratix.BonRack.Closet.ClothesDataManager;
import com.zalratix.BonRack.GlobalAccessSingleton;
import com.zalratix.BonRack.R;
import com.zalratix.BonRack.widget.ClothGridViewFactory;
import com.zalratix.BonRack.widget.ListAdapter;
import com.zalratix.BonRack.widget.OutfitGridView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import library.DBFormatTime;
import library.TrackedFragment;
import service.sync.SyncUtils;

public class TryOutfitFragment extends TrackedFragment
{
    /**
     * Name given to the worker HandlerThread created in CreateThread.
     */
    private final String ThreadStr = "com.zalratix.BonRack.Closet.TryOutfitFragment";
    /**
     * Offset for the cloth-type button tags, so a tag minus this value gives the type index used
     * by mSelectItemType.
     */
    private final int CLOSET_BASE_TAG = 1000;

    private HandlerThread mUpdateDataThread;
    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the fragment,
     * and it is used to post adapter and button updates back to the UI.
     */
    private Handler mUpdateDataHandler, mUIHandler = new Handler();;

    private Activity mActivity;
    private String mClosetOwnerId;
    private LayoutInflater mInflater;
    private View v;
    private FrameLayout mTryOutfitLayout;
    private LinearLayout mAddOutfitBtnLayout;
    private FrameLayout mClothTypeMenuLayout;
    private OutfitGridView mOutfitView;

    /**
     * Index of the cloth type on show: 0 top, 1 bottom, 2 dress. It picks the database type, the
     * preview data and which slot a pick fills.
     */
    private int mSelectItemType = 0;

    /**
     * One slot per cloth type, filled by ClothesItemOnClick and read when saving. A newer pick of
     * the same type replaces the older one.
     */
    private ClothItemData mTopClothItem, mBottomClothItem, mDressClothItem;

    private GridView mClothesGridView;
    private ArrayList<ClothItemData> mClothItemsArray;

    private ListAdapter mAdapter;

    private ImageButton mMenuBtn;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Kept for toasts, string lookups, the grid adapter and the sync trigger.
        mActivity = activity;
        className = "OutfitFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        v = inflater.inflate(R.layout.frg_tryoutfit, container, false);
        mInflater = inflater;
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
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The order matters. The worker thread must exist before any save posts to it, and
        // SettingUI builds mAdapter before LoadClothesData hands it data.
        CreateThread();
        SettingUI();
        LoadClothesData();
    }

    /**
     * LoadClothesData reads mClosetOwnerId in onActivityCreated, so this has to be called before
     * then for the first load to use the right closet.
     */
    public void SetInfo(String CloseOwnerId)
    {
        mClosetOwnerId = CloseOwnerId;
    }

    private void CreateThread()
    {
        mUpdateDataThread = new HandlerThread(ThreadStr);
        mUpdateDataThread.start();
        mUpdateDataHandler = new Handler(mUpdateDataThread.getLooper());
    }

    private void SettingUI()
    {
        mTryOutfitLayout = (FrameLayout) v.findViewById(R.id.Layout_TryOutfit);
        mAddOutfitBtnLayout = (LinearLayout) v.findViewById(R.id.AddOutfitBtn_Layout);
        mAddOutfitBtnLayout.setOnClickListener(this.SaveOutfitOnClick);

        SettingTopBar();
        SettingClothTypeMenu();
        SettingClothesList();
        SettingTryOutfitUI();
    }

    private void SettingTopBar()
    {
        Button TopBar_LeftBtn = (Button) v.findViewById(R.id.topbar_leftbtn);
        Button TopBar_RightBtn = (Button) v.findViewById(R.id.topbar_rightbtn_1);
        Button right_btn_2 = (Button) v.findViewById(R.id.topbar_rightbtn_2);
        TextView TopBar_TitleLabel = (TextView) v.findViewById(R.id.topbar_label);
        ImageView TopBar_Icon = (ImageView) v.findViewById(R.id.topbar_icon);

        TopBar_Icon.setVisibility(ImageView.GONE);

        TopBar_TitleLabel.setText(getString(R.string.Outfit_Instant));

        TopBar_RightBtn.setText(getString(R.string.ChangeCloset));
        TopBar_RightBtn.setTextColor(Color.WHITE);
        TopBar_RightBtn.setBackgroundColor(Color.TRANSPARENT);

        TopBar_LeftBtn.setBackgroundResource(R.drawable.cancelbtn);
        right_btn_2.setVisibility(Button.GONE);

        TopBar_RightBtn.setOnClickListener(ChangeClosetOnClick);
        TopBar_LeftBtn.setOnClickListener(CancelClickListener);
    }

    private void SettingClothTypeMenu()
    {
        mMenuBtn = (ImageButton) v.findViewById(R.id.Btn_ClothTypeMenu);
        // Drawable alpha runs from 0 to 255, so 100 makes the menu button background about 39%
        // opaque.
        mMenuBtn.getBackground().setAlpha(100);
        mMenuBtn.setOnClickListener(ClothTypeMenuOnClick);
        mClothTypeMenuLayout = (FrameLayout) v.findViewById(R.id.clothtype_selectareaframe);

        // The type menu starts hidden, and ClothTypeMenuOnClick toggles it.
        mClothTypeMenuLayout.setVisibility(View.GONE);

        ImageButton topBtn = (ImageButton) v.findViewById(R.id.clothtype_top);
        topBtn.setTag(CLOSET_BASE_TAG);
        topBtn.setOnClickListener(ClothTypeItemOnClick);

        ImageButton pantBtn = (ImageButton) v.findViewById(R.id.clothtype_pant);
        pantBtn.setTag(CLOSET_BASE_TAG + 1);
        pantBtn.setOnClickListener(ClothTypeItemOnClick);

        ImageButton dressBtn = (ImageButton) v.findViewById(R.id.clothtype_dress);
        dressBtn.setTag(CLOSET_BASE_TAG + 2);
        dressBtn.setOnClickListener(ClothTypeItemOnClick);
    }

    private void SettingClothesList()
    {
        ClothGridViewFactory mFactory = new ClothGridViewFactory(mActivity);
        mFactory.mFlagTagTypeIndex = 1;
        mClothesGridView = (GridView) v.findViewById(R.id.GridView_ClothesSelect);
        mClothesGridView.setOnItemClickListener(ClothesItemOnClick);
        // The host activity must be a FragmentActivity, or this cast throws.
        mAdapter = new ListAdapter ((FragmentActivity) mActivity, this, false);
        mAdapter.SetFactoryMode (mFactory);
        mAdapter.mGridNumber = 1;
        mClothesGridView.setAdapter(mAdapter);
    }

    private void SettingTryOutfitUI()
    {
        mOutfitView = (OutfitGridView) v.findViewById(R.id.OutfitGridView_TryOutfit);
    }

    public void LoadClothesData()
    {
        // The read runs synchronously on the calling thread. The type index is mapped to a
        // database type through the list from getTypes().
        mClothItemsArray = ClothesDataManager.GetAvailableClothItemsByTypeFromLocal(mClosetOwnerId, LocalDBAccess_Clothes.getTypes().get(mSelectItemType));
        Log.d("BonRack", "TryOutfitFragment::LoadClothesData, mClothItemsArray size = " + mClothItemsArray.size());

        // Items are copied in order into a list of the Data supertype that the adapter takes, so
        // grid position i still matches mClothItemsArray index i.
        ArrayList<Data> DataArray = new ArrayList<Data>();
        for(int i = 0; i < mClothItemsArray.size(); i++)
            DataArray.add(mClothItemsArray.get(i));
        UpdateClosetListUI(DataArray);

    }

    public void ReLoadClothesData(String ClothesOwnerId, int ItemType)
    {
        // Replaces both the closet owner and the type, then reloads the grid right away from local
        // data.
        mClosetOwnerId = ClothesOwnerId;
        mSelectItemType = ItemType;
        LoadClothesData();
        // The sync brings the servers' items of that closet and reloads the list through BonRack.ClosetReload.
        SyncUtils.TriggerRefresh(mActivity, mClosetOwnerId, 0);
    }

    private void UpdateClosetListUI(final ArrayList<Data> DataArray)
    {
        // The list is captured through init and applied on the UI thread, followed by
        // notifyDataSetChanged so the grid redraws.
        mUIHandler.post(new Runnable()
        {
            ArrayList<Data> ClothesDataArray;
            @Override
            public void run()
            {
                mAdapter.SetData(ClothesDataArray);
                mAdapter.notifyDataSetChanged();
            }
            public Runnable init(ArrayList<Data> DataArray)
            {
                ClothesDataArray = DataArray;
                return this;
            }
        }.init(DataArray));
    }

    private void UpdateOutfitUI(ClothItemData ItemData)
    {
        // The preview is sized to two thirds of the container width. For example, a width of 900
        // px gives 600.
        mOutfitView.SetLayoutSize((int)(mTryOutfitLayout.getWidth()/1.5f));
        mOutfitView.setData(ItemData.mUserId, ItemData.mItemId, mSelectItemType);
        mOutfitView.ShowData(0);
        mOutfitView.setVisibility(View.VISIBLE);
    }

    private void SaveOutfitData(OutfitItemData OutfitData)
    {
        Toast.makeText(mActivity, mActivity.getString(R.string.Saving), Toast.LENGTH_SHORT).show();
        // Hidden until the write is done, so the same outfit is not saved twice.
        mAddOutfitBtnLayout.setVisibility(View.GONE);

        // Both writes run on the worker thread in post order, so repeated saves queue up instead
        // of blocking the UI.
        mUpdateDataHandler.post(new Runnable()
        {
            OutfitItemData ItemData;
            @Override
            public void run()
            {
                OutfitDataManager.WriteOutfitToLocal(ItemData);
                // Records a diff entry marked SyncIndex_New next to the outfit itself.
                OutfitDataManager.WriteOutfitDiffToLocal(ItemData.OutfitId, ItemData.UserId, OutfitDataManager.SyncIndex_New);

                // The button is shown again only after both writes return, and this is done
                // through the UI handler because views may not be touched from the worker thread.
                mUIHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mAddOutfitBtnLayout.setVisibility(View.VISIBLE);
                    }
                });

            }

            public Runnable init(OutfitItemData OutfitData)
            {
                ItemData = OutfitData;
                return this;
            }
        }.init(OutfitData));
    }

    View.OnClickListener SaveOutfitOnClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Log.d("BonRack", "TryOutfitFragment::SaveOutfitOnClick()");
            OutfitItemData OutfitItem = new OutfitItemData();
            // Locale.US keeps the upper-cased UUID the same whatever the device language is.
            OutfitItem.OutfitId = UUID.randomUUID().toString().toUpperCase(Locale.US);
            // The current user is both the creator and the owner of the new outfit.
            OutfitItem.UserId = GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
            OutfitItem.OwnerId = GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
            OutfitItem.CreateTime =  DBFormatTime.DateToString(DBFormatTime.getNowTimeZoneDate(0));
            OutfitItem.ModifyTime = DBFormatTime.DateToString(DBFormatTime.getNowTimeZoneDate(0));
            OutfitItem.Gender = GlobalAccessSingleton.getInstance().glMyConfig.mGender;
            OutfitItem.Source = 1;
            OutfitItem.ItemIdArray = new ArrayList<String>();
            OutfitItem.ItemOwnerIdArray = new ArrayList<String>();
            OutfitItem.ItemTypeArray = new ArrayList<String>();
            boolean IsCount = false;

            // Types 0 and 1 save a top plus a bottom, and type 2 saves only the dress. A dress
            // picked earlier is ignored when saving from type 0 or 1, and the other way round.
            switch(mSelectItemType)
            {
                case 0:
                case 1:
                    if(mTopClothItem != null)
                    {
                        OutfitItem.ItemIdArray.add(mTopClothItem.mItemId);
                        OutfitItem.ItemOwnerIdArray.add(mTopClothItem.mUserId);
                        // The type strings "0", "1" and "2" match the mSelectItemType index of
                        // each slot.
                        OutfitItem.ItemTypeArray.add("0");
                    }
                    if(mBottomClothItem != null)
                    {
                        OutfitItem.ItemIdArray.add(mBottomClothItem.mItemId);
                        OutfitItem.ItemOwnerIdArray.add(mBottomClothItem.mUserId);
                        OutfitItem.ItemTypeArray.add("1");
                    }

                    // Both slots must be set. For example, with only a top picked, each array
                    // holds 1 entry, IsCount stays false and the count-error toast shows.
                    if(OutfitItem.ItemIdArray.size() == 2 && OutfitItem.ItemOwnerIdArray.size() == 2 && OutfitItem.ItemTypeArray.size() == 2)
                        IsCount = true;
                    break;
                case 2:
                    if(mDressClothItem != null)
                    {
                        OutfitItem.ItemIdArray.add(mDressClothItem.mItemId);
                        OutfitItem.ItemOwnerIdArray.add(mDressClothItem.mUserId);
                        OutfitItem.ItemTypeArray.add("2");

                        if(OutfitItem.ItemIdArray.size() == 1 && OutfitItem.ItemOwnerIdArray.size() == 1 && OutfitItem.ItemTypeArray.size() == 1)
                            IsCount = true;
                    }
                    break;
            }
            if(IsCount == false)
            {
                // On this path nothing is written and the save button stays visible.
                Toast.makeText(mActivity, mActivity.getString(R.string.Outfit_CountError), Toast.LENGTH_SHORT).show();
            }
            else
            {
                SaveOutfitData(OutfitItem);

            }
        }
    };

    View.OnClickListener ChangeClosetOnClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The picker opens on the current type with its type menu shown. It is passed this
            // fragment's tag as its caller name.
            Fragment frag = new ClosetPickerFragment();
            ((ClosetPickerFragment)frag).setInfo(mSelectItemType, ClosetPickerFragment.MODE_SHOW_TYPEMENU, "TryOutfitFragment");
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // The transaction uses add, not replace, so this fragment stays alive under the
            // picker. The back stack entry lets Back return to it.
            transaction.add(R.id.fragment_area, frag);
            transaction.addToBackStack("TryOutfitFragment");
            transaction.commit();
        }
    };

    View.OnClickListener CancelClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Pops the topmost back stack entry of the host activity.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    };

    View.OnClickListener ClothTypeMenuOnClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View arg0)
        {
            // Only the GONE and VISIBLE states are toggled.
            if(mClothTypeMenuLayout.getVisibility() == View.GONE)
                mClothTypeMenuLayout.setVisibility(View.VISIBLE);
            else if(mClothTypeMenuLayout.getVisibility() == View.VISIBLE)
                mClothTypeMenuLayout.setVisibility(View.GONE);
        }
    };

    View.OnClickListener ClothTypeItemOnClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int nowTag = (int) v.getTag();
            // For example, the dress button carries tag 1002, and 1002 - 1000 gives type 2.
            int iNewType = nowTag - CLOSET_BASE_TAG;
            Log.d("BonRack", "TryOutfitFragment::ChangeClosetOnClick(), iNewType = " + iNewType);
            mSelectItemType = iNewType;
            // Reloads the grid for the new type without touching the already picked slots.
            LoadClothesData();

            mClothTypeMenuLayout.setVisibility(View.GONE);
        }
    };

    View.OnClickListener CloseClothesListView = new View.OnClickListener()
    {
        @Override
        public void onClick(View arg0)
        {
        }
    };

    AdapterView.OnItemClickListener ClothesItemOnClick = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            Log.d("BonRack", "TryOutfitFragment::ClothesItemOnClick(), position = " + position);
            // Position indexes mClothItemsArray directly, which relies on the adapter's list
            // having the same order.
            ClothItemData SelectItemData = mClothItemsArray.get(position);
            // The preview is drawn before the slot is stored, and UpdateOutfitUI uses
            // mSelectItemType to pick how the item is shown.
            UpdateOutfitUI(SelectItemData);
            switch (mSelectItemType)
            {
                case 0:
                    mTopClothItem = SelectItemData;
                    break;
                case 1:
                    mBottomClothItem = SelectItemData;
                    break;
                case 2:
                    mDressClothItem = SelectItemData;
                    break;
            }
        }
    };
}
