/*
 * Drives the app through its main activity after AppRunner.start: the first screen and its bottom
 * bar, back presses and restarts, a rotation and a leave during the splash, and switching between
 * the five tab screens. Each test runs under the noCrash rule, so a background thread dying also
 * fails it.
 */
package com.zalratix.BonRack;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import library.BadgeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BonRackTest {
    /**
     * Collects uncaught exceptions from every thread during the test and ends the app's threads
     * after it.
     */
    @Rule
    public final TestRule noCrash = AppRunner.noCrash();

    @Test
    public void startShowsTheOutfitScreenWithItsBottomBar() {
        BonRack activity = AppRunner.start();
        // Gives the first screen's loading 3 s to finish before the bar and its badges are
        // checked.
        AppRunner.settle(3000);
        Fragment shown = AppRunner.shownFragment(activity);
        assertEquals("OutfitRecomFragment", shown.getClass().getSimpleName());
        assertTrue(((RadioButton) shown.getView().findViewById(R.id.RadioBtnOutfit)).isChecked());
        // The closet and friends buttons carry their badges, hidden while the counts are 0.
        for (int id : new int[]{R.id.RadioBtnCloset, R.id.RadioBtnFriends}) {
            // The badge is expected as the second child of the frame that holds each tab button.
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
        // Back at the first screen asks for a second press, which sends the app to the back.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.AgainClickbackExit), ShadowToast.getTextOfLatestToast());
        assertTrue(AppRunner.shownFragment(activity).getView().isShown());
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void turnedThenLeftDuringTheSplashShowsTheOutfitScreenOnReturn() {
        AppRunner.start();
        // Opened again; the screen turns during the splash, then the user leaves before it ends and comes back.
        ActivityController<BonRack> again = Robolectric.buildActivity(BonRack.class).setup();
        AppRunner.settle(1000);
        again.recreate();
        AppRunner.settle(1000);
        // The state is saved between pause and stop, as a real leave does. The 6 s settle lets the
        // splash time run out while the activity is stopped.
        again.pause().saveInstanceState(new Bundle()).stop();
        AppRunner.settle(6000);
        again.restart().resume();
        AppRunner.settle(500);
        Fragment shown = AppRunner.shownFragment(again.get());
        assertEquals("OutfitRecomFragment", shown.getTag());
        // After the turn and the return there is exactly one fragment, with no second copy of the
        // outfit screen.
        assertEquals(1, again.get().getSupportFragmentManager().getFragments().size());
    }

    /**
     * Counts live threads by their exact name at the moment of the call.
     */
    private static long accountWorkers() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("com.zalratix.BonRack.AccountFragmentActivity.AWSAccess")).count();
    }

    @Test
    public void bottomTabsSwitchBetweenTheFiveScreens() {
        BonRack activity = AppRunner.start();
        // The last tap returns to Closet after Outfit, so a screen that was already shown once is
        // shown again.
        int[] tabs = {R.id.RadioBtnRunway, R.id.RadioBtnCloset, R.id.RadioBtnFriends, R.id.RadioBtnMore, R.id.RadioBtnOutfit, R.id.RadioBtnCloset};
        String[] screens = {"RunwayFragment", "WardrobeFragment", "FriendsListFragment", "MoreFragment", "OutfitRecomFragment", "WardrobeFragment"};
        for (int i = 0; i < tabs.length; i++) {
            // Each tab is looked up in the currently shown fragment, since every screen carries
            // its own bar, as the isChecked assertion below relies on.
            AppRunner.shownFragment(activity).getView().findViewById(tabs[i]).performClick();
            AppRunner.settle(500);
            Fragment shown = AppRunner.shownFragment(activity);
            assertEquals(screens[i], shown.getClass().getSimpleName());
            assertTrue(shown.getView().isShown());
            assertTrue(((RadioButton) shown.getView().findViewById(tabs[i])).isChecked());
        }
    }
}
