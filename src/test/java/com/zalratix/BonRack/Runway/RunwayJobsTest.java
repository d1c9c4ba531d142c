/*
 * Drives the app's Runway screens end to end under Robolectric. Each test starts the activity and
 * seeds other users, closet items, posts and comments through the app's own data-layer writes to
 * DynamoDB, S3 and the servlet. It then opens the feed and clicks through it. Syncs, downloads and
 * uploads run on worker threads, so checks poll with AppRunner.waitFor and read back through
 * RunwayDataManager's local, DynamoDB and servlet reads to see that each action reached every
 * store. The helpers at the bottom share mActivity, which start() must set before any other helper
 * runs. Seeded times come from ago(), so seeded data orders itself by how many seconds back it was
 * made.
 */
package com.zalratix.BonRack.Runway;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalratix.BonRack.AppRunner;
import com.zalratix.BonRack.BonRack;
import com.zalratix.BonRack.Closet.ClosetPickerFragment;
import com.zalratix.BonRack.Closet.ClothesDataManager;
import com.zalratix.BonRack.Closet.Edit.ClothInfoViewFragment;
import com.zalratix.BonRack.Closet.WardrobeFragment;
import com.zalratix.BonRack.GlobalAccessSingleton;
import com.zalratix.BonRack.R;
import com.zalratix.BonRack.widget.CameraFragment;
import com.zalratix.BonRack.widget.ClothGridView;
import com.zalratix.BonRack.widget.ClothListView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.facebook.Session;
import com.facebook.widget.WebDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import Database.Data.ClothItemData;
import Database.Data.FriendsData;
import Database.Data.RunwayPostCommentData;
import Database.Data.RunwayPostData;
import library.DBFormatTime;
import service.sync.accounts.GenericAccountService;
import stubs.ShadowCameraPicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Runway jobs from BonRack's start: feed, new post, bon, comments, photos and links, profile, share.
 * Other users' posts, bons and comments are set through the app's own data-layer calls against the servers.
 */
@RunWith(RobolectricTestRunner.class)
public class RunwayJobsTest {
    @Rule
    public final TestRule noCrash = AppRunner.noCrash();

    /**
     * Replaced by start() at the top of every test, so each test works on its own activity, and
     * helpers that read it must run after start(). After recreate() it still points to the old
     * activity, which is why resumed() is used to reach the new one.
     */
    private BonRack mActivity;

    /**
     * Seeds four posts by Ann, then checks the first page, the cached photo and icon, paging down
     * to the oldest post, a pull for a newer one, and a pull and a page that race before the feed
     * returns to its top.
     */
    @Test
    public void feedShowsPostsPagesOlderAndPullsNewer() throws Exception {
        start();
        String ann = user("Ann"), bob = user("Bob");
        ClothItemData dress = item(ann, "dress");
        List<RunwayPostData> posts = new ArrayList<RunwayPostData>();
        // Inserting each at index 0 while i counts down leaves posts newest first: i=4 (4 s ago)
        // is made first and ends last, so posts.get(0) is "Look 1" from 1 s ago and posts.get(3)
        // is "Look 4", the oldest and the one left for the second page.
        for (int i = 4; i >= 1; i--)
            posts.add(0, post(ann, ago(i), "Look " + i, dress));
        // Both go on the newest post: a bon (type 0) and a comment (type 1) from Bob, so its
        // footer counts must each read 1.
        comment(posts.get(0), bob, 0, null);
        comment(posts.get(0), bob, 1, "Nice");
        RunwayFragment feed = openRunway();
        // Taken right after the feed opens; the wait before the fresh post must see a later second
        // than this one.
        final String opened = ago(0);
        final GridView grid = (GridView) feed.getView().findViewById(R.id.RunwayPost_GridView);
        // The first page holds the three newest posts; the newest shows author, description, bon and comment counts.
        AppRunner.waitFor(() -> grid.getCount() == 3 && texts(grid.getChildAt(0)).containsAll(Arrays.asList("Ann", "Look 1"))
                && text(grid.getChildAt(0), R.id.RunwayPost_footer_BonText).equals("1")
                && text(grid.getChildAt(0), R.id.RunwayPost_footer_CommentText).equals("1"), 20000);
        // Its photo comes from S3 and is kept on disk, as is the author's icon.
        final File thumb = new File(mActivity.getFilesDir(), "BonRack/Runway/Thumb/" + posts.get(0).PhotoIds.get(0) + ".jpg");
        // Icons are stored as .png under the author's id, while post photos are .jpg under their
        // photo id.
        AppRunner.waitFor(() -> thumb.exists() && new File(mActivity.getFilesDir(), "BonRack/icon/" + ann + ".png").exists(), 20000);
        // Scrolling to the end loads the next page of older posts.
        scroll(grid);
        // The pages asked for while scrolling are answered, and the oldest post is kept.
        AppRunner.waitFor(() -> grid.getCount() > 3 && pagesAnswered(), 20000);
        // posts.get(3) is only reachable through the second page, so finding it in the local store
        // proves the page was written there and not just shown.
        assertTrue(ids(RunwayDataManager.GetAvailableRunwayPostFromLocal()).contains(posts.get(3).RunwayId));
        // A pull fetches posts newer than the feed's start; the first row then shows the new post, its photo and linked item.
        // Times are kept to the second, so the new post is made once the second the feed opened in has passed.
        AppRunner.waitFor(() -> ago(0).compareTo(opened) > 0, 5000);
        // Made with the current time, which by now is strictly later than opened, so a pull for
        // posts after the feed's start includes it.
        RunwayPostData fresh = post(ann, ago(0), "Fresh", dress);
        feed.onRefresh();
        AppRunner.waitFor(() -> texts(grid.getChildAt(0)).contains("Fresh") && shows(grid.getChildAt(0), R.id.runway_body_page)
                && shows(grid.getChildAt(0), R.id.ClothView_ImageView), 20000);
        // The assertion relies on the local list coming back newest first, with the fresh post at
        // index 0.
        assertEquals(fresh.RunwayId, RunwayDataManager.GetAvailableRunwayPostFromLocal().get(0).RunwayId);
        // Scrolled down again, a pull's sync and then a page's sync end before the UI thread takes their
        // list updates: the feed still goes back to its top.
        scroll(grid);
        // Waits until the grid has left its top, so the return to row 0 below comes from the two
        // reloads and not from where the grid already was.
        AppRunner.waitFor(() -> grid.getFirstVisiblePosition() > 0 && pagesAnswered(), 20000);
        mActivity.RunwayReload(true, "RunwayFragment");
        mActivity.RunwayReload(false, "RunwayFragment");
        AppRunner.waitFor(() -> grid.getFirstVisiblePosition() == 0 && texts(grid.getChildAt(0)).contains("Fresh"), 20000);
    }

    /**
     * Toggles the current user's bon on a post twice and checks the local rows, the servlet's
     * check and DynamoDB after each click.
     */
    @Test
    public void bonToggleReachesLocalDynamoAndServletBothWays() throws Exception {
        start();
        final RunwayPostData post = post(user("Ann"), ago(1), "Bon me", item(user("Cat"), "tops"));
        final String me = GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
        final GridView grid = (GridView) openRunway().getView().findViewById(R.id.RunwayPost_GridView);
        AppRunner.waitFor(() -> texts(grid.getChildAt(0)).contains("Bon me"), 20000);
        // On: one local bon row, the same bon in DynamoDB, and the servlet's check answers its time. A row's sync
        // writes the servlet's bons over the local ones, so the local row may be gone for a while until the servlet has it.
        grid.getChildAt(0).findViewById(R.id.RunwayPost_footer_BonBtn).performClick();
        AppRunner.waitFor(() -> {
            // The servlet answers "0" when the user has no bon on the post, otherwise the bon's
            // time, which must equal the CommentTime of the single local row read with type 0.
            String checked = RunwayDataManager.CheckRunwayPostBonFromServer(post.RunwayId, me);
            List<RunwayPostCommentData> bons = RunwayDataManager.GetRunwayCommentListFromLocal(post.RunwayId, 0);
            return !"0".equals(checked) && text(grid.getChildAt(0), R.id.RunwayPost_footer_BonText).equals("1")
                    && bons.size() == 1 && checked.equals(bons.get(0).CommentTime);
        }, 20000);
        // Read again after the wait, so the time used as DynamoDB's key below is the one the
        // servlet holds.
        String time = RunwayDataManager.CheckRunwayPostBonFromServer(post.RunwayId, me);
        assertEquals(me, RunwayDataManager.GetRunwayPostCommentFromDynamoDB(post.RunwayId, time).UserId);
        // Off: gone from all three.
        grid.getChildAt(0).findViewById(R.id.RunwayPost_footer_BonBtn).performClick();
        AppRunner.waitFor(() -> "0".equals(RunwayDataManager.CheckRunwayPostBonFromServer(post.RunwayId, me))
                && RunwayDataManager.GetRunwayCommentListFromLocal(post.RunwayId, 0).isEmpty(), 20000);
        // Same post and time that held the bon before; null means the DynamoDB item was removed,
        // not just hidden.
        assertNull(RunwayDataManager.GetRunwayPostCommentFromDynamoDB(post.RunwayId, time));
    }

    /**
     * Needs a signed-in account, unlike the feed and bon tests; it seeds one comment from Bob and
     * then sends one as the current user.
     */
    @Test
    public void commentsListFromServerAndDynamoAndAddOne() throws Exception {
        start();
        signIn();
        final RunwayPostData post = post(user("Ann"), ago(1), "Talk", item(user("Cat"), "pants"));
        comment(post, user("Bob"), 1, "Nice");
        final String me = GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
        final GridView grid = (GridView) openRunway().getView().findViewById(R.id.RunwayPost_GridView);
        AppRunner.waitFor(() -> texts(grid.getChildAt(0)).contains("Talk"), 20000);
        grid.getChildAt(0).findViewById(R.id.RunwayPost_footer_CommentBtn).performClick();
        AppRunner.waitFor(() -> AppRunner.shownFragment(mActivity) instanceof PostCommentFragment, 5000);
        final View screen = AppRunner.shownFragment(mActivity).getView();
        // The list comes from the servlet, each text from DynamoDB, kept locally.
        AppRunner.waitFor(() -> texts(screen).containsAll(Arrays.asList("Bob", "Nice"))
                && "Nice".equals(RunwayDataManager.GetRunwayCommentListFromLocal(post.RunwayId, 1).get(0).CommentText), 20000);
        // An empty comment is refused.
        EditText input = (EditText) screen.findViewById(R.id.comment_enter_edit_text);
        // Whitespace only: the send must treat the text as empty, show the NullChar alert and
        // store nothing.
        input.setText("  ");
        screen.findViewById(R.id.comment_enter_send_btn).performClick();
        assertEquals(mActivity.getString(R.string.NullChar), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // A comment is stored once: one local row, on the servlet (count 2) and its text in DynamoDB.
        input.setText("Love it");
        screen.findViewById(R.id.comment_enter_send_btn).performClick();
        // The count of 2 is Bob's comment plus the new one, asked of the servlet with type 1.
        AppRunner.waitFor(() -> RunwayDataManager.GetRunwayPostCommentCountFromServer(post.RunwayId, 1) == 2 && texts(screen).contains("Love it"), 20000);
        // The extra second lets any duplicate write or repeated list refresh land before the
        // counts below are taken.
        AppRunner.settle(1000);
        List<RunwayPostCommentData> local = RunwayDataManager.GetRunwayCommentListFromLocal(post.RunwayId, 1);
        assertEquals(2, local.size());
        // Index 1 is the new comment: Bob's was made 20 s back, so with the local list read in
        // time order his stays at index 0.
        assertEquals(me, local.get(1).UserId);
        assertEquals("Love it", RunwayDataManager.GetRunwayPostCommentFromDynamoDB(post.RunwayId, local.get(1).CommentTime).CommentText);
        // Counts the visible texts, so a comment shown twice fails here even when only one row is
        // stored.
        assertEquals(1, Collections.frequency(texts(screen), "Love it"));
        assertEquals("", input.getText().toString());
        // No comment row keeps a thread once its work is done.
        AppRunner.waitFor(() -> AppRunner.threads("PostCommentListView") == 0, 10000);
    }

    /**
     * Builds a post with two photos, a description and one linked item from another closet, sends
     * it, and checks disk, S3, DynamoDB, the local store, the servlet and the feed.
     */
    @Test
    public void newPostFromCameraAndLibraryWithLinkedItemReachesAllStores() throws Exception {
        start();
        signIn();
        String sample = "66D8A42F-DDE0-41FC-AFEF-155885AC2A47"; // the first recommended closet
        ClothItemData top = item(sample, "tops");
        // A lower bound for the servlet query at the end: the sent post is made after it, so
        // GetRunwayNewPostListFromServer(before) must list it.
        String before = ago(1);
        openRunway().getView().findViewById(R.id.topbar_leftbtn).performClick();
        AppRunner.waitFor(() -> AppRunner.shownFragment(mActivity) instanceof RunwayNewPostFragment, 5000);
        final View screen = AppRunner.shownFragment(mActivity).getView();
        final ViewPager photos = (ViewPager) screen.findViewById(R.id.frg_runway_new_post_photoviewpage);
        // A pick that cannot be read adds no photo; with none, sending shows the error.
        pickFromLibrary(screen, new File(mActivity.getCacheDir(), "gone.jpg"));
        // In this test the pager holds one page more than there are photos: 1 here with none, 2
        // after the sideways pick, 3 after the camera shot, while the post sent at the end carries
        // 2 photo ids.
        assertEquals(1, photos.getAdapter().getCount());
        screen.findViewById(R.id.frg_runway_new_post_send_btn).performClick();
        assertEquals(mActivity.getString(R.string.No_Photo), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // A library photo taken sideways (EXIF 90 degrees) is added upright.
        File sideways = new File(jpeg(40, 30));
        ExifInterface exif = new ExifInterface(sideways.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        pickFromLibrary(screen, sideways);
        assertEquals(2, photos.getAdapter().getCount());
        Bitmap picked = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.runway_photo_added)).getDrawable()).getBitmap();
        assertTrue(picked.getHeight() > picked.getWidth());
        // A camera shot.
        clickText(screen, "+ Add photo");
        // Item 0 of the add-photo dialog leads to the camera; pickFromLibrary uses item 1 for the
        // library.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppRunner.waitFor(() -> AppRunner.shownFragment(mActivity) instanceof CameraFragment, 5000);
        // The camera's picture is a portrait 30 by 40 JPEG read back into bytes; the shutter is
        // then pressed through the button showing the Camera string.
        ShadowCameraPicture.setPicture(Files.readAllBytes(Paths.get(jpeg(30, 40))));
        clickText(AppRunner.shownFragment(mActivity).getView(), mActivity.getString(R.string.Camera));
        AppRunner.waitFor(() -> photos.getAdapter().getCount() == 3, 5000);
        // The comment.
        screen.findViewById(R.id.runway_header_comment_enter_textview).performClick();
        // The description is typed into the dialog's EditText view and kept only when the positive
        // button is pressed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("My look");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A linked item from another closet, through the picker's own closet switch.
        clickText(screen, "+ Link items");
        AppRunner.waitFor(() -> AppRunner.shownFragment(mActivity) instanceof ClosetItemPickerFragment, 5000);
        final View picker = AppRunner.shownFragment(mActivity).getView();
        // The picker's top-right button opens the closet list used to switch whose closet is
        // shown.
        picker.findViewById(R.id.topbar_rightbtn_1).performClick();
        AppRunner.waitFor(() -> AppRunner.shownFragment(mActivity) instanceof ClosetPickerFragment, 5000);
        ListView closets = (ListView) AppRunner.shownFragment(mActivity).getView().findViewById(R.id.listview);
        // Clicks the FriendsData row whose mUID2 is the sample closet and skips rows of other
        // types; with no match nothing is clicked and the wait below times out.
        for (int i = 0; i < closets.getCount(); i++)
            if (closets.getItemAtPosition(i) instanceof FriendsData && sample.equals(((FriendsData) closets.getItemAtPosition(i)).mUID2))
                closets.performItemClick(null, i, i);
        final GridView grid = (GridView) picker.findViewById(R.id.gridview);
        AppRunner.waitFor(() -> AppRunner.shownFragment(mActivity) instanceof ClosetItemPickerFragment && grid.getCount() > 0, 20000);
        int at = 0; // other runs may have put items in the same closet
        // Only laid-out children are searched; the last match wins, and if the item is not among
        // them the child at 0 is picked.
        for (int i = 0; i < grid.getChildCount(); i++)
            if (top.mItemId.equals(((ClothGridView) grid.getChildAt(i)).getClothData().mItemId))
                at = i;
        // The child view is passed with its index as both position and id.
        grid.performItemClick(grid.getChildAt(at), at, at);
        picker.findViewById(R.id.topbar_leftbtn).performClick();
        AppRunner.waitFor(() -> AppRunner.shownFragment(mActivity) instanceof RunwayNewPostFragment, 5000);
        // Send: photos to disk and S3, the post to DynamoDB, local DB and the servlet; the feed shows it.
        screen.findViewById(R.id.frg_runway_new_post_send_btn).performClick();
        // Allows up to 20 s for the send to finish and the app to go back to the feed.
        AppRunner.waitFor(() -> AppRunner.shownFragment(mActivity) instanceof RunwayFragment, 20000);
        // Read newest first, so index 0 is the post just sent.
        RunwayPostData sent = RunwayDataManager.GetAvailableRunwayPostFromLocal().get(0);
        assertEquals(2, sent.PhotoIds.size());
        assertEquals(Arrays.asList(top.mItemId), sent.ClothesItemIds);
        assertEquals(Arrays.asList(sample), sent.ClothesOwnerIds);
        // Each photo id needs a Full and a Thumb file on disk, and the Full image must be readable
        // back from S3.
        for (String photo : sent.PhotoIds) {
            assertTrue(new File(mActivity.getFilesDir(), "BonRack/Runway/Full/" + photo + ".jpg").exists());
            assertTrue(new File(mActivity.getFilesDir(), "BonRack/Runway/Thumb/" + photo + ".jpg").exists());
            assertNotNull(RunwayDataManager.ReadRunwayPhotoFromS3(photo, "Full"));
        }
        assertEquals("My look", RunwayDataManager.GetRunwayPostDescribeFromDynamoDB(sent.UserId, sent.RunwayId));
        // ids() keeps only RunwayIds, so membership is checked by id, not by object equality.
        assertTrue(ids(RunwayDataManager.GetRunwayNewPostListFromServer(before)).contains(sent.RunwayId));
        final GridView feed = (GridView) AppRunner.shownFragment(mActivity).getView().findViewById(R.id.RunwayPost_GridView);
        AppRunner.waitFor(() -> texts(feed.getChildAt(0)).contains("My look"), 20000);
    }

    /**
     * Presses back straight after send, while the upload is still running, and checks that the
     * post still lands and the feed stays shown.
     */
    @Test
    public void newPostLeftByBackWhileSendingStillReachesTheFeed() throws Exception {
        start();
        signIn();
        final RunwayFragment feed = openRunway();
        feed.getView().findViewById(R.id.topbar_leftbtn).performClick();
        AppRunner.waitFor(() -> AppRunner.shownFragment(mActivity) instanceof RunwayNewPostFragment, 5000);
        View screen = AppRunner.shownFragment(mActivity).getView();
        // jpeg() gives a 30 by 40 file, so exactly one photo is added before sending.
        pickFromLibrary(screen, new File(jpeg()));
        screen.findViewById(R.id.frg_runway_new_post_send_btn).performClick();
        mActivity.onBackPressed();
        // The upload goes on: the post is stored and the feed, left on screen, shows it.
        final String me = GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
        final GridView grid = (GridView) feed.getView().findViewById(R.id.RunwayPost_GridView);
        AppRunner.waitFor(() -> !RunwayDataManager.GetAvailableUserRunwayPostFromLocal(me).isEmpty() && grid.getCount() > 0
                && shows(grid.getChildAt(0), R.id.runway_body_page), 20000);
        // After one more second the feed must still be shown, so the finished send does not move
        // the screen elsewhere.
        AppRunner.settle(1000);
        assertTrue(AppRunner.shownFragment(mActivity) instanceof RunwayFragment);
    }

    /**
     * Opens a post's photos screen and its links screen from the feed, then an item's details, and
     * checks that the links screen survives an activity recreate.
     */
    @Test
    public void postPhotosScreenAndLinkedItemsOpenItemDetails() throws Exception {
        start();
        String ann = user("Ann");
        // Ann links her own dress, so the linked item's name shows as "My dress", as item() names
        // it.
        post(ann, ago(1), "Linked", item(ann, "dress"));
        final GridView grid = (GridView) openRunway().getView().findViewById(R.id.RunwayPost_GridView);
        AppRunner.waitFor(() -> texts(grid.getChildAt(0)).contains("Linked") && shows(grid.getChildAt(0), R.id.ClothView_ImageView), 20000);
        // The photo page opens the photos screen: the post's photo and its linked item.
        ((ViewPager) grid.getChildAt(0).findViewById(R.id.RunwayPost_body_PhotoViewPage)).getChildAt(0).performClick();
        AppRunner.waitFor(() -> AppRunner.shownFragment(mActivity) instanceof RunwayPhotoFragment, 5000);
        final View photos = AppRunner.shownFragment(mActivity).getView();
        AppRunner.waitFor(() -> shows(photos.findViewById(R.id.RunwayPhoto_PhotoViewPage), R.id.runway_body_page)
                && shows(photos.findViewById(R.id.RunwayPhoto_ClotLiInkViewPage), R.id.ClothView_ImageView), 20000);
        photos.findViewById(R.id.RunwayPhoto_backbtn).performClick();
        AppRunner.waitFor(() -> AppRunner.shownFragment(mActivity) instanceof RunwayFragment, 5000);
        // The link page lists the linked items; a row opens the item's details.
        ((ViewPager) grid.getChildAt(0).findViewById(R.id.RunwayPost_footer_ClotLiInkViewPage)).getChildAt(0).performClick();
        AppRunner.waitFor(() -> AppRunner.shownFragment(mActivity) instanceof PostLinkFragment, 5000);
        final ListView links = (ListView) AppRunner.shownFragment(mActivity).getView().findViewById(R.id.runway_link_listview);
        AppRunner.waitFor(() -> links.getCount() == 1 && texts(links).contains("My dress"), 20000);
        // The row view is passed with 0 as both position and id.
        links.performItemClick(links.getChildAt(0), 0, 0);
        AppRunner.waitFor(() -> AppRunner.shownFragment(mActivity) instanceof ClothInfoViewFragment
                && texts(AppRunner.shownFragment(mActivity).getView()).contains("My dress"), 20000);
        // Back on the links, a rotation recreates the activity: the links screen comes back with the same item.
        AppRunner.shownFragment(mActivity).getView().findViewById(R.id.topbar_leftbtn).performClick();
        AppRunner.waitFor(() -> AppRunner.shownFragment(mActivity) instanceof PostLinkFragment, 5000);
        // recreate() builds a new activity; mActivity still refers to the old one, so the rest of
        // the test goes through resumed().
        mActivity.recreate();
        AppRunner.waitFor(() -> resumed() != null && resumed() != mActivity, 5000);
        // The fragment is found by its "PostLinkFragment" tag, so it must come back under that tag
        // for this lookup to succeed.
        final ListView restored = (ListView) resumed().getSupportFragmentManager()
                .findFragmentByTag("PostLinkFragment").getView().findViewById(R.id.runway_link_listview);
        AppRunner.waitFor(() -> restored.getCount() == 1 && texts(restored).contains("My dress"), 20000);
        AppRunner.settle(6000); // the recreated activity's splash (5 s) runs out before the next test
    }

    /**
     * Covers a link to an item stored nowhere, and a ClothListView built from an attribute set
     * instead of by a list.
     */
    @Test
    public void linkRowsOfAnItemGoneAndOfALayout() throws Exception {
        start();
        String ann = user("Ann");
        ClothItemData gone = new ClothItemData(); // never uploaded, or deleted since
        gone.mUserId = ann;
        // Only the item's id and owner reach the post; since the item was never written, neither
        // the phone nor DynamoDB can supply its details.
        post(ann, ago(1), "Gone", gone);
        final GridView grid = (GridView) openRunway().getView().findViewById(R.id.RunwayPost_GridView);
        // Waits for exactly one page in the footer's link pager, the one for the missing item.
        AppRunner.waitFor(() -> texts(grid.getChildAt(0)).contains("Gone")
                && ((ViewPager) grid.getChildAt(0).findViewById(R.id.RunwayPost_footer_ClotLiInkViewPage)).getChildCount() == 1, 20000);
        ((ViewPager) grid.getChildAt(0).findViewById(R.id.RunwayPost_footer_ClotLiInkViewPage)).getChildAt(0).performClick();
        AppRunner.waitFor(() -> AppRunner.shownFragment(mActivity) instanceof PostLinkFragment, 5000);
        final ListView links = (ListView) AppRunner.shownFragment(mActivity).getView().findViewById(R.id.runway_link_listview);
        // The row stays without details once neither the phone nor DynamoDB has the item, and then keeps
        // no thread; a tap opens nothing.
        AppRunner.waitFor(() -> links.getChildCount() == 1, 20000);
        // The row's thread must end even though its lookup found nothing.
        AppRunner.waitFor(() -> AppRunner.threads("RunwayPostLinkListView") == 0, 10000);
        links.performItemClick(links.getChildAt(0), 0, 0);
        // A short pause lets any fragment switch caused by the click take effect before the check.
        AppRunner.settle(200);
        assertTrue(AppRunner.shownFragment(mActivity) instanceof PostLinkFragment);
        // A link row made from a layout's attributes shows its item as the list's rows do.
        ClothItemData dress = item(ann, "dress");
        // Built from an empty Robolectric attribute set and given no fragment through
        // setFrag(null).
        ClothListView row = new ClothListView(mActivity, Robolectric.buildAttributeSet().build());
        row.setFrag(null);
        // setData takes the item id and its owner; after SetLayoutSize and ShowData(0) the wait
        // passes once the name "My dress" appears.
        row.setData(dress.mItemId, ann);
        row.SetLayoutSize(300);
        row.ShowData(0);
        AppRunner.waitFor(() -> texts(row).contains("My dress"), 20000);
    }

    /**
     * Seeds four items and four posts for Ann, opens her profile from a feed post's author icon,
     * and checks counts, paging, an offline pull, her closet and thread cleanup.
     */
    @Test
    public void authorProfileShowsInfoCountsPostsAndCloset() throws Exception {
        start();
        String ann = user("Ann");
        // Four items: 2 tops, 1 pants and 1 dress, so the profile expects 4, 2, 1 and 1.
        for (String type : new String[] {"tops", "tops", "pants", "dress"})
            item(ann, type);
        // Posts run from 4 s back to 1 s back, so "Mine 1" is newest and tops the feed; each links
        // an item of another user, Cat, so Ann's own item counts stay at four.
        for (int i = 4; i >= 1; i--)
            post(ann, ago(i), "Mine " + i, item(user("Cat"), "tops"));
        final GridView feed = (GridView) openRunway().getView().findViewById(R.id.RunwayPost_GridView);
        AppRunner.waitFor(() -> texts(feed.getChildAt(0)).contains("Mine 1"), 20000);
        feed.getChildAt(0).findViewById(R.id.RunwayPost_header_AuthorIcon).performClick();
        AppRunner.waitFor(() -> AppRunner.shownFragment(mActivity) instanceof RunwayUserFragment, 5000);
        final View profile = AppRunner.shownFragment(mActivity).getView();
        // Name, comments and clothes counts (all, tops, pants, dress) from the servers.
        AppRunner.waitFor(() -> text(profile, R.id.UserName).equals("Ann") && text(profile, R.id.UserComments).equals("Ann likes red")
                && text(profile, R.id.ItemCount).equals("4") && text(profile, R.id.TopsCount).equals("2")
                && text(profile, R.id.PantsCount).equals("1") && text(profile, R.id.DressCount).equals("1"), 20000);
        // Her posts: a first page of three, then the fourth as the list scrolls; a further scroll finds no more.
        final GridView posts = (GridView) profile.findViewById(R.id.RunwayUser_GridView);
        AppRunner.waitFor(() -> posts.getCount() == 3, 20000);
        scroll(posts);
        AppRunner.waitFor(() -> posts.getCount() == 4, 20000);
        scroll(posts);
        // The sync-request count is taken after the last scroll; if it is unchanged two seconds
        // later, reaching the end of four posts asked for no further page.
        int asked = pagesAsked();
        AppRunner.settle(2000);
        assertEquals(asked, pagesAsked());
        assertEquals(4, posts.getCount());
        assertEquals(4, RunwayDataManager.GetAvailableUserRunwayPostFromLocal(ann).size());
        // Offline, a pull still stops its spinner.
        ConnectivityManager network = (ConnectivityManager) mActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the network can be restored for the steps after the offline pull.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        final SwipeRefreshLayout pull = (SwipeRefreshLayout) profile.findViewById(R.id.RunwayPost_SwipeRefreshLayout);
        // Set refreshing first, so the wait below only passes if onRefresh turns the spinner off
        // with no network.
        pull.setRefreshing(true);
        ((RunwayUserFragment) AppRunner.shownFragment(mActivity)).onRefresh();
        AppRunner.waitFor(() -> !pull.isRefreshing(), 5000);
        shadowOf(network).setActiveNetworkInfo(online);
        // Her closet.
        profile.findViewById(R.id.viewusercloset_btn).performClick();
        AppRunner.waitFor(() -> AppRunner.shownFragment(mActivity) instanceof WardrobeFragment, 5000);
        final GridView closet = (GridView) AppRunner.shownFragment(mActivity).getView().findViewById(R.id.gridview);
        AppRunner.waitFor(() -> closet.getCount() == 2, 20000);
        // Back to her profile, then to the feed: the profile's worker thread ends with the profile.
        AppRunner.shownFragment(mActivity).getView().findViewById(R.id.topbar_leftbtn).performClick();
        AppRunner.waitFor(() -> AppRunner.shownFragment(mActivity) instanceof RunwayUserFragment, 5000);
        profile.findViewById(R.id.RunwayUser_backbtn).performClick();
        // Waits for the profile's thread, named after the fragment's class, to be gone once the
        // feed is back.
        AppRunner.waitFor(() -> AppRunner.shownFragment(mActivity) instanceof RunwayFragment && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("com.zalratix.BonRack.Runway.RunwayUserFragment")), 20000);
        // No post row, of the feed or the profile, keeps a thread once its work is done. While a grid is laid out, each
        // layout pass binds its first row again, so this is checked with the feed behind another tab.
        AppRunner.shownFragment(mActivity).getView().findViewById(R.id.RadioBtnOutfit).performClick();
        AppRunner.waitFor(() -> AppRunner.threads("RunwayPostGridView") == 0, 20000);
    }

    /**
     * Shares a post first signed out, expecting the no-account alert, then signed in, expecting
     * the WebDialog and the success toast.
     */
    @Test
    public void shareOpensFeedDialogWhenSignedIn() throws Exception {
        start();
        post(user("Ann"), ago(1), "Share me", item(user("Cat"), "tops"));
        final GridView grid = (GridView) openRunway().getView().findViewById(R.id.RunwayPost_GridView);
        AppRunner.waitFor(() -> texts(grid.getChildAt(0)).contains("Share me"), 20000);
        // Signed out, sharing asks to log in first.
        grid.getChildAt(0).findViewById(R.id.RunwayPost_header_ShareBtn).performClick();
        assertEquals(mActivity.getString(R.string.No_connected_account), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Signed in, the feed dialog posts and the app confirms.
        signIn();
        grid.getChildAt(0).findViewById(R.id.RunwayPost_header_ShareBtn).performClick();
        AppRunner.waitFor(() -> mActivity.getString(R.string.Post_successfully).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
    }

    // ---------------------------------------------------------------------------------------------

    private void start() {
        // Every test begins here; it replaces mActivity with a newly started activity.
        mActivity = AppRunner.start();
    }

    private RunwayFragment openRunway() {
        // Clicks the Runway tab inside the shown fragment and returns the RunwayFragment once it
        // is shown, waiting up to 5 s.
        AppRunner.shownFragment(mActivity).getView().findViewById(R.id.RadioBtnRunway).performClick();
        AppRunner.waitFor(() -> AppRunner.shownFragment(mActivity) instanceof RunwayFragment, 5000);
        return (RunwayFragment) AppRunner.shownFragment(mActivity);
    }

    /** Signs in with the Facebook stand-in; the app's session check, as the app comes to the front, connects the account. */
    private void signIn() {
        // Waits for the app's social account object before touching the session, since the resume
        // below checks through it.
        AppRunner.waitFor(() -> GlobalAccessSingleton.getInstance().glScialAccount != null, 20000);
        // A nanoTime-based id gives each sign-in a user id not used before in the run.
        Session.setUser(String.valueOf(System.nanoTime()), "Me", "me@example.com");
        // Clearing the active session lets the resume check open one for the user just set.
        Session.setActiveSession(null);
        // Calling onResume directly runs the app's session check, as when the app comes to the
        // front.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(mActivity);
        AppRunner.waitFor(() -> GlobalAccessSingleton.getInstance().glScialAccount.haveAccountConnected(), 20000);
    }

    /** The activity on screen: one the system recreates is a new one. */
    private static BonRack resumed() {
        // Takes the first resumed activity, or null when none is resumed, as during a recreate;
        // the cast assumes it is a BonRack.
        Collection<Activity> shown = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED);
        return shown.isEmpty() ? null : (BonRack) shown.iterator().next();
    }

    /** Picks the file in the photo library the screen's photo page opens. */
    private void pickFromLibrary(View screen, File file) {
        clickText(screen, "+ Add photo");
        // Item 1 of the add-photo dialog is the library; the chooser intent it starts is answered
        // with RESULT_OK and a file URI, even for a file that does not exist.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent chooser = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        shadowOf(mActivity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // 200 ms for the screen to read the file before the caller checks the pager.
        AppRunner.settle(200);
    }

    /** Clicks the page or button showing the text. */
    private static void clickText(View root, String text) {
        // Walks the whole tree and clicks every TextView whose text matches, not just the first; a
        // label that is not clickable clicks its parent instead, so the text may sit inside a
        // clickable page or button.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            (root.isClickable() ? root : (View) root.getParent()).performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                clickText(((ViewGroup) root).getChildAt(i), text);
        }
    }

    private static String text(View root, int id) {
        // Throws if no view under root has this id or if that view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Pages asked for so far: each request also asks the framework to sync the runway authority. */
    private static int pagesAsked() {
        // Reads syncRequests from the shadow resolver's status for the generic account and the
        // Runway authority; the true argument creates the status when none exists, so the count
        // starts at 0.
        return ShadowContentResolver.getStatus(GenericAccountService.GetAccount(), "com.zalratix.BonRack.Runway", true).syncRequests;
    }

    /** Whether every page asked for is answered: each request's SyncManagement worker thread ends with its page. */
    private static boolean pagesAnswered() {
        // Any live thread whose name ends in ".SyncManagement" means a page request is still
        // running, so the answer is false.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().endsWith(".SyncManagement"))
                return false;
        return true;
    }

    /** Scrolls the list row by row to its end, as a user's swipe passes each row. */
    private static void scroll(GridView grid) {
        // getCount() is read again on each pass, so pages appended during the scroll are scrolled
        // too: with 3 rows and a fourth loaded on the way, the loop goes on to row 3.
        for (int i = 0; i < grid.getCount(); i++) {
            final int row = i;
            grid.setSelection(row);
            // Each step waits up to 5 s for the chosen row to be within the visible range, so
            // every row is laid out once before moving on.
            AppRunner.waitFor(() -> grid.getLastVisiblePosition() >= row, 5000);
        }
    }

    /** Whether the view under root with this id shows an image. */
    private static boolean shows(View root, int id) {
        // A null root, as from getChildAt on an empty grid, gives false instead of throwing; a
        // found view must be an ImageView.
        View view = root == null ? null : root.findViewById(id);
        return view != null && ((ImageView) view).getDrawable() != null;
    }

    /** Another user, with name, comments and icon set as that user's app sets them. */
    private static String user(String name) throws Exception {
        // An upper-case UUID, in the same form as the seeded post and photo ids.
        String id = UUID.randomUUID().toString().toUpperCase();
        Map<String, String> info = new HashMap<String, String>();
        info.put("UserGuid", id);
        info.put("UserName", name);
        // The profile test expects exactly "Ann likes red" from this value.
        info.put("Comments", name + " likes red");
        GlobalAccessSingleton.getInstance().glAWSDBAccessUserInfo.UpdateUserInfo(info, "BonRack");
        // The icon is a fresh 30 by 40 JPEG, which the feed test later finds saved as
        // BonRack/icon/<id>.png.
        GlobalAccessSingleton.getInstance().glAWSS3Accesss.UpdateUseerIconPic(id, jpeg());
        return id;
    }

    /** A closet item of another user, on DynamoDB, the closet servlet and S3. */
    private static ClothItemData item(String user, String type) throws Exception {
        ClothItemData item = new ClothItemData();
        // The same user is set as both mUserId and mOwnerUID; post() reads mUserId for
        // ClothesOwnerIds.
        item.mUserId = item.mOwnerUID = user;
        item.mType = type;
        // The name is "My " plus the type, e.g. "My dress", which the links and details screens
        // are checked for.
        item.mName = "My " + type;
        // The item's only photo id is its own item id, matching the Thumb uploaded to S3 under
        // that id.
        item.mPhoto = new ArrayList<String>(Arrays.asList(item.mItemId));
        GlobalAccessSingleton.getInstance().glAWSS3Accesss.UpdateClothesPic(user, item.mItemId, jpeg(), "Thumb");
        ClothesDataManager.WriteClothToDynamoDB(item);
        ClothesDataManager.WriteClothToServer(item);
        return item;
    }

    /** A post sent as the author's app sends it: photo to S3, post to DynamoDB and the servlet. */
    private static RunwayPostData post(String user, String time, String describe, ClothItemData link) throws Exception {
        RunwayPostData post = new RunwayPostData();
        post.RunwayId = UUID.randomUUID().toString().toUpperCase();
        post.UserId = user;
        // Create and modify times are equal, so the given time alone places the post among the
        // seeded ones.
        post.CreateTime = post.ModifyTime = time;
        post.RunwayDescribe = describe;
        String photo = UUID.randomUUID().toString().toUpperCase();
        // The same photo id is uploaded twice, with 0 and then 1 as the last argument.
        GlobalAccessSingleton.getInstance().glAWSS3Accesss.UpdateRunwayPic(photo, jpeg(), 0);
        GlobalAccessSingleton.getInstance().glAWSS3Accesss.UpdateRunwayPic(photo, jpeg(), 1);
        post.PhotoIds.add(photo);
        // One linked item per post; its owner comes from link.mUserId, so that field must be set,
        // as it is for the gone item in linkRowsOfAnItemGoneAndOfALayout.
        post.ClothesItemIds.add(link.mItemId);
        post.ClothesOwnerIds.add(link.mUserId);
        RunwayDataManager.WriteRunwayPostDataToDynamoDB(post);
        RunwayDataManager.WriteRunwayPostDataToServer(post);
        return post;
    }

    /** A bon (type 0) or comment (type 1) sent as the commenter's app sends it. */
    private static void comment(RunwayPostData post, String user, int type, String text) {
        RunwayPostCommentData comment = new RunwayPostCommentData();
        comment.RunwayId = post.RunwayId;
        comment.UserId = user;
        // A bon (type 0) is dated 10 s back and a comment (type 1) 20 s back.
        comment.CommentTime = ago(10 * (type + 1)); // a bon and a comment made together keep apart
        comment.CommentType = type;
        comment.CommentText = text;
        RunwayDataManager.StoreRunwayPostCommentToDynamoDB(comment);
        RunwayDataManager.StoreRunwayPostCommentToServer(comment);
    }

    private static String jpeg() throws Exception {
        return jpeg(30, 40);
    }

    private static String jpeg(int width, int height) throws Exception {
        // A temporary file in the default temp directory; its path is returned so callers can
        // upload it or wrap it in a File.
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A new bitmap of the given size compressed at quality 90; the tests rely only on its
            // size and its being a JPEG.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    private static String ago(int seconds) {
        // Now as DBFormatTime gives it with 0.0F, minus seconds times 1000 ms in long arithmetic;
        // ago(10) is ten seconds before now, formatted by DateToString, whose strings the feed
        // test compares to order times.
        return DBFormatTime.DateToString(new Date(DBFormatTime.getNowTimeZoneDate(0.0F).getTime() - seconds * 1000L));
    }

    private static List<String> ids(List<RunwayPostData> posts) {
        // Keeps the order of posts, so index i of the result is the id of posts.get(i).
        List<String> ids = new ArrayList<String>();
        for (RunwayPostData p : posts)
            ids.add(p.RunwayId);
        return ids;
    }

    private static List<String> texts(View view) {
        // Delegates to AppRunner.visibleTexts, so only the texts it counts as visible are matched.
        return AppRunner.visibleTexts(view);
    }
}
