/*
 * Drives a bottom tab bar: the checked RadioGroup button picks which child fragment is shown in
 * R.id.fragment_area of the host activity's support fragment manager. Each tab's fragment is
 * created once, added under a fixed tag, and later reused by show and hide instead of being
 * replaced. NowTabId and NowTag record the active tab. The switch methods hide the fragment found
 * under NowTag, and the group listener then puts the check back on NowTabId, so the recorded tab
 * moves only through setTabIDAndTag. Badges on the Closet and Friends buttons mirror counts held
 * in GlobalAccessSingleton.
 */
package library;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalratix.BonRack.Closet.WardrobeFragment;
import com.zalratix.BonRack.Friends.FriendsListFragment;
import com.zalratix.BonRack.GlobalAccessSingleton;
import com.zalratix.BonRack.MoreFragment;
import com.zalratix.BonRack.Outfit.OutfitRecomFragment;
import com.zalratix.BonRack.R;
import com.zalratix.BonRack.Runway.RunwayFragment;

public class BottomTabFragment extends TrackedFragment {

	/**
	 * Active tab's button id and the tag of its fragment; they start on the Runway tab and change
	 * only in setTabIDAndTag.
	 */
	private int NowTabId = R.id.RadioBtnRunway;
	private String NowTag = "RunwayFragment";
	
	private RadioGroup m_radioGroup = null;
	
	//自訂點選區域大小用的RadioButton
    private RadioButton mRadioBtnCloset = null;
    private RadioButton mRadioBtnFriends = null;
    
    //計算好友新增衣服及通知的CustomView
    private BadgeView mFriendsNewClothCountBadgeView = null;
    private BadgeView mFriendInviteBadgeView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		
		// The fragment's view exists by this callback, and changeBottomGroup needs it for
		// findViewById.
		super.onActivityCreated(savedInstanceState);
		changeBottomGroup();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisible) {
		
		// The superclass sends the analytics screen view first; the badges are then refreshed each
		// time the tab bar becomes visible.
		super.setUserVisibleHint(isVisible);
		if(isVisible) {
			updateBadgeView();
		}
	}
	
	/**
	 * NowTabId is set before check, so the group listener sees checkedId equal to NowTabId and
	 * switches no fragment. m_radioGroup is null before onActivityCreated, so calling this earlier
	 * throws.
	 */
	public void setTabIDAndTag(int id, String tag) {
		
		NowTabId = id;
		NowTag = tag;
		m_radioGroup.check(NowTabId);
	}
	
	private void changeBottomGroup() {
		
		m_radioGroup = (RadioGroup) getView().findViewById(R.id.main_radiogroup);
        m_radioGroup.setOnCheckedChangeListener(mGroupRadioCheckListener);
        
        mRadioBtnCloset = (RadioButton)getView().findViewById(R.id.RadioBtnCloset);
        // Each button carries its own id as its tag, which mBtnCheckListener unboxes as an Integer
        // to check the matching group entry.
        mRadioBtnCloset.setTag(R.id.RadioBtnCloset);
        mRadioBtnCloset.setOnCheckedChangeListener(mBtnCheckListener);
        
        mRadioBtnFriends = (RadioButton)getView().findViewById(R.id.RadioBtnFriends);
        mRadioBtnFriends.setTag(R.id.RadioBtnFriends);
        mRadioBtnFriends.setOnCheckedChangeListener(mBtnCheckListener);
        
        // The badges are built only here, so both stay null until onActivityCreated and
        // updateBadgeView skips them before then.
        mFriendsNewClothCountBadgeView = new BadgeView(getActivity(), mRadioBtnCloset);
        mFriendInviteBadgeView = new BadgeView(getActivity(), mRadioBtnFriends);
        
        updateBadgeView();
	}
	
	public void updateBadgeView() {

		if (mFriendsNewClothCountBadgeView != null) {
            // The text is the raw count, e.g. 3 gives "3". Any nonzero value, negative included,
            // shows the badge, and 0 hides it.
            mFriendsNewClothCountBadgeView.setText(Integer.toString(GlobalAccessSingleton.getInstance().glFriendsNewClothCount));
            if(GlobalAccessSingleton.getInstance().glFriendsNewClothCount != 0)
            	mFriendsNewClothCountBadgeView.show();
            else
            	mFriendsNewClothCountBadgeView.hide();
        }
        
        if (mFriendInviteBadgeView != null) {
            mFriendInviteBadgeView.setText(Integer.toString(GlobalAccessSingleton.getInstance().glFriendRequestCount));
            if(GlobalAccessSingleton.getInstance().glFriendRequestCount != 0)
            	mFriendInviteBadgeView.show();
            else
            	mFriendInviteBadgeView.hide();
         }
	}
	
	private void switchToRunwayFragment() {
		
		// Reuses the fragment already added under this tag when there is one; otherwise it creates
		// one and adds it with that tag so later switches find it.
		Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag("RunwayFragment");
		Fragment nowfrag = getActivity().getSupportFragmentManager().findFragmentByTag(NowTag);
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		
		if (frag != null) {
			transaction.show(frag);
		}else {
			frag = new RunwayFragment();
			transaction.add(R.id.fragment_area, frag, "RunwayFragment");
		}
		
        // Runs for both a reused and a new instance, so the target's own visibility handling fires
        // on every switch.
        frag.setUserVisibleHint(true);
        
		// Hides rather than removes the fragment under NowTag, so its state is kept for the next
		// show.
		transaction.hide(nowfrag);
		transaction.commit();
	}
	
	private void switchToClosetFragment() {
		
		Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag("WardrobeFragment");
		Fragment nowfrag = getActivity().getSupportFragmentManager().findFragmentByTag(NowTag);
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		
		// A reused WardrobeFragment gets true as SetInfo's third argument and a new one gets
		// false, and the call is made before show or add.
		if (frag != null) {
			((WardrobeFragment) frag).SetInfo(null, null, true);
			transaction.show(frag);
		}else {
			frag = new WardrobeFragment();
			((WardrobeFragment) frag).SetInfo(null, null, false);
			transaction.add(R.id.fragment_area, frag, "WardrobeFragment");
		}
		
        frag.setUserVisibleHint(true);
        
		transaction.hide(nowfrag);
		transaction.commit();
	}
	
	private void switchToOutfitRecomFragment() {
		
		Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag("OutfitRecomFragment");
		Fragment nowfrag = getActivity().getSupportFragmentManager().findFragmentByTag(NowTag);
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		
		if (frag != null) {
			transaction.show(frag);
		}else {
			frag = new OutfitRecomFragment();
			transaction.add(R.id.fragment_area, frag, "OutfitRecomFragment");
		}
		
        frag.setUserVisibleHint(true);
        
		transaction.hide(nowfrag);
		transaction.commit();
	}
	
	private void switchToFriendsFragment() {
		
		Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag("FriendsListFragment");
		Fragment nowfrag = getActivity().getSupportFragmentManager().findFragmentByTag(NowTag);
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		
		// Same reuse rule as the closet switch: true for an existing FriendsListFragment, false
		// for a new one.
		if (frag != null) {
			((FriendsListFragment) frag).SetInfo(null, null, true);
			transaction.show(frag);
		}else {
			frag = new FriendsListFragment();
			((FriendsListFragment) frag).SetInfo(null, null, false);
			transaction.add(R.id.fragment_area, frag, "FriendsListFragment");
		}
		
        frag.setUserVisibleHint(true);
        
		transaction.hide(nowfrag);
		transaction.commit();
	}
	
	private void switchToMoreFragment() {
		
		Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag("MoreFragment");
		Fragment nowfrag = getActivity().getSupportFragmentManager().findFragmentByTag(NowTag);
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		
		if (frag != null) {
			transaction.show(frag);
		}else {
			frag = new MoreFragment();
			transaction.add(R.id.fragment_area, frag, "MoreFragment");
		}
		
        frag.setUserVisibleHint(true);
        
		transaction.hide(nowfrag);
		transaction.commit();
	}
	
	// Listen RadioButton CustomView touch action
	CompoundButton.OnCheckedChangeListener mBtnCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Fires on both check and uncheck, ignoring isChecked, and forwards the tagged id to
            // the group, which then calls mGroupRadioCheckListener.
            int nowID = (Integer) buttonView.getTag();
            m_radioGroup.check(nowID);
        }

	};
	
	// Listen RadioGroup, Switch Fragment by button
	RadioGroup.OnCheckedChangeListener mGroupRadioCheckListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // -1 comes from clearCheck below, and an id equal to NowTabId comes from restoring it
            // or from setTabIDAndTag. Both are skipped, so these re-checks switch nothing.
            if (checkedId != -1) {
                if(checkedId != NowTabId) {
                	switch (checkedId) {
					case R.id.RadioBtnRunway:
						switchToRunwayFragment();
						break;
					case R.id.RadioBtnCloset:
						switchToClosetFragment();
						break;
					case R.id.RadioBtnOutfit: {
						Log.d("BonRack", "BottomTabFragment::onCheckedChanged, checkedId = R.id.RadioBtnOutfit");
						switchToOutfitRecomFragment();
						break;
						}
					case R.id.RadioBtnFriends:
						switchToFriendsFragment();
						break;
					case R.id.RadioBtnMore:
						switchToMoreFragment();
						break;
					default:
						break;
					} 
                
                	// The switch methods leave NowTabId unchanged, so the check returns to it. For
                	// example, tapping Closet while on Runway shows the wardrobe, but Runway stays
                	// checked until setTabIDAndTag records the new tab.
                	group.clearCheck();
                	group.check(NowTabId);
                }
            } 
        }
	};
}
