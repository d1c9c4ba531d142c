/*
 * Tests drive the Friends tab of the app started by AppRunner against stub servers, checking both
 * the screen and the stored rows. Each test first calls start(), which sets act and me for every
 * helper. It then uses pair() to create other users whose two directed friend rows are written to
 * DynamoDB and to the servlet, as their own app would. It then taps through the fragment and polls
 * with AppRunner.waitFor, because the list loads and the writes finish on other threads.
 * assertState checks both directed rows in DynamoDB, in the servlet lists and in the local cache
 * of confirmed friends.
 */
package com.zalratix.BonRack.Friends;

import Database.Data.ClothItemData;
import Database.Data.FriendsData;
import Database.Data.OutfitItemData;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.zalratix.BonRack.AppRunner;
import com.zalratix.BonRack.BonRack;
import com.zalratix.BonRack.Closet.ClothesDataManager;
import com.zalratix.BonRack.GlobalAccessSingleton;
import com.zalratix.BonRack.Outfit.OutfitDataManager;
import com.zalratix.BonRack.R;
import com.zalratix.BonRack.widget.FriendListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Friends jobs from BonRack's start: the three lists (F1), accept / reject / remove / cancel invite (F2) and a
 * friend's closet and outfits (F3). Other users' rows are set in the servers through the app's own data-layer calls.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsListFragmentTest {
    @Rule
    public final TestRule noCrash = AppRunner.noCrash();

    /**
     * Every row and user record is written with this time, so a locally cached row carrying TIME
     * shows that the server's time was kept rather than a new one.
     */
    private static final String TIME = "20240102030405";
    private BonRack act;
    /**
     * The signed-in user's UID, from which pair() builds the other users' UIDs.
     */
    private String me;

    @Test
    public void listsFriendsRequestsAndInvitesFromTheServer() {
        start();
        // The state strings as the tabs show them: "100" both ways is a friend (Alice), mine "0"
        // with theirs "10" is listed under Request (Bob), and mine "10" with theirs "0" under
        // Invite (Carol).
        String alice = pair("Alice", "100", "100"), bob = pair("Bob", "0", "10");
        pair("Carol", "10", "0");
        wardrobe(alice);
        FriendsListFragment frag = friendsTab(AppRunner.shownFragment(act));
        // The friend row also shows counts from wardrobe(): one item for Closet and one for
        // Outfits.
        AppRunner.waitFor(() -> rows(frag).equals(Arrays.asList("Alice", "Closet", "(1)", "Outfits", "(1)")), 10000);
        assertTrue(AppRunner.visibleTexts(frag.getView()).contains("My friends(1)"));
        // a row keeps no thread once its work is done
        AppRunner.waitFor(() -> AppRunner.threads("FriendListView") == 0, 10000);
        List<FriendsData> local = FriendDataManager.GetAvailableFriendDatasFromLocal(me, 100);
        assertEquals(alice, local.get(0).mUID2);
        assertEquals(TIME, local.get(0).mActionDatetime);

        // The top bar's right button switches to edit mode, where the Request and Invite radio
        // buttons are reachable.
        click(frag, R.id.topbar_rightbtn_1);
        click(frag, R.id.RadioBtnRequest);
        waitRows(frag, "Bob", true);
        assertFalse(rows(frag).contains("Alice"));
        // The local cache holds Bob as the only entry in state 0, the one shown under Request.
        assertEquals(bob, FriendDataManager.GetAvailableFriendDatasFromLocal(me, 0).get(0).mUID2);
        click(frag, R.id.RadioBtnInvite);
        waitRows(frag, "Carol", true);

        // pull to refresh brings an invite sent meanwhile from another device
        pair("Dave", "10", "0");
        frag.onRefresh();
        waitRows(frag, "Dave", true);
        assertEquals(2, FriendDataManager.GetAvailableFriendDatasFromLocal(me, 10).size());
        // the refresh rewrites Carol's kept row too: its time stays the server's
        for (FriendsData invite : FriendDataManager.GetAvailableFriendDatasFromLocal(me, 10))
            assertEquals(TIME, invite.mActionDatetime);
    }

    @Test
    public void acceptsARequestInBothDirections() {
        start();
        String bob = pair("Bob", "0", "10");
        FriendsListFragment frag = friendsTab(AppRunner.shownFragment(act));
        click(frag, R.id.topbar_rightbtn_1);
        click(frag, R.id.RadioBtnRequest);
        waitRows(frag, "Bob", true);
        // While the servlet is down the accept fails there, and the request stays one here.
        StubServers.refuse("backend.example", true);
        try {
            rowAction(frag, DialogInterface.BUTTON_POSITIVE);
            // Bob's row to me reaches "100" in DynamoDB while the servlet call fails; settle gives
            // the app time to finish handling that failure before the local cache is checked.
            AppRunner.waitFor(() -> "100".equals(FriendDataManager.GetFriendDataFromDynamoDB(bob, me).mStatus), 10000);
            AppRunner.settle(1000);
        } finally {
            StubServers.refuse("backend.example", false);
        }
        assertEquals(bob, FriendDataManager.GetAvailableFriendDatasFromLocal(me, 0).get(0).mUID2);
        assertTrue(rows(frag).contains("Bob"));
        // With the servlet back, the same accept completes: Bob leaves the Request list, both rows
        // end at "100" and he is listed under My friends.
        rowAction(frag, DialogInterface.BUTTON_POSITIVE);
        waitRows(frag, "Bob", false);
        assertState(bob, "100");
        click(frag, R.id.RadioBtnMyFriends);
        waitRows(frag, "Bob", true);
    }

    @Test
    public void browsesAFriendsClosetAndOutfits() {
        start();
        String alice = pair("Alice", "100", "100");
        wardrobe(alice);
        // my own outfit list, opened from the Outfit tab, still exists when a friend's outfits are opened
        Fragment recom = AppRunner.shownFragment(act);
        recom.getView().findViewById(R.id.topbar_leftbtn).performClick();
        AppRunner.waitFor(() -> "OutfitListFragment".equals(AppRunner.shownFragment(act).getTag()), 10000);
        FriendsListFragment frag = friendsTab(recom);
        waitRows(frag, "Alice", true);

        open(frag, 0);
        Fragment closet = byTag("WardrobeFragment");
        AppRunner.waitFor(() -> closet.isVisible() && !frag.isVisible()
                && AppRunner.visibleTexts(closet.getView()).contains("Alice's Tops")
                && ((GridView) closet.getView().findViewById(R.id.gridview)).getCount() == 1, 10000);
        // Back returns from the friend's closet to the friends list.
        act.onBackPressed();
        AppRunner.waitFor(frag::isVisible, 5000);

        open(frag, 1);
        // This must be the friend's outfit list, since it is expected to show Alice's outfit title
        // while my own list with the same tag also exists.
        Fragment outfits = byTag("OutfitListFragment");
        AppRunner.waitFor(() -> outfits.isVisible() && !frag.isVisible()
                && AppRunner.visibleTexts(outfits.getView()).containsAll(Arrays.asList("Alice's Outfits", "Date night")), 10000);
    }

    @Test
    public void rejectRemoveAndCancelDeleteBothDirections() {
        start();
        String alice = pair("Alice", "100", "100"), bob = pair("Bob", "0", "10"), carol = pair("Carol", "10", "0");
        FriendsListFragment frag = friendsTab(AppRunner.shownFragment(act));
        click(frag, R.id.topbar_rightbtn_1);
        click(frag, R.id.RadioBtnRequest);
        waitRows(frag, "Bob", true);
        // leaving the tab in edit mode: back on it, the friends list shows in browse mode
        click(frag, R.id.RadioBtnOutfit);
        AppRunner.waitFor(() -> !frag.isVisible(), 5000);
        friendsTab(AppRunner.shownFragment(act));
        waitRows(frag, "Alice", true);
        assertFalse(rows(frag).contains("Bob"));
        assertEquals(View.GONE, frag.getView().findViewById(R.id.FriendListEdit_RadioGroup).getVisibility());
        assertTrue(AppRunner.visibleTexts(frag.getView()).contains("Edit"));

        click(frag, R.id.topbar_rightbtn_1);
        // In edit mode the first friends row is Alice; the positive button removes her, and both
        // her rows must be gone.
        rowAction(frag, DialogInterface.BUTTON_POSITIVE);
        waitRows(frag, "Alice", false);
        assertState(alice, null);
        click(frag, R.id.RadioBtnRequest);
        waitRows(frag, "Bob", true);
        // For a request, the neutral button rejects it, and both of Bob's rows are deleted.
        rowAction(frag, DialogInterface.BUTTON_NEUTRAL);
        waitRows(frag, "Bob", false);
        assertState(bob, null);
        click(frag, R.id.RadioBtnInvite);
        waitRows(frag, "Carol", true);
        // For an invite, the positive button cancels it.
        rowAction(frag, DialogInterface.BUTTON_POSITIVE);
        waitRows(frag, "Carol", false);
        assertState(carol, null);
        // After the three actions no state has a locally cached row left.
        for (int state : new int[]{0, 10, 100})
            assertTrue(FriendDataManager.GetAvailableFriendDatasFromLocal(me, state).isEmpty());
    }

    @Test
    public void aRemovalWaitingBehindASyncRemovesTheConfirmedFriend() throws Exception {
        start();
        String alice = pair("Alice", "100", "100"), bob = pair("Bob", "100", "100");
        FriendsListFragment frag = friendsTab(AppRunner.shownFragment(act));
        waitRows(frag, "Alice", true);
        waitRows(frag, "Bob", true);
        click(frag, R.id.topbar_rightbtn_1);
        // the rows in the order the list shows them
        String first = FriendDataManager.GetAvailableFriendDatasFromLocal(me, 100).get(0).mUID2;
        String second = first.equals(alice) ? bob : alice;
        // A slow server: while a pull to refresh waits on it, the user removes the first friend and
        // then taps the second one's button.
        synchronized (Class.forName("stubs.Servlets")) {
            frag.onRefresh();
            list(frag).getChildAt(0).findViewById(R.id.friend_info_DeleteBtn).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the main looper's pending tasks, so the confirmation is handled before the
            // second row's button is tapped.
            shadowOf(Looper.getMainLooper()).idle();
            list(frag).getChildAt(1).findViewById(R.id.friend_info_DeleteBtn).performClick();
        }
        // Only the confirmed removal takes effect; the second tap only opens a dialog that is
        // never confirmed, so the second friend stays at "100".
        assertState(first, null);
        assertState(second, "100");
    }

    /** A friend row made from a layout's attributes shows the friend as the list's rows do. */
    @Test
    public void friendRowFromLayoutAttributes() {
        start();
        FriendsData alice = new FriendsData();
        alice.mUID2 = pair("Alice", "100", "100");
        FriendListView row = new FriendListView(act, Robolectric.buildAttributeSet().build());
        // The row has no owning fragment and still shows the friend's name.
        row.setFrag(null);
        row.setData(alice);
        row.ShowData(0);
        AppRunner.waitFor(() -> AppRunner.visibleTexts(row).contains("Alice"), 10000);
    }

    private void start() {
        act = AppRunner.start();
        // Read only after start(), from the app's global config.
        me = GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
    }

    /** Another user named name with my row to them in state mine and theirs to me in state theirs, as their app writes. */
    private String pair(String name, String mine, String theirs) {
        // The UID depends on me, for example Alice-<me>, so each signed-in user gets distinct
        // other users.
        String uid = name + "-" + me;
        put(me, uid, mine);
        // Two directed rows: mine from me to them, and theirs from them to me.
        put(uid, me, theirs);
        Map<String, String> info = new HashMap<String, String>();
        info.put("UserGuid", uid);
        info.put("UserMail", name + "@example.com");
        info.put("UserName", name);
        // The user record gives the rows their shown name.
        GlobalAccessSingleton.getInstance().glAWSDBAccessUserInfo.StoreUserInfo(info, "BonRack", TIME);
        return uid;
    }

    private static void put(String user, String friend, String state) {
        FriendsData data = new FriendsData();
        data.mUserId = user;
        data.mUID2 = friend;
        data.mStatus = state;
        data.mActionDatetime = TIME;
        // The && skips the servlet write if the DynamoDB write returns false, and either failure
        // fails the test at once.
        assertTrue(FriendDataManager.WriteFriendDataToDynamoDB(data) && FriendDataManager.WriteFriendDataToServer(data));
    }

    /** One top and one outfit "Date night" in the user's closet, written as their app syncs them. */
    private static void wardrobe(String uid) {
        ClothItemData cloth = new ClothItemData();
        cloth.mUserId = uid;
        cloth.mOwnerUID = uid;
        OutfitItemData outfit = new OutfitItemData();
        outfit.OutfitId = "outfit-" + uid;
        outfit.UserId = outfit.OwnerId = uid;
        outfit.CreateTime = outfit.ModifyTime = TIME;
        outfit.OutfitTitle = "Date night";
        outfit.Gender = 0;
        // The outfit refers to the cloth by whatever item id the new ClothItemData holds.
        outfit.ItemIdArray = new ArrayList<String>(Arrays.asList(cloth.mItemId));
        outfit.ItemOwnerIdArray = new ArrayList<String>(Arrays.asList(uid));
        outfit.ItemTypeArray = new ArrayList<String>(Arrays.asList("0"));
        outfit.OutfitStyleArray = new ArrayList<String>(Arrays.asList("1"));
        outfit.OutfitSituationArray = new ArrayList<String>(Arrays.asList("0"));
        assertTrue(ClothesDataManager.WriteClothToServer(cloth) && ClothesDataManager.WriteClothToDynamoDB(cloth)
                && OutfitDataManager.WriteOutfitToServer(outfit) && OutfitDataManager.WriteOutfitItemDataToDynamoDB(outfit));
    }

    /** Both directed rows with me: in DynamoDB and the servlet with this state, or gone everywhere (null), once the app's worker is done. */
    private void assertState(String uid, String state) {
        // Polls checkState until it passes. When waitFor gives up, checkState runs once more
        // outside the poll so the failure reports the real mismatch rather than a timeout.
        try {
            AppRunner.waitFor(() -> {
                try {
                    checkState(uid, state);
                    return true;
                } catch (AssertionError e) {
                    return false;
                }
            }, 10000);
        } catch (AssertionError timedOut) {
            checkState(uid, state);
        }
    }

    private void checkState(String uid, String state) {
        for (String[] ab : new String[][]{{me, uid}, {uid, me}}) {
            FriendsData row = FriendDataManager.GetFriendDataFromDynamoDB(ab[0], ab[1]);
            // A deleted row is expected to come back with a null mUserId rather than as a null
            // object.
            assertEquals(state == null ? null : ab[0], row.mUserId);
            if (state != null)
                assertEquals(state, row.mStatus);
            boolean listed = false;
            for (int s : new int[]{0, 10, 100})
                for (FriendsData d : FriendDataManager.GetAvailableFriendDatasFromServer(ab[0], s))
                    listed |= d.mUID2.equals(ab[1]) && String.valueOf(s).equals(state);
            assertEquals(state != null, listed);
        }
        boolean local = false;
        for (FriendsData d : FriendDataManager.GetAvailableFriendDatasFromLocal(me, 100))
            local |= d.mUID2.equals(uid);
        // The local cache of state 100 must hold uid exactly when the expected state is "100".
        assertEquals("100".equals(state), local);
    }

    /** Taps Friends in the bottom bar of the tab fragment shown. */
    private FriendsListFragment friendsTab(Fragment tab) {
        tab.getView().findViewById(R.id.RadioBtnFriends).performClick();
        // Waits until the fragment is both added and visible before it is returned.
        AppRunner.waitFor(() -> byTag("FriendsListFragment") != null && byTag("FriendsListFragment").isVisible(), 5000);
        return (FriendsListFragment) byTag("FriendsListFragment");
    }

    private Fragment byTag(String tag) {
        return act.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void click(Fragment frag, int id) {
        frag.getView().findViewById(id).performClick();
        // Gives the click's posted work a short time to run.
        AppRunner.settle(100);
    }

    private static ListView list(Fragment frag) {
        return (ListView) frag.getView().findViewById(R.id.pulllist);
    }

    private static List<String> rows(Fragment frag) {
        return AppRunner.visibleTexts(list(frag));
    }

    private static void waitRows(Fragment frag, String name, boolean shown) {
        AppRunner.waitFor(() -> rows(frag).contains(name) == shown, 10000);
    }

    /** The first row's action button in edit mode, then the dialog's button. */
    private static void rowAction(Fragment frag, int button) {
        // getChildAt(0) is the first row currently laid out in the list.
        list(frag).getChildAt(0).findViewById(R.id.friend_info_DeleteBtn).performClick();
        AppRunner.settle(100);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
    }

    /** Taps the first row and picks Closet (0) or Outfit (1). */
    private static void open(Fragment frag, int item) {
        list(frag).getChildAt(0).performClick();
        AppRunner.settle(100);
        // Picks the chosen item of the list dialog the row tap opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        AppRunner.settle(100);
    }
}
