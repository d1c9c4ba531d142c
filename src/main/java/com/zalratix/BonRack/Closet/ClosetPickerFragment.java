/*
 * Shows a list of closets to pick from, grouped into three headed sections: the user's own closet,
 * friends' closets loaded from the local friend database, and recommended closets from
 * ClothesDataManager. The host activity must implement ClosetCallbackListener. setInfo should be
 * called before the view is built, because onActivityCreated reads the closet type and mode to set
 * up the top bar, the optional cloth-type menu, the section lists and the list adapter, in that
 * order. Picking a row sends the closet's UID, name and status, with the current type and the
 * caller tag, back through the listener and pops the fragment; cancel pops it without a callback.
 * Names and icons in rows are refreshed from the server on background threads and applied on the
 * UI thread through mUIHandler.
 */
package com.zalratix.BonRack.Closet;

import Database.DBAccess;
import Database.Data.FriendsData;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalratix.BonRack.Friends.AccountIconManager;
import com.zalratix.BonRack.GlobalAccessSingleton;
import com.zalratix.BonRack.R;
import com.zalratix.BonRack.library.CallbackListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import library.BadgeView;
import library.TrackedFragment;

public class ClosetPickerFragment extends TrackedFragment {
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainContext = activity;
		try {
			mListener = (CallbackListener.ClosetCallbackListener) activity;
		} catch (ClassCastException e) {
		    throw new ClassCastException(activity.toString() + " must implement ClosetCallbackListener");
		}
		className = "ClosetPickerFragment";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	Context mainContext = null;
    /**
     * Created with the looper of the thread that constructs the fragment, normally the main
     * thread; background threads post view updates through it.
     */
    Handler mUIHandler = new Handler();
    /**
     * Tag from setInfo, handed back unchanged in ClosetSelect so the listener can tell which
     * caller asked.
     */
    private String mCaller = "";
	/**
	 * Defaults to 0, which equals MODE_ONLY_NAME, when setInfo is never called.
	 */
	private int mMode;
    private ImageButton mMenuBtn = null;
    private ListView mClosetListView;
    private ClosetInfoAdapter mListAdapter = null;
    private ArrayList<FriendsData> mMyArray = null;
    private ArrayList<FriendsData> mFriendsArray = null;
    private ArrayList<FriendsData> mRecommandArray = null;
    private Map<String,List<DBAccess.ClothNewItem>> mNewItemsArray = null;
    /**
     * Index of the cloth type; 0 matches the top button, whose tag is CLOSET_BASE_TAG plus 0. It
     * drives the menu icon and the section header text.
     */
    private int mClosetType = 0;
    /**
     * Root of the inflated layout; every findViewById in this class searches under it, so
     * onCreateView must have set it first.
     */
    private View v;
    
    private CallbackListener.ClosetCallbackListener mListener;
    
    private FrameLayout mClothTypeSelecFrameLayout;
    
    public static int MODE_ONLY_NAME = 0;
    public static int MODE_SHOW_TYPEMENU = 1;
    
    /**
     * Tag of the area around the type buttons; a click there only closes the menu.
     */
    private static int CLOSET_NONE_TAG = 9999;
    /**
     * Type buttons are tagged CLOSET_BASE_TAG plus their type index, and the click handler
     * subtracts it back: the pant button's 1001 gives type 1.
     */
    private static int CLOSET_BASE_TAG = 1000;
    
    /**
     * Must run before onActivityCreated, which builds the menu icon, the header text and the menu
     * visibility from these values; later calls change the fields but do not refresh any view
     * themselves.
     */
    public void setInfo(int type,int mode,String caller) {
    	Log.d("BonRack","ClosetPickerFragment setInfo");
    	mClosetType = type;
    	mMode = mode;
    	mCaller = caller;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	v = inflater.inflate(R.layout.frg_pickcloset, container, false);
		return v;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Order matters: prepareListView needs the arrays from updateArrays, and the type menu's
		// select handler uses mListAdapter, which only exists once prepareListView returns.
		changeTopBar();
		addClothTypeMenu();
		updateArrays();
		prepareListView();
	}
	
	/**
	 * Hides every top-bar control and the icon, then shows only the left button again, restyled as
	 * a cancel button.
	 */
	private void changeTopBar() {
		Button left_btn = (Button) v.findViewById(R.id.topbar_leftbtn);
		Button right_btn_1 = (Button) v.findViewById(R.id.topbar_rightbtn_1);
		Button right_btn_2 = (Button) v.findViewById(R.id.topbar_rightbtn_2);
		TextView topbar_label = (TextView) v.findViewById(R.id.topbar_label);
		ImageView topbar_icon = (ImageView) v.findViewById(R.id.topbar_icon);
		
		left_btn.setVisibility(View.GONE);
		right_btn_1.setVisibility(View.GONE);
		right_btn_2.setVisibility(View.GONE);
		topbar_label.setText(getString(R.string.PickCloset));
		topbar_icon.setVisibility(View.GONE);
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.cancelbtn);
		
		left_btn.setOnClickListener(mCancelClickListener);
		
	}
	
	/**
	 * Closes the picker by popping the back stack, without calling the listener.
	 */
	View.OnClickListener mCancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
		
	};
    
	/**
	 * The type menu frame starts hidden and is opened by mMenuBtn. In MODE_ONLY_NAME the button is
	 * hidden too, so the type cannot be changed in that mode.
	 */
	private void addClothTypeMenu(){
		mClothTypeSelecFrameLayout = (FrameLayout) v.findViewById(R.id.clothtype_selectareaframe);
		View mClothTypeSelecView = (View) v.findViewById(R.id.clothtype_selectarea);
		mMenuBtn = (ImageButton) v.findViewById(R.id.clothtype_menubtn);

		// 100 out of 255 leaves the button background about 39 percent opaque.
		mMenuBtn.getBackground().setAlpha(100);  // 0~255
		mMenuBtn.setOnClickListener(clothtype_menuOnClick);
		mMenuBtn.setImageDrawable(DBAccess.getTypesIcon(getActivity(), mClosetType));
		if(mMode == MODE_ONLY_NAME){
			mMenuBtn.setVisibility(View.GONE);
		}
	
		mClothTypeSelecFrameLayout.setVisibility(View.GONE);
		mClothTypeSelecView.setOnClickListener(clothtype_SelectAreaOnClick);
		mClothTypeSelecView.setTag(CLOSET_NONE_TAG);
		
		ImageButton dressBtn = (ImageButton) v.findViewById(R.id.clothtype_dress);
		dressBtn.setTag(CLOSET_BASE_TAG+2);
		dressBtn.setOnClickListener(clothtype_SelectAreaOnClick);
		ImageButton pantBtn = (ImageButton) v.findViewById(R.id.clothtype_pant);
		pantBtn.setTag(CLOSET_BASE_TAG+1);
		pantBtn.setOnClickListener(clothtype_SelectAreaOnClick);
		ImageButton topBtn = (ImageButton) v.findViewById(R.id.clothtype_top);
		topBtn.setTag(CLOSET_BASE_TAG);
		topBtn.setOnClickListener(clothtype_SelectAreaOnClick);
	}
	
	/**
	 * Builds the three section lists. The first holds a single FriendsData made from the user's
	 * own config, with only the UID and the name set.
	 */
	private void updateArrays() {
		
		// First Section
		mMyArray = new ArrayList<FriendsData>();
		FriendsData myCloset = new FriendsData();
		myCloset.mUID2 = GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
		myCloset.mToName = GlobalAccessSingleton.getInstance().glMyConfig.mName;
		mMyArray.add(myCloset);
		
		// Second Section
		mFriendsArray = GlobalAccessSingleton.getInstance().glLocalDBAccess_Friend.GetFriendList(
				GlobalAccessSingleton.getInstance().glMyConfig.mUserUID, 100);
		
		updaterecommendArray();
	}
	
	private void updaterecommendArray() {
		mRecommandArray = ClothesDataManager.GetRecommendArray();
	}
	
    /**
     * Headers are disabled through isEnabled, so a clicked position always maps to a FriendsData
     * row and the cast of getItem's result holds.
     */
    AdapterView.OnItemClickListener ItemClicked = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            Log.d("BonRack","ClosetPickerFragment::onItemClick() position="+position);
        	FriendsData nowFriend = (FriendsData) mListAdapter.getItem(position);
        	sendTrack("Closet Picker", "pick", nowFriend.mUID2, 0L);
        	
        	// Passes back the closet owner, its status, the currently selected type and the caller
        	// tag, then pops this fragment so the host gets the screen again.
        	mListener.ClosetSelect(mCaller, nowFriend.mUID2, nowFriend.mToName, nowFriend.mStatus,
        			mClosetType);
            getActivity().getSupportFragmentManager().popBackStack();
        }
    };
	
	/**
	 * Sections are added in display order, and the adapter's LinkedHashMap keeps that order when
	 * positions are mapped.
	 */
	private void prepareListView() { 
        mListAdapter = new ClosetInfoAdapter(getActivity().getBaseContext());
        mListAdapter.addSection(getString(R.string.My), 
        		mMyArray); 
        mListAdapter.addSection(getString(R.string.FriendHas), 
        		mFriendsArray); 
        mListAdapter.addSection(getString(R.string.Recommend), 
        		mRecommandArray);
        
        mClosetListView = (ListView) v.findViewById(R.id.listview);
        mClosetListView.setAdapter(mListAdapter);
        mClosetListView.setOnItemClickListener(ItemClicked);
	}
	
	/**
	 * Flattens the section map into one list in which each section is its header row followed by
	 * its rows. With 1 own, 2 friend and 0 recommended closets, position 0 is the My header, 1 the
	 * user, 2 the friends header, 3 and 4 the friends, and 5 the recommend header, for a count of
	 * 6.
	 */
	class ClosetInfoAdapter extends BaseAdapter { 
        public static final int TYPE_SECTION_HEADER = 0; 
        public Map<String, ArrayList<FriendsData>> sections = new LinkedHashMap<String, ArrayList<FriendsData>>(); 
        /**
         * Holds the header labels in the same order as sections; getView asks it for the header
         * view at the section's index.
         */
        public ArrayAdapter<String> headers = null; 
        private LayoutInflater mInflater;

        public ClosetInfoAdapter(Context context) {
            mInflater = (LayoutInflater)context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            headers = new ArrayAdapter<String>(context, R.layout.frg_pickcloset_header); 
        } 
        
        /**
         * Section names are expected to be distinct: a repeated name would replace the list in
         * sections while adding a second header label.
         */
        public void addSection(String section, ArrayList<FriendsData> friendsArray) { 
            headers.add(section); 
            sections.put(section, friendsArray); 
        } 
        
        @Override 
        public int getCount() { 
            int total = 0; 
            for (ArrayList<FriendsData> friendsArray : sections.values()) { 
            	total += friendsArray.size() + 1; // add one for the header 
            } 
            return total; 
        } 
        
        @Override 
        public int getViewTypeCount() { 
            // Every row gets its own view type, so the count is one shared header type plus one
            // per row. With the 1, 2, 0 example it is 4, covering types 0 to 3.
            int total = 1; // one for the header, plus those from sections 
            for (ArrayList<FriendsData> friendsArray : sections.values()) { 
            	total += friendsArray.size(); 
            } 
            return total; 
        } 
        
        @Override 
        public int getItemViewType(int position) { 
            int type = 1; 
            for (ArrayList<FriendsData> friendsArray : sections.values()) { 
                int size = friendsArray.size() + 1; 
                if (position == 0) 
                    return TYPE_SECTION_HEADER; 
                if (position < size) 
                    return type + position - 1; 
                position -= size; 
                type += friendsArray.size(); 
            } 
            return -1;
        } 
        
        public boolean areAllItemsSelectable() { 
            return false; 
        } 
        
        @Override 
        public boolean isEnabled(int position) { 
            return (getItemViewType(position) != TYPE_SECTION_HEADER); 
        } 
        
        @Override 
        public Object getItem(int position) { 
            for (Object section : sections.keySet()) { 
            	ArrayList<FriendsData> friendsArray = sections.get(section); 
                int size = friendsArray.size() + 1; 
                if (position == 0) 
                    return section; 
                if (position < size) 
                    return friendsArray.get(position - 1); 
                // otherwise jump into next section
                position -= size; 
            } 
            return null; 
        } 
        
        @Override 
        public long getItemId(int position) { 
            return position; 
        }
          
        @Override 
        public View getView(int position, View convertView, ViewGroup parent) { 
			View friendInfoView = null;
            int sectionnum = 0; 
            for (Object section : this.sections.keySet()) { 
            	ArrayList<FriendsData> friendsArray = sections.get(section);
                int size = friendsArray.size() + 1; 
                if (position == 0) { 
                	// ArrayAdapter resets the label from its stored section name on each call, so
                	// the suffix appended below does not pile up across redraws. The header
                	// layout's root must be a TextView for both ArrayAdapter and the cast.
                	friendInfoView = headers.getView(sectionnum, convertView, parent);
                	
                	TextView headerView = (TextView)friendInfoView;
                	String nowSection = headerView.getText().toString();
                	if(mMode == MODE_ONLY_NAME){
                		headerView.setText(nowSection+getString(R.string.Closet));
                	}else{
                		// The suffix is the UI name of the current type, so notifyDataSetChanged
                		// after a type change relabels every header.
                		headerView.setText(nowSection+DBAccess.getTypesForUI(mainContext).get(mClosetType));
                	}
                	break;
                }
                if (position < size) {

        			ViewHolder holder;
        	        // A fresh row view is built once, with its holder stored as the tag; reused
        	        // views skip the lookups.
        	        if (convertView == null) {
        	            convertView = mInflater.inflate(R.layout.friendview, parent, false);
        	            
        	            holder = new ViewHolder();
        	            
        	            holder.mName = (TextView)convertView.findViewById(R.id.friend_name_textview);
        	            holder.mName.setTextColor( Color.argb(255, 120, 120, 120) );
        	            holder.mBadgeText = (TextView)convertView.findViewById(R.id.friend_badge_textview);
        	            holder.mBadgeView = new BadgeView(getActivity(), holder.mBadgeText);
        	            holder.mIcon = (ImageView)convertView.findViewById(R.id.friend_icon_image);
        	            
        	            holder.mName.setEnabled(false);
        	            holder.mIcon.setEnabled(false);
                        
        	            convertView.setTag(holder);
        	        } else {
        	            holder = (ViewHolder)convertView.getTag();
        	        }

        	        // position has already been reduced to this section's range, where 0 is the
        	        // header, hence the minus one.
        	        final FriendsData nowFriend = friendsArray.get(position-1);
        	        ChangeUIState(position,holder,nowFriend);
        	        
        	        friendInfoView = convertView;
        	        break;
                }else 
                    position -= size; 
                
                sectionnum++; 
            } 
            return friendInfoView; 
        }
        
    }
	
	/**
	 * Caches a row's child views so getView skips findViewById on reused rows.
	 */
	static class ViewHolder {
        public TextView mName;  // account name
        public BadgeView mBadgeView;
        public TextView mBadgeText;
        public ImageView mIcon;  // ImageView icon (little)
    }
	
	/**
	 * Shows the locally known name at once, then replaces it with the name queried from the server
	 * on a background thread. The new text is set through mUIHandler because views may only be
	 * touched on the UI thread.
	 */
	private void ChangeUIState(final int position,final ViewHolder holder,final FriendsData nowFriend) {
        	
        // Set NAME
        String Name = nowFriend.mToName;
        holder.mName.setText(Name);
        new Thread(new Runnable() {
            
            @Override
            public void run() {
            	
            	String Name = GlobalAccessSingleton.getInstance().glAWSDBAccessUserInfo.queryUserNameFromUID(nowFriend.mUID2);
            	
                mUIHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        holder.mName.setText(Name);
                    }
                    
                });
            }
        }).start();
        
        // Hide the badge unless only names are shown
    	if( mMode != MODE_ONLY_NAME )
    		holder.mBadgeView.hide();
        
        // Set Icon, fetching it from the server when no local copy exists
        Drawable icon = AccountIconManager.getLocalIcon(
        		getActivity(), nowFriend.mUID2);
        // With no local copy, a background thread syncs the icon from the server into local
        // storage and reads it back. The icon is posted to the row's ImageView only if the sync
        // reports success and the reload yields an icon; otherwise the view keeps what it showed
        // before.
        if( icon == null ) {
        	
        	new Thread(new Runnable() {
        		// These fields capture the context, UID and view when the Runnable is created, so
        		// the thread works on this row's values.
        		Context mContext = mainContext;
        		String UID = nowFriend.mUID2;
        		ImageView iconView = holder.mIcon;
        		Drawable icon = null;
                @Override
                public void run() {
                	if( AccountIconManager.syncServerBonRackIconToLocal(
                    		mContext, UID) ) {
                		icon = AccountIconManager.getLocalIcon(
                        		mContext, UID);
                		if( icon != null ) {
	                        mUIHandler.post(new Runnable() {
	                            
	                            @Override
	                            public void run() {
	                            	iconView.setImageDrawable(icon);
	                            }
	                        	
	                        });
                		}
                	}
                }
        	}).start();
        	
        }
        else
        	holder.mIcon.setImageDrawable(icon);
        
    }
	
	/**
	 * Toggles the type menu frame between shown and hidden.
	 */
	View.OnClickListener clothtype_menuOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			
			if( mClothTypeSelecFrameLayout.getVisibility() == View.GONE )
				mClothTypeSelecFrameLayout.setVisibility(View.VISIBLE);
			else
				mClothTypeSelecFrameLayout.setVisibility(View.GONE);
		}
		
	};
	
	View.OnClickListener clothtype_SelectAreaOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

	    	// Every view using this listener was given an Integer tag in addClothTypeMenu, so the
	    	// unboxing cast holds.
	    	int nowTag = (Integer)v.getTag();
	    	
	    	if( nowTag != CLOSET_NONE_TAG )
	    	{
	    		int iNewType = nowTag-CLOSET_BASE_TAG;
	    		
	    		// Choosing the current type again changes nothing; only the menu closes.
	    		if( iNewType != mClosetType )
	    		{
	        		mClosetType = iNewType;
	        		// Posting defers the icon swap and the header relabel to a later pass of the
	        		// UI thread's loop.
	        		mUIHandler.post(new Runnable() {
		
						@Override
						public void run() {
							mMenuBtn.setImageDrawable(DBAccess.getTypesIcon(getActivity(), mClosetType));
					        mListAdapter.notifyDataSetChanged();
						}
					});
	    		}
	    	}
			
			// Runs for every tag, so any click on the menu area or on a type button closes the
			// menu.
			mClothTypeSelecFrameLayout.setVisibility(View.GONE);
		}
	};
	
}
