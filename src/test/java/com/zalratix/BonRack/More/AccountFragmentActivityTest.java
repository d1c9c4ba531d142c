/*
 * Exercises the account screen through real app navigation. openAccount starts the app, opens the
 * More tab and taps its first row. The tests then connect Facebook sessions, edit the profile and
 * flip the notification toggles. Results are checked in four places: on screen, in the stored
 * config read through ConfigAccess, in DynamoDB through the shared AWSDB_AccessUserInfo, and in
 * the paths the stub servers recorded. The screen works on a background handler, so most checks
 * poll with AppRunner.waitFor, and drain brings that handler and the main looper to idle before a
 * test ends. reopen relies on sMain, which openAccount sets.
 */
package com.zalratix.BonRack.More;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.Session;
import com.zalratix.BonRack.AppRunner;
import com.zalratix.BonRack.BonRack;
import com.zalratix.BonRack.GlobalAccessSingleton;
import com.zalratix.BonRack.MoreFragmentTest;
import com.zalratix.BonRack.R;
import com.zalratix.BonRack.widget.CameraFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import Database.AWSDB_AccessUserInfo;
import Database.ConfigAccess;
import library.Misc;
import stubs.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentActivityTest {
    @Rule
    public final TestRule noCrash = AppRunner.noCrash();

    /**
     * TOGGLES and NOTICES are parallel arrays. Index i pairs a toggle with the notice name sent to
     * the notify server and with character i of the stored six-character notice string.
     */
    private static final int[] TOGGLES = {R.id.Notification_daily_togglebutton, R.id.Notification_weekly_togglebutton,
            R.id.Notification_friendinvite_togglebutton, R.id.Notification_messagechat_togglebutton,
            R.id.Notification_closet_togglebutton, R.id.Notification_runway_togglebutton};
    private static final String[] NOTICES = {"Daily", "Weekly", "FRquest", "Msg", "Item", "Runwayn"};

    @Test
    public void connectNewAccountThenDisconnect() throws Exception {
        AccountFragmentActivity account = openAccount();
        String uid = GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
        // A Facebook id no account uses yet, so connecting it should create the social link for
        // this device's UID.
        connect(account, "fb-new-1", "Ann Lee");
        // The poll needs three things: the screen name, a putItem on User_Info for the UID with an
        // empty range, and a putItem on SocialMedia_User keyed by the Facebook id with the UID as
        // range.
        AppRunner.waitFor(() -> "Ann Lee".equals(text(account, R.id.UserName))
                && StubServers.recorded("sync.example").contains(sync("User_Info", uid, "", "putItem"))
                && StubServers.recorded("sync.example").contains(sync("SocialMedia_User", "fb-new-1", uid, "putItem")), 10000);
        AppRunner.waitFor(() -> "fb-new-1".equals(users().queryFacebookIDFromUID(uid)), 10000);
        assertEquals("Ann Lee", users().queryUserNameFromUID(uid));
        // checkExist_SocialID fills the configuration passed to it, so linked.mUserUID shows which
        // user the Facebook id now maps to.
        ConfigAccess.BonRackUserConfiguration linked = new ConfigAccess.BonRackUserConfiguration();
        assertTrue(users().checkExist_SocialID("fb-new-1", AccountFragmentActivity.Type_Facebook_ID, linked));
        assertEquals(uid, linked.mUserUID);
        assertEquals("Ann Lee", config().mName);
        // No picture of its own yet: the Facebook one becomes the user's, on screen, on disk and on S3.
        AppRunner.waitFor(() -> icon(account, R.id.fb_user_icon) && icon(account, R.id.bonrack_user_icon) && s3Icon(uid) != null, 10000);
        assertTrue(iconFile(uid).exists());
        assertTrue(account.haveAccountConnected());
        // A new account's first post asks for publishing rights, and the grant loads the profile once more.
        Bitmap first = bitmap(account, R.id.fb_user_icon);
        AppRunner.waitFor(() -> Session.getActiveSession().getPermissions().contains("publish_actions")
                && bitmap(account, R.id.fb_user_icon) != first, 10000);
        // Waits for the worker's queued writes, so none of them run during the disconnect checks
        // that follow.
        drain(account);

        // A second tap on the connect button disconnects. The name empties, the button reads
        // Connect_btn again and the Facebook icon is cleared.
        account.findViewById(R.id.fb_connect_btn).performClick();
        AppRunner.waitFor(() -> text(account, R.id.fb_user_name).isEmpty(), 5000);
        assertEquals(account.getString(R.string.Connect_btn), text(account, R.id.fb_connect_btn));
        assertFalse(icon(account, R.id.fb_user_icon));
        assertFalse(account.haveAccountConnected());
        drain(account);
    }

    @Test
    public void connectExistingAccountSwitchesToIt() throws Exception {
        AccountFragmentActivity account = openAccount();
        // The account as another device's app made it when it connected.
        String other = "0THER-DEVICE-UID";
        // An account and Facebook link made under a UID other than this device's. Connecting the
        // same Facebook id should make the app adopt that UID and its stored profile.
        users().creatAccoount_Facebook(other, "fb-old-2", "Bo Chen", "bo@example.com", true);
        Map<String, String> profile = new HashMap<String, String>();
        profile.put("UserGuid", other);
        profile.put("UserName", "Bo C.");
        profile.put("Comments", "Stripes only");
        // UpdateUserInfo writes the name and comments to User_Info, so the connect has a profile
        // to read back.
        users().UpdateUserInfo(profile, "BonRack");

        connect(account, "fb-old-2", "Bo Chen");
        // An updateItem on User_Info with the other UID, rather than a putItem, shows the existing
        // row was updated and not created again.
        AppRunner.waitFor(() -> "Stripes only".equals(text(account, R.id.UserComments))
                && StubServers.recorded("sync.example").contains(sync("User_Info", other, "", "updateItem")), 10000);
        assertEquals("Bo C.", text(account, R.id.UserName));
        assertEquals(other, GlobalAccessSingleton.getInstance().glMyConfig.mUserUID);
        assertEquals(other, config().mUserUID);
        assertEquals("Bo C.", config().mName);
        drain(account);
    }

    @Test
    public void connectExistingAccountWithoutCommentsReadsIt() throws Exception {
        AccountFragmentActivity account = openAccount();
        // The account as another device's app made it when it connected, with no comments written yet.
        String other = "0THER-DEVICE-UID-2";
        users().creatAccoount_Facebook(other, "fb-old-5", "Eve Tan", "eve@example.com", true);
        connect(account, "fb-old-5", "Eve Tan");
        // Read from the account: its notice sets the switches.
        AppRunner.waitFor(() -> account.findViewById(TOGGLES[5]).isEnabled(), 10000);
        assertEquals(other, config().mUserUID);
        drain(account);
    }

    @Test
    public void editNameCommentsAndPicture() throws Exception {
        AccountFragmentActivity account = openAccount();
        String uid = GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
        // Each pen opens an edit dialog. answer types the value, confirms it, and settles before
        // the checks.
        account.findViewById(R.id.pen_UserName).performClick();
        answer("Dee");
        account.findViewById(R.id.pen_UserComments).performClick();
        answer("Loves red");
        assertEquals("Dee", text(account, R.id.UserName));
        assertEquals("Loves red", text(account, R.id.UserComments));
        assertEquals("Dee", config().mName);
        assertEquals("Loves red", config().mComments);
        // The DynamoDB write is on the worker, so it is polled for, while the screen and the
        // config are already updated when answer returns.
        AppRunner.waitFor(() -> "Loves red".equals(users().queryUserCommentsFromUID(uid)), 10000);
        assertEquals("Dee", users().queryUserNameFromUID(uid));
        assertTrue(StubServers.recorded("sync.example").contains(sync("User_Info", uid, "", "updateItem")));

        // A picture from the library, cropped square, on screen, on disk and on S3.
        account.findViewById(R.id.pen_user_icon).performClick();
        // Item 1 of the picture dialog is the library. The started activity is a chooser whose
        // EXTRA_INTENT is the GET_CONTENT request.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
        Intent get = pick.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        Uri photo = Uri.parse("content://media/external/images/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A 40 by 30 PNG is registered under the content URI, so the screen can read the picked
        // photo through its ContentResolver.
        shadowOf(account.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertTrue(icon(account, R.id.bonrack_user_icon));
        // Cropping a 40 by 30 image square gives 30 by 30. That is why the saved file's width and
        // the S3 copy's height are both 30.
        assertEquals(30, BitmapFactory.decodeFile(iconFile(uid).getPath()).getWidth());
        AppRunner.waitFor(() -> s3Icon(uid) != null, 10000);
        assertEquals(30, s3Icon(uid).getHeight());

        // The camera choice shows the camera over the page.
        account.findViewById(R.id.bonrack_user_icon).performClick();
        // Item 0 is the camera. settle lets the fragment transaction put the CameraFragment into
        // the fullpage container.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppRunner.settle(100);
        assertTrue(account.getSupportFragmentManager().findFragmentById(R.id.fullpage) instanceof CameraFragment);
        drain(account);
    }

    @Test
    public void notificationTogglesSetTheNotice() throws Exception {
        AccountFragmentActivity account = openAccount();
        String uid = GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
        // Not read from an account yet: the switches wait.
        for (int id : TOGGLES)
            assertFalse(account.findViewById(id).isEnabled());
        connect(account, "fb-new-3", "Cy");
        // Connecting a new Facebook id here leads to an updateItem on this UID's User_Info row,
        // which is waited for before the screen is closed.
        AppRunner.waitFor(() -> StubServers.recorded("sync.example").contains(sync("User_Info", uid, "", "updateItem")), 10000);
        drain(account);
        account.finish();
        // A new screen reads the account again. The test expects the stored notice to start as all
        // ones, so every toggle is first checked.
        AccountFragmentActivity again = reopen();
        AppRunner.waitFor(() -> again.findViewById(TOGGLES[5]).isEnabled(), 10000);
        // notice mirrors the expected stored string, and tapping toggle i clears character i.
        // After the first tap the stored value must be 011111, and after the sixth, 000000. Each
        // tap must also reach the notify server with that notice's name, the UID and 0.
        char[] notice = "111111".toCharArray();
        for (int i = 0; i < 6; i++) {
            assertTrue(((ToggleButton) again.findViewById(TOGGLES[i])).isChecked());
            again.findViewById(TOGGLES[i]).performClick();
            notice[i] = '0';
            String expected = new String(notice);
            AppRunner.waitFor(() -> expected.equals(users().queryUserNotificationStartsFromUID(uid)), 10000);
            assertTrue(StubServers.recorded("notify.example").contains("/index.php/mock/upatedata/notice/" + NOTICES[i] + "/" + uid + "/0"));
        }
        again.finish();
        // A third screen reads 000000 back, so every toggle comes up unchecked.
        AccountFragmentActivity third = reopen();
        AppRunner.waitFor(() -> third.findViewById(TOGGLES[5]).isEnabled(), 10000);
        for (int id : TOGGLES)
            assertFalse(((ToggleButton) third.findViewById(id)).isChecked());
        drain(third);
    }

    @Test
    public void startSignedInNeedsNoAccountScreen() throws Exception {
        // The first start sets up the app's state. Clearing the singleton's static instance and
        // the active session then mimics a new process, and setUser provides the Facebook login
        // kept from before.
        AppRunner.start();
        // A later start, as a new process, with the Facebook login kept from before.
        Field instance = GlobalAccessSingleton.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Session.setActiveSession(null);
        Session.setUser("fb-4", "Di", "di@example.com");
        Robolectric.buildActivity(BonRack.class).setup();
        // The icon file named after the Facebook id appearing is the sign that sign-in finished
        // without the account screen. The limit is 20 seconds because the whole app starts here.
        AppRunner.waitFor(() -> iconFile("fb-4").exists(), 20000);
        String uid = GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
        AppRunner.waitFor(() -> StubServers.recorded("sync.example").contains(sync("User_Info", uid, "", "updateItem")), 10000);
        assertEquals("Di", users().queryUserNameFromUID(uid));
        assertEquals("Di", config().mName);
    }

    /**
     * Set by openAccount and used by reopen. The GCM test also reaches the account screen through
     * openAccount.
     */
    private static BonRack sMain;

    /** From the start: the More tab, then its first row, which opens the account screen. */
    public static AccountFragmentActivity openAccount() {
        sMain = AppRunner.start();
        MoreFragmentTest.openMore(sMain);
        return reopen();
    }

    /** Taps the More list's first row again. */
    private static AccountFragmentActivity reopen() {
        // Row 0 of the More list starts the account activity. The recorded intent is then built
        // into a real activity, and setup runs it through to resumed.
        ListView rows = (ListView) AppRunner.shownFragment(sMain).getView().findViewById(R.id.listView1);
        MoreFragmentTest.tapRow(sMain, rows, 0);
        Intent intent = shadowOf(sMain).getNextStartedActivity();
        return Robolectric.buildActivity(AccountFragmentActivity.class, intent).setup().get();
    }

    /** Lets the screen's worker finish what it was given, so none of it outlives the test. */
    private static void drain(AccountFragmentActivity screen) throws ReflectiveOperationException {
        // The worker is found by the field name mAWSAccessHandler, so this helper depends on that
        // name.
        Field worker = AccountFragmentActivity.class.getDeclaredField("mAWSAccessHandler");
        worker.setAccessible(true);
        Looper looper = ((Handler) worker.get(screen)).getLooper();
        AppRunner.waitFor(() -> {
            ((ShadowPausedLooper) shadowOf(looper)).postSync(() -> { });
            return shadowOf(looper).isIdle() && shadowOf(Looper.getMainLooper()).isIdle();
        }, 10000);
    }

    /** Types into the open edit dialog and taps OK. */
    public static void answer(String value) {
        // Uses the latest dialog, so it must follow the tap that opened it. The dialog's view must
        // be the EditText being typed into.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle(100);
    }

    private static void connect(AccountFragmentActivity account, String id, String name) {
        Session.setUser(id, name, id + "@example.com");
        account.findViewById(R.id.fb_connect_btn).performClick();
        // Only the shown name is waited for. Server and database effects are left to the caller's
        // own polls.
        AppRunner.waitFor(() -> name.equals(text(account, R.id.fb_user_name)), 10000);
    }

    private static String sync(String table, String hash, String range, String action) {
        // Builds the exact path the sync stub records. Callers compare it whole, so parameter
        // order and values must match the app's request.
        return "/sync/syncByPk?api=YOUR_API_KEY&table=" + table + "&keyHash=" + hash + "&keyRange=" + range + "&action=" + action;
    }

    private static AWSDB_AccessUserInfo users() {
        return GlobalAccessSingleton.getInstance().glAWSDBAccessUserInfo;
    }

    private static ConfigAccess.BonRackUserConfiguration config() {
        // Each call builds a new ConfigAccess and reads the config again, so checks see what was
        // saved rather than the singleton's glMyConfig.
        return new ConfigAccess(RuntimeEnvironment.getApplication()).readConfig();
    }

    private static File iconFile(String id) {
        // Icons live at BonRack/icon/<id>.png under the files directory. The id is the UID, or the
        // Facebook id in startSignedInNeedsNoAccountScreen.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "BonRack/icon/" + id + ".png");
    }

    private static Bitmap s3Icon(String uid) {
        // Fetches the picture at the URL GetUserIcon gives for the UID. Callers treat null as no
        // picture there yet.
        return Misc.queryBitmapFromURL(GlobalAccessSingleton.getInstance().glAWSS3Accesss.GetUserIcon(uid));
    }

    private static boolean icon(Activity activity, int id) {
        return bitmap(activity, id) != null;
    }

    private static Bitmap bitmap(Activity activity, int id) {
        Drawable shown = ((ImageView) activity.findViewById(id)).getDrawable();
        // An empty image view or a drawable of any other kind counts as no picture.
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
