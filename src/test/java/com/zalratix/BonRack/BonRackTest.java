package com.zalratix.BonRack;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import library.BadgeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BonRackTest {
    @Rule
    public final TestRule noCrash = AppRunner.noCrash();

    @Test
    public void startShowsTheOutfitScreenWithItsBottomBar() {
        BonRack activity = AppRunner.start();
        AppRunner.settle(3000);
        Fragment shown = AppRunner.shownFragment(activity);
        assertEquals("OutfitRecomFragment", shown.getClass().getSimpleName());
        assertTrue(((RadioButton) shown.getView().findViewById(R.id.RadioBtnOutfit)).isChecked());
        // The closet and friends buttons carry their badges, hidden while the counts are 0.
        for (int id : new int[]{R.id.RadioBtnCloset, R.id.RadioBtnFriends}) {
            ViewGroup frame = (ViewGroup) shown.getView().findViewById(id).getParent();
            View badge = frame.getChildAt(1);
            assertTrue(badge instanceof BadgeView);
            assertEquals(View.GONE, badge.getVisibility());
        }
        // Coming back to the front checks the session again, with no new worker thread.
        long workers = accountWorkers();
        activity.onRestart();
        activity.onRestart();
        assertTrue(accountWorkers() <= workers);
    }

    private static long accountWorkers() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("com.zalratix.BonRack.AccountFragmentActivity.AWSAccess")).count();
    }

    @Test
    public void bottomTabsSwitchBetweenTheFiveScreens() {
        BonRack activity = AppRunner.start();
        int[] tabs = {R.id.RadioBtnRunway, R.id.RadioBtnCloset, R.id.RadioBtnFriends, R.id.RadioBtnMore, R.id.RadioBtnOutfit, R.id.RadioBtnCloset};
        String[] screens = {"RunwayFragment", "WardrobeFragment", "FriendsListFragment", "MoreFragment", "OutfitRecomFragment", "WardrobeFragment"};
        for (int i = 0; i < tabs.length; i++) {
            AppRunner.shownFragment(activity).getView().findViewById(tabs[i]).performClick();
            AppRunner.settle(500);
            Fragment shown = AppRunner.shownFragment(activity);
            assertEquals(screens[i], shown.getClass().getSimpleName());
            assertTrue(shown.getView().isShown());
            assertTrue(((RadioButton) shown.getView().findViewById(tabs[i])).isChecked());
        }
    }
}
