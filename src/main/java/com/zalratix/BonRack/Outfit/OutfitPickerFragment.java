/*
 * Shows a list of outfits that the user can pick from: first the user's own entry, then the
 * friends read from the local database, each list under its own header. onActivityCreated sets up
 * the top bar, builds both lists and binds them to a sectioned adapter. Each friend row shows a
 * local name and icon at once, then updates them from background threads that post back through
 * mUIHandler. Tapping a friend reports the caller tag, user id and name to the host activity's
 * OutfitCallbackListener, then pops this fragment off the back stack.
 */
package com.zalratix.BonRack.Outfit;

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
import java.util.Map;

import library.BadgeView;
import library.TrackedFragment;

public class OutfitPickerFragment extends TrackedFragment {

    Context mainContext = null;
    private View rootView;
    private OutfitInfoAdapter mListAdapter = null;
    private ListView mOutfitListView;
    /**
     * Created when the fragment is constructed, so it belongs to that thread's looper. The worker
     * threads started by this fragment and by OutfitIconLoader post their view updates through it.
     */
    Handler mUIHandler = new Handler ();
    private CallbackListener.OutfitCallbackListener mListener;


    private ArrayList<FriendsData> mMyArray = null;
    private ArrayList<FriendsData> mFriendsArray = null;
    private ArrayList<FriendsData> mRecommandArray = null;

    /**
     * Tag handed back unchanged in OutfitsSelect, so the receiver can tell which screen opened the
     * picker. If setInfo is never called, it stays as an empty string.
     */
    private String mCaller = "";

    public void setInfo (String caller){
        mCaller = caller;
    }

    // Container Activity must implement this interface
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainContext = activity;

        // A host activity that does not implement the callback fails here at attach time, with a
        // clearer message, rather than later when an item is picked.
        try {
            mListener = (CallbackListener.OutfitCallbackListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OutfitCallbackListener");
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView= inflater.inflate(R.layout.frg_pickcloset, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        sendTrack("Outfit Picker", "View", GlobalAccessSingleton.getInstance().glMyConfig
                .mUserUID, 0);
        changeTopBar ();
        // Must run before prepareListView, because addSection stores references to mMyArray and
        // mFriendsArray, and the adapter counts and reads through those lists.
        updateArrays ();
        // Runs here rather than in onCreateView because it looks up the list through getView(),
        // which returns the root only after onCreateView has returned it.
        prepareListView ();
    }

    /***
     * Top Bar Button & Label
     ***/
    private void changeTopBar (){
        //TextView Topbar
        Button left_btn = ( Button ) rootView.findViewById( R.id.topbar_leftbtn );
        Button right_btn_1 =  ( Button ) rootView.findViewById( R.id.topbar_rightbtn_1 );
        Button right_btn_2 =  ( Button ) rootView.findViewById( R.id.topbar_rightbtn_2 );
        TextView topbar_label =  ( TextView ) rootView.findViewById( R.id.topbar_label );
        ImageView topbar_icon =  ( ImageView ) rootView.findViewById( R.id.topbar_icon );
        ImageButton mMenuBtn = (ImageButton) rootView.findViewById(R.id.clothtype_menubtn);
        FrameLayout mClothTypeSelecFrameLayout = (FrameLayout) rootView.findViewById(R.id.clothtype_selectareaframe);


        // Every top bar control is hidden first, and then only the left button is shown again,
        // restyled as a cancel button.
        left_btn.setVisibility(View.GONE);
        right_btn_1.setVisibility(View.GONE);
        right_btn_2.setVisibility(View.GONE);
        topbar_label.setText(getString(R.string.PickCloset));
        topbar_icon.setVisibility(View.GONE);

        left_btn.setVisibility(View.VISIBLE);
        left_btn.setBackgroundResource(R.drawable.cancelbtn);
        left_btn.setOnClickListener(mCancelClickListener);

        mMenuBtn.setVisibility(ImageView.GONE);
        mClothTypeSelecFrameLayout.setVisibility(View.GONE);
    }


    private void updateArrays (){

        /***
         * Asemblely My Array
         * *****/
        mMyArray = new ArrayList<FriendsData>();
        // The user's own row is a FriendsData built by hand: mUID2 holds the user's own id, so the
        // row binding and the click handler treat it like any friend.
        FriendsData myOutfit = new FriendsData ();
        myOutfit.mUID2 = GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
        myOutfit.mToName = GlobalAccessSingleton.getInstance().glMyConfig.mName;
        mMyArray.add(myOutfit);

        /***
         * Get friend array
         * *****/
        mFriendsArray = GlobalAccessSingleton.getInstance().glLocalDBAccess_Friend.GetFriendList(
                GlobalAccessSingleton.getInstance().glMyConfig.mUserUID, 100);
    }

    /**
     * prepare listview
     */
    private void prepareListView() {

        mListAdapter = new OutfitInfoAdapter(this.getActivity().getBaseContext());
        // Sections appear in the order they are added, so the user's own entry always comes before
        // the friends.
        mListAdapter.addSection(getString(R.string.My), mMyArray);
        mListAdapter.addSection(getString(R.string.FriendHas), mFriendsArray);

        mOutfitListView = (ListView) getView().findViewById(R.id.listview);
        mOutfitListView.setAdapter(mListAdapter);
        mOutfitListView.setOnItemClickListener(ItemClicked);
    }


    /**
     * Cancel Button OnClick
     */
    View.OnClickListener mCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel closes the picker without calling the listener.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    };

    /**
     * Binds one friend row. The name is shown at once from the stored data and replaced later with
     * the name looked up by user id. The icon is shown from local storage if one exists; otherwise
     * it is fetched in the background.
     */
    private void ChangeUIState(int position, final ViewHolder holder, final FriendsData nowFriend) {

        holder.mName.setText(nowFriend.mToName);
        // The name lookup runs on a separate thread, and only the posted runnable touches the
        // TextView.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final String Name = GlobalAccessSingleton.getInstance().glAWSDBAccessUserInfo
                        .queryUserNameFromUID(nowFriend.mUID2);

                mUIHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        holder.mName.setText(Name);
                    }
                });

            }
        });
        t.start();

        // Badges are hidden on every bind, so a recycled row never shows a leftover badge.
        holder.mBadgeView.hide();

        //IconManager

        Drawable icon = AccountIconManager.getLocalIcon(
                getActivity(), nowFriend.mUID2);

        //If no local icon, call server
        if ( icon == null ) {
            //Trigger Server Icon pull
            t = new Thread(new OutfitIconLoader(this).init(mainContext, nowFriend.mUID2, holder.mIcon));
            t.start();
        }else{
            //Set Icon
            holder.mIcon.setImageDrawable(icon);
        }
    }

    /**
     * Flattens the sections into one list. Each section takes one header position followed by one
     * position per friend, and section order follows the insertion order of the LinkedHashMap.
     */
    class OutfitInfoAdapter extends BaseAdapter {
        public static final int TYPE_SECTION_HEADER = 0;
        public ArrayAdapter<String> headers = null;
        /**
         * The keys are the section titles. getItem returns the key for a header position, which is
         * how the click listener tells headers from friends.
         */
        public Map<String, ArrayList<FriendsData>> sections = new LinkedHashMap<String, ArrayList<FriendsData>>();
        private LayoutInflater mInflater;

        public OutfitInfoAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            headers = new ArrayAdapter<String>(context, R.layout.frg_pickcloset_header);
        }

        /**
         * For example, with one own entry and three friends, the total is (1+1)+(1+3) = 6 rows.
         */
        @Override
        public int getCount() {

            int total = 0;
            for (ArrayList<FriendsData> friends : sections.values())
                total += 1 + friends.size();
            return total;

        }

        /**
         * One type for all headers plus one per friend row. For sizes 1 and 3 this gives 1+1+3 = 5
         * types, which covers the values 0 to 4 returned by getItemViewType.
         */
        @Override
        public int getViewTypeCount() {
            int total = 1;
            for (ArrayList<FriendsData> friends : sections.values())
                total += friends.size();
            return total;
        }

        /**
         * Each friend row gets its own type, numbered from 1 across all sections. With sizes 1 and
         * 3, positions 0 and 2 are headers (type 0), position 1 is type 1, and positions 3, 4 and
         * 5 are types 2, 3 and 4.
         */
        @Override
        public int getItemViewType(int position) {
            int viewtype = 1;
            for (ArrayList<FriendsData> friends : sections.values()) {
                int size = friends.size() + 1;
                if (position == 0) return TYPE_SECTION_HEADER;
                if (position < size) return viewtype + position - 1;

                // Moves position so it counts from the start of the next section, and moves
                // viewtype past the type numbers this section used.
                position -= size;
                viewtype += friends.size();
            }
            // Only reached when position is at or beyond getCount.
            return -1;
        }

        public boolean areAllItemsSelectable() {
            return false;
        }

        @Override
        public Object getItem(int position) {
            // Uses the same walk as getItemViewType: a section's first position is its header, and
            // the next positions map to friends.get(position - 1).
            for (Object key : sections.keySet()) {
                ArrayList<FriendsData> friends = sections.get(key);
                int size = friends.size() + 1;

                if (position == 0) return key;
                if (position < size) return friends.get(position - 1);
                position -= size;
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The id is just the flattened position, so it changes whenever a section's list grows
            // or shrinks.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // sectionnum counts the sections passed so far, so it matches the order in which the
            // titles were added to headers.
            int sectionnum = 0;
            for (Object section : this.sections.keySet()) {
                ArrayList<FriendsData> friends = sections.get(section);
                int size = friends.size() + 1;

                if (position == 0) {
                    // ArrayAdapter puts the stored title back into the view on each call, so
                    // appending the closet text below adds the suffix only once per bind.
                    TextView sectiontext = (TextView) this.headers.getView(sectionnum, convertView, parent);
                    String nowSection = sectiontext.getText().toString();
                    sectiontext.setText(nowSection + getString(R.string.Closet));
                    return sectiontext;
                }
                if (position < size) {
                    final ViewHolder holder;
                    final FriendsData item;

                    // A new row is inflated only when no view is offered for reuse; otherwise the
                    // holder saved in the tag is reused and its fields are bound again.
                    if (convertView == null) {

                        convertView = mInflater.inflate(R.layout.friendview, parent, false);

                        holder = new ViewHolder();
                        holder.mName = (TextView) convertView.findViewById(R.id.friend_name_textview);
                        holder.mName.setTextColor(Color.argb(255,120,120,120));
                        holder.mBadgeText = (TextView) convertView.findViewById(R.id.friend_badge_textview);
                        holder.mBadgeView = new BadgeView(getActivity(), holder.mBadgeText);
                        holder.mIcon = (ImageView) convertView.findViewById(R.id.friend_icon_image);


                        // Stash the holder for later
                        holder.mName.setEnabled(false);
                        holder.mIcon.setEnabled(false);
                        convertView.setTag(holder);

                    } else {
                        // Retrieve the holder with the View
                        holder = (ViewHolder) convertView.getTag();
                    }

                    // Bind data, as listView recycles view
                    item = friends.get(position - 1);

                    ChangeUIState (position, holder, item);
                    return convertView;

                }
                position -= size;
                sectionnum++;
            }

            // Reached only for a position beyond the last section.
            return null;
        }

        /**
         * The header title and the map key are the same string, which keeps the header list and
         * the section map in step.
         */
        public void addSection(String section, ArrayList<FriendsData> friends) {
            this.headers.add(section);
            this.sections.put(section, friends);
        }
    }

    /**
     * Keeps the looked-up child views in the row's tag, so a reused row does not search for them
     * again.
     */
    static class ViewHolder {
        public TextView  mName;
        public TextView  mBadgeText;
        public BadgeView mBadgeView;
        public ImageView mIcon;

        private ViewHolder() {}
    }

    AdapterView.OnItemClickListener ItemClicked  = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
                // Reads the item back through the adapter's own position mapping, so the position
                // from the click lines up with the same section layout.
                Object clickedItem = mListAdapter.getItem(position);
                // Section headers are not friends
                if (!(clickedItem instanceof FriendsData)) {
                    return;
                }
                final FriendsData nowFriend = (FriendsData) clickedItem;

                Log.d("BonRack","OutfitPickerFragment::ItemClicked() = " + nowFriend.mUID2);

                sendTrack("Outfit Picker", "pick", nowFriend.mUID2, 0);

                // Reports the selection before popBackStack, while getActivity() and the listener
                // are still valid for this fragment.
                mListener.OutfitsSelect(mCaller,nowFriend.mUID2, nowFriend.mToName);

                getActivity().getSupportFragmentManager().popBackStack();

        }
    };
}
