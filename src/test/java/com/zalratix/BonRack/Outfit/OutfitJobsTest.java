/*
 * Runs the Outfit screens end to end from a real app start, against stub servers. It covers the
 * recommendation screen with place, weather and lucky colour, saving a recommendation, trying
 * clothes on, the outfit list with editing and deleting, and syncing outfits between local
 * storage, the servlet and DynamoDB. Helpers write clothes, friends and outfits through the app's
 * own data managers. State is read back from the local outfit diff table, the servlet's sync lists
 * and DynamoDB items. The screens work on background handlers, so checks poll up to WAIT and drain
 * waits for a named handler's queued work. The geocoder backend is static and is cleared after
 * each test.
 */
package com.zalratix.BonRack.Outfit;

import Database.Data.ClothItemData;
import Database.Data.Data;
import Database.Data.FriendsData;
import Database.Data.OutfitItemData;
import Database.OutFitDBAccess;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalratix.BonRack.AppRunner;
import com.zalratix.BonRack.BonRack;
import com.zalratix.BonRack.Closet.ClothesDataManager;
import com.zalratix.BonRack.Closet.Edit.ClothInfoViewFragment;
import com.zalratix.BonRack.GlobalAccessSingleton;
import com.zalratix.BonRack.R;
import com.zalratix.BonRack.library.CallbackListener;
import com.zalratix.BonRack.widget.ListAdapter;
import com.zalratix.BonRack.widget.OutfitGridViewFactory;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.TimeZone;

import library.fontweather;
import stubs.ShadowGeocoderBackend;
import stubs.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Outfit jobs from BonRack's start: recommendation, save it, try on, outfit list, outfit sync. */
@RunWith(RobolectricTestRunner.class)
public class OutfitJobsTest {
    @Rule
    public final TestRule noCrash = AppRunner.noCrash();

    /**
     * The limit in milliseconds for every waitFor in this class.
     */
    private static final long WAIT = 20000;
    /**
     * Base path of the service the app asks for weather and fortune. get reads the same answers,
     * so expected values come from the source the screen used.
     */
    private static final String SERVICE = "http://service.example/index.php/mock/get/";
    /**
     * A fixed UID used for the befriended user and as the owner of cached weekday rows.
     */
    private static final String FRIEND = "F0000000-0000-0000-0000-00000000000F";

    /** The geocoder is a device's without a backend again. */
    @After
    public void forgetAddresses() {
        ShadowGeocoderBackend.setAddresses(null);
    }

    /** O1: place, lucky colour, weather now and per day, the outfit recommended per day, street view. */
    @Test
    public void recommendationScreen() throws Exception {
        // The network provider's last known location is set before start, so the screen's first
        // lookup uses these coordinates.
        locate(22.6063, 120.3006);
        BonRack activity = AppRunner.start();
        Fragment recom = activity.getSupportFragmentManager().findFragmentByTag("OutfitRecomFragment");
        // Six children in the day pager and a background image mean the screen has loaded. drain
        // then lets the UI handler's queued updates finish before the text is read.
        AppRunner.waitFor(() -> ((ViewGroup) view(recom, R.id.frg_recom_Outfit_pager)).getChildCount() == 6
                && ((ImageView) view(recom, R.id.frg_recom_Outfit_bracground)).getDrawable() != null, WAIT);
        drain(recom, "mUpdateUIHandler");
        // The shown city is kept, because the weather query below is keyed by the URL-encoded city
        // name.
        String city = text(recom, R.id.outfit_recom_nowcity);
        assertEquals("\u9ad8\u96c4\u5e02\u524d\u93ae\u5340", city);
        assertEquals("Now", text(recom, R.id.outfit_recom_nowdate));
        // A new user's closet is empty: nothing recommended, nothing to save.
        assertEquals(View.GONE, view(recom, R.id.Outfit_Tops_ClothView).getVisibility());
        assertEquals(View.GONE, view(recom, R.id.outfit_recon_plus).getVisibility());

        // A top and pants of this user are saved locally and written to the server, so the
        // recommendation for day 2 has one of each to pick.
        ClothItemData top = cloth(me(), "tops"), pants = cloth(me(), "pants");
        assertTrue(ClothesDataManager.SyncWriteDataToServer(activity, me()));
        tapDay(recom, 2);
        // Tapping day 2 fills weekday row 2. The wait ends once a top UID is stored there.
        AppRunner.waitFor(() -> GlobalAccessSingleton.getInstance().glOutFitRecordDBAccess.queryWeekdayOutfit(2).mTopItemUID != null, WAIT);
        OutFitDBAccess.WeekdayOutFitItem row = GlobalAccessSingleton.getInstance().glOutFitRecordDBAccess.queryWeekdayOutfit(2);
        // mMonDate is the date two days from now, in UTC, as yyyyMMdd.
        assertEquals(day(2, "yyyyMMdd"), row.mMonDate);
        assertEquals(Arrays.asList(top.mItemId, pants.mItemId), Arrays.asList(row.mTopItemUID, row.mBottomItemUID));
        assertEquals(View.VISIBLE, view(recom, R.id.Outfit_Tops_ClothView).getVisibility());
        assertEquals(View.VISIBLE, view(recom, R.id.Outfit_Pants_ClothView).getVisibility());
        assertEquals(View.VISIBLE, view(recom, R.id.outfit_recon_plus).getVisibility());

        // Day 2 is keyed by its English weekday in the weather answer.
        JSONObject forecast = ((JSONObject) get("Weather/global/" + URLEncoder.encode(city, "utf-8")))
                .getJSONObject(new SimpleDateFormat("EEE", Locale.US).format(new Date(System.currentTimeMillis() + 2 * 86400000L)));
        assertEquals(day(2, "MM/dd") + " " + new SimpleDateFormat("EEE", Locale.US).format(new Date(System.currentTimeMillis() + 2 * 86400000L)),
                text(recom, R.id.outfit_recom_nowdate));
        // The temperature text is low, "~", high and then the Celsius sign from fontweather. The
        // icon text is fontweather's glyph for the forecast code.
        assertEquals(forecast.getString("low") + "~" + forecast.getString("high") + fontweather.getUnicodeCelcius(),
                text(recom, R.id.outfit_recom_nowtemp));
        assertEquals(fontweather.getUnicodeFromCode(forecast.getInt("code")), text(recom, R.id.outfit_recom_weathericon));

        // Lucky colour of day 2: its name turned to an index, asked of the recommender and shown.
        Method index = OutfitRecomFragment.class.getDeclaredMethod("ColorStrintoColorIndex", String.class);
        index.setAccessible(true);
        int colour = (Integer) index.invoke(recom, ((JSONArray) get("Fortune/leo")).getJSONObject(2).getString("LuckColor"));
        assertEquals(colour, row.mColor);
        int[] rgb = new int[3];
        ClothInfoViewFragment.getClassifierColor(colour, rgb);
        // getClassifierColor fills rgb for the index, and the swatch background must be exactly
        // that colour.
        assertEquals(Color.rgb(rgb[0], rgb[1], rgb[2]), ((ColorDrawable) view(recom, R.id.outfit_recom_luckycolor_index).getBackground()).getColor());
        // Names match by part, pink before red; unknown names give 0.
        assertEquals(4, index.invoke(recom, "\u7c89\u7d05\u8272"));
        assertEquals(9, index.invoke(recom, "\u6df1\u7d05"));
        assertEquals(13, index.invoke(recom, "\u6dfa\u7070"));
        assertEquals(0, index.invoke(recom, "\u5f69\u8679"));

        // Seen again elsewhere: the city is the new one.
        locate(24.1631, 120.6469);
        // The location is moved and the fragment detached and attached. The screen must look the
        // place up again and refill its six days.
        startAgain(activity, recom);
        AppRunner.waitFor(() -> text(recom, R.id.outfit_recom_nowcity).equals("\u81fa\u4e2d\u5e02\u897f\u5c6f\u5340")
                && ((ViewGroup) view(recom, R.id.frg_recom_Outfit_pager)).getChildCount() == 6, WAIT);
    }

    /** O2 and the recommendation cache: today's row is shown as cached and saved; a stale day is asked again. */
    @Test
    public void saveRecommendation_cachedByDate() {
        OutFitDBAccess cache = new OutFitDBAccess(RuntimeEnvironment.getApplication());
        // The cache is filled before start: row 0 dated today and row 1 dated 20120101. Each row's
        // bottom UID is its top UID plus "B", and both owners are FRIEND.
        cache.saveDefaultWeekdayOutfit(weekday(0, day(0, "yyyyMMdd"), "T0"));
        cache.saveDefaultWeekdayOutfit(weekday(1, "20120101", "T1"));
        Address address = new Address(Locale.TAIWAN);
        address.setAdminArea("\u81fa\u4e2d\u5e02");
        address.setLocality("\u897f\u5c6f\u5340");
        // A single address with admin area and locality. The expected city text is those two
        // strings joined.
        ShadowGeocoderBackend.setAddresses(Collections.singletonList(address));
        BonRack activity = AppRunner.start();
        Fragment recom = activity.getSupportFragmentManager().findFragmentByTag("OutfitRecomFragment");
        // The device's geocoder names the city.
        AppRunner.waitFor(() -> text(recom, R.id.outfit_recom_nowcity).equals("\u81fa\u4e2d\u5e02\u897f\u5c6f\u5340"), WAIT);
        AppRunner.waitFor(() -> view(recom, R.id.outfit_recon_plus).getVisibility() == View.VISIBLE, WAIT);
        // Tapping plus saves today's cached row as an outfit. The wait ends when exactly one
        // available outfit exists.
        view(recom, R.id.outfit_recon_plus).performClick();
        AppRunner.waitFor(() -> OutfitDataManager.GetAvailableOutfitItemsDataFromLocal(me()).size() == 1, WAIT);
        OutfitItemData saved = OutfitDataManager.GetAvailableOutfitItemsDataFromLocal(me()).get(0);
        assertEquals(Arrays.asList("T0", "T0B"), saved.ItemIdArray);
        assertEquals(Arrays.asList(FRIEND, FRIEND), saved.ItemOwnerIdArray);
        // The cached row had item types "1" and "2", while the saved outfit must have "0" and "1",
        // so the save maps cache types to outfit types.
        assertEquals(Arrays.asList("0", "1"), saved.ItemTypeArray);
        assertEquals(me(), saved.OwnerId);
        assertEquals(1, saved.Source);
        // A DiffActivity of "0" marks a new outfit waiting to be pushed. The deletes in later
        // tests leave "2".
        AppRunner.waitFor(() -> diff(saved.OutfitId) != null, WAIT); // written after the outfit
        assertEquals("0", diff(saved.OutfitId).get("DiffActivity"));

        // Tomorrow's row is from another date: the recommender (an empty closet) is asked again;
        // today's row stays.
        tapDay(recom, 1);
        AppRunner.waitFor(() -> day(1, "yyyyMMdd").equals(cache.queryWeekdayOutfit(1).mMonDate), WAIT);
        // The rewritten row 1 has no top, while row 0 keeps its top and date, so only the stale
        // row was fetched again.
        assertNull(cache.queryWeekdayOutfit(1).mTopItemUID);
        assertEquals("T0", cache.queryWeekdayOutfit(0).mTopItemUID);
        assertEquals(day(0, "yyyyMMdd"), cache.queryWeekdayOutfit(0).mMonDate);

        // Seen again where the geocoder finds no address: the address service names the city.
        ShadowGeocoderBackend.setAddresses(Collections.emptyList());
        startAgain(activity, recom);
        // Once the geocoder returns no address, the shown name must be the address service's
        // answer, which differs from both geocoder answers.
        AppRunner.waitFor(() -> text(recom, R.id.outfit_recom_nowcity).equals("\u81fa\u5317\u5e02\u4fe1\u7fa9\u5340"), WAIT);
        // Then where its address has a district only: the district alone, nothing of the last city.
        Address district = new Address(Locale.TAIWAN);
        district.setLocality("\u897f\u5c6f\u5340");
        ShadowGeocoderBackend.setAddresses(Collections.singletonList(district));
        startAgain(activity, recom);
        // A lone locality must show only that district, so the wait fails if the previous admin
        // area is still in front of it.
        AppRunner.waitFor(() -> text(recom, R.id.outfit_recom_nowcity).equals("\u897f\u5c6f\u5340"), WAIT);
    }

    /** O3: try on a top and a bottom (count rule), then a friend's dress picked through the closet picker. */
    @Test
    public void tryOn() {
        BonRack activity = AppRunner.start();
        // The user's own top and pants exist locally. The friend's dress exists only on the closet
        // servlet and in DynamoDB.
        ClothItemData top = cloth(me(), "tops"), pants = cloth(me(), "pants"), dress = served(FRIEND, "dress", true);
        befriend();
        // The recommendation screen's right top-bar button opens the try-on screen.
        tapTopBar(activity, "OutfitRecomFragment", R.id.topbar_rightbtn_1);
        Fragment tryOn = shown(activity, "TryOutfitFragment");
        // The grid starts on tops, and one top gives a count of 1. Tapping it shows the top on the
        // figure.
        AppRunner.waitFor(() -> grid(tryOn).getAdapter().getCount() == 1, WAIT);
        grid(tryOn).performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, view(tryOn, R.id.Outfit_Tops_ClothView).getVisibility());
        view(tryOn, R.id.AddOutfitBtn_Layout).performClick();
        // Saving a lone top is refused with the count error toast, so an outfit needs a bottom
        // with it.
        assertEquals(activity.getString(R.string.Outfit_CountError), ShadowToast.getTextOfLatestToast());

        view(tryOn, R.id.Btn_ClothTypeMenu).performClick();
        // Switching the type menu to pants refills the grid with the one pair.
        view(tryOn, R.id.clothtype_pant).performClick();
        AppRunner.waitFor(() -> grid(tryOn).getAdapter().getCount() == 1, WAIT);
        grid(tryOn).performItemClick(null, 0, 0);
        view(tryOn, R.id.AddOutfitBtn_Layout).performClick();
        // The Saving toast marks that the outfit was accepted.
        assertEquals(activity.getString(R.string.Saving), ShadowToast.getTextOfLatestToast());
        // Hidden while saving (no second tap saves it again), shown once saved.
        assertEquals(View.GONE, view(tryOn, R.id.AddOutfitBtn_Layout).getVisibility());
        OutfitItemData pair = awaitOutfit(1);
        AppRunner.waitFor(() -> view(tryOn, R.id.AddOutfitBtn_Layout).getVisibility() == View.VISIBLE, WAIT);
        assertEquals(Arrays.asList(top.mItemId, pants.mItemId), pair.ItemIdArray);
        assertEquals(Arrays.asList("0", "1"), pair.ItemTypeArray);
        AppRunner.waitFor(() -> diff(pair.OutfitId) != null, WAIT);
        assertEquals("0", diff(pair.OutfitId).get("DiffActivity"));

        // Dresses of the friend's closet, on the servers only, picked in the closet picker.
        view(tryOn, R.id.Btn_ClothTypeMenu).performClick();
        view(tryOn, R.id.clothtype_dress).performClick();
        // The right button opens the closet picker, and pickSecondSection chooses the friend, so
        // the grid then lists the friend's dress.
        view(tryOn, R.id.topbar_rightbtn_1).performClick();
        pickSecondSection(activity);
        AppRunner.waitFor(() -> grid(tryOn).getAdapter().getCount() == 1, WAIT);
        grid(tryOn).performItemClick(null, 0, 0);
        view(tryOn, R.id.AddOutfitBtn_Layout).performClick();
        // A dress alone makes a valid outfit: one item of type "2", owned by FRIEND.
        OutfitItemData one = awaitOutfit(2);
        assertEquals(Arrays.asList(dress.mItemId), one.ItemIdArray);
        assertEquals(Arrays.asList(FRIEND), one.ItemOwnerIdArray);
        assertEquals(Arrays.asList("2"), one.ItemTypeArray);
    }

    /** O4: show my outfit, edit title, description, style, situation and gender, delete it; then a friend's outfits. */
    @Test
    public void outfitList() throws Exception {
        BonRack activity = AppRunner.start();
        OutfitItemData mine = outfit(me(), "Mine", 0);
        // Mine is written locally with a DiffActivity 0 row, like a new unsynced outfit. Theirs
        // goes only to the servlet and DynamoDB.
        OutfitDataManager.WriteOutfitToLocal(mine);
        OutfitDataManager.WriteOutfitDiffToLocal(mine.OutfitId, me(), 0);
        befriend();
        OutfitItemData theirs = outfit(FRIEND, "Theirs", 1);
        GlobalAccessSingleton.getInstance().glServerDBAccess_Outfit.WriteOutfitItem(theirs);
        GlobalAccessSingleton.getInstance().glAWSDBAccess_Outfit.WriteOutfitData(theirs);

        tapTopBar(activity, "OutfitRecomFragment", R.id.topbar_leftbtn);
        Fragment list = shown(activity, "OutfitListFragment");
        // Opening the list syncs. The wait needs Mine's title shown and its diff row cleared,
        // which shows the push happened.
        AppRunner.waitFor(() -> text(list, R.id.cloth_info_title_lanel).equals("Mine") && diff(mine.OutfitId) == null, WAIT);
        assertEquals(activity.getString(R.string.Gender_female), text(list, R.id.cloth_info_gender_text));
        edit(list, R.id.cloth_info_title_layout, "Sunday best");
        edit(list, R.id.coloth_info_describe_layout, "For the park");
        // tagged finds the cell with that id and Integer tag. After these two taps, the saved
        // style and situation arrays hold just "1" and "2".
        tagged(view(list, R.id.cloth_info_style_Table), R.id.textViewItemText, 1).performClick();
        tagged(view(list, R.id.cloth_info_Situation_Table), R.id.imageViewdeleteicon, 2).performClick();
        view(list, R.id.cloth_info_gender_text).performClick();
        // The gender menu item tagged 1 selects male, stored as Gender 1.
        tagged(view(list, R.id.menutablerow), R.id.textViewItem, 1).performClick();
        AppRunner.waitFor(() -> text(list, R.id.cloth_info_gender_text).equals(activity.getString(R.string.Gender_male)), WAIT);
        OutfitItemData edited = OutfitDataManager.GetOutfitItemDataFromLocal(mine.OutfitId, me());
        assertEquals("Sunday best", edited.OutfitTitle);
        assertEquals("For the park", edited.OutfitDescribe);
        assertEquals(Arrays.asList("1"), edited.OutfitStyleArray);
        assertEquals(Arrays.asList("2"), edited.OutfitSituationArray);
        assertEquals(1, edited.Gender);
        // Style "1" is shown with the DefaultOutfitStyle2 text.
        assertEquals(activity.getString(R.string.DefaultOutfitStyle2), text(list, R.id.outfit_simpleinfo_style));

        ListView items = (ListView) view(list, R.id.outfit_item_listview);
        // A long press on row 0 asks whether to delete, and the positive button confirms.
        items.getOnItemLongClickListener().onItemLongClick(items, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.waitFor(() -> view(list, R.id.outfit_info_layout).getVisibility() == View.GONE, WAIT);
        assertTrue(OutfitDataManager.GetAvailableOutfitItemsDataFromLocal(me()).isEmpty());
        // Deleting an outfit that was already pushed leaves a DiffActivity "2" row for the next
        // sync.
        AppRunner.waitFor(() -> diff(mine.OutfitId) != null && "2".equals(diff(mine.OutfitId).get("DiffActivity")), WAIT);
        // One saved here and deleted before any upload leaves nothing to sync.
        OutfitItemData fresh = outfit(me(), "Fresh", 0);
        OutfitDataManager.WriteOutfitToLocal(fresh);
        OutfitDataManager.WriteOutfitDiffToLocal(fresh.OutfitId, me(), 0);
        // OutfitReload makes the open list show Fresh without leaving the screen.
        activity.OutfitReload();
        AppRunner.waitFor(() -> text(list, R.id.cloth_info_title_lanel).equals("Fresh"), WAIT);
        items.getOnItemLongClickListener().onItemLongClick(items, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.waitFor(() -> view(list, R.id.outfit_info_layout).getVisibility() == View.GONE, WAIT);
        assertNull(diff(fresh.OutfitId));

        // The friend's outfits, through the outfit picker: shown, not editable, not deletable.
        view(list, R.id.topbar_rightbtn_1).performClick();
        // pickSecondSection chooses the friend in the outfit picker, so the list shows Theirs.
        pickSecondSection(activity);
        AppRunner.waitFor(() -> items.getAdapter().getCount() == 1 && text(list, R.id.cloth_info_title_lanel).equals("Theirs"), WAIT);
        assertEquals(View.GONE, view(list, R.id.cloth_info_title_editicon).getVisibility());
        assertEquals(View.GONE, view(list, R.id.topbar_rightbtn_1).getVisibility());
        // Clearing the dialog shadow first lets the final null check prove that neither field taps
        // nor the long press opened a dialog.
        ShadowAlertDialog.reset();
        view(list, R.id.cloth_info_title_layout).performClick();
        view(list, R.id.coloth_info_describe_layout).performClick();
        items.getOnItemLongClickListener().onItemLongClick(items, null, 0, 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** O5: new, edited and deleted outfits reach the servlet and DynamoDB; the servlet's lists come back. */
    @Test
    public void outfitSync() throws Exception {
        BonRack activity = AppRunner.start();
        GlobalAccessSingleton app = GlobalAccessSingleton.getInstance();
        OutfitItemData mine = outfit(me(), "Mine", 0);
        // Mine's create and modify times are fixed to 20200101000000.
        mine.CreateTime = mine.ModifyTime = "20200101000000";
        OutfitDataManager.WriteOutfitToLocal(mine);
        OutfitDataManager.WriteOutfitDiffToLocal(mine.OutfitId, me(), 0);
        // Saved from my other device, and one whose DynamoDB write was lost.
        OutfitItemData other = outfit(me(), "Other", 1), lost = outfit(me(), "Lost", 1);
        app.glServerDBAccess_Outfit.WriteOutfitItem(other);
        app.glAWSDBAccess_Outfit.WriteOutfitData(other);
        app.glServerDBAccess_Outfit.WriteOutfitItem(lost);

        // The number of OutfitGridView threads before the list opens. The exit check later
        // requires the count to return to this value.
        int cells = AppRunner.threads("OutfitGridView");
        Fragment list = openList(activity);
        // Opening the list pushes Mine, which clears its diff, and pulls Other and Lost, giving
        // three local outfits.
        AppRunner.waitFor(() -> diff(mine.OutfitId) == null && OutfitDataManager.GetAvailableOutfitItemsDataFromLocal(me()).size() == 3, WAIT);
        // servlet(0, id) counts the outfit in the servlet's new list. One entry means Mine was
        // pushed exactly once.
        assertEquals(1, servlet(0, mine.OutfitId));
        assertEquals("Mine", app.glAWSDBAccess_Outfit.GetOutfitItemData(mine.OutfitId, me()).OutfitTitle);
        // Pulled rows carry no details until shown: DynamoDB gives them, or the local row stays.
        ListView items = (ListView) view(list, R.id.outfit_item_listview);
        AppRunner.waitFor(() -> items.getAdapter().getCount() == 3, WAIT);
        drain(list, "mUpdateDataHandler");
        // Mine tapped while Other's details are on their way from a slow DynamoDB: Mine is shown.
        synchronized (Class.forName("stubs.Dynamo")) {
            items.performItemClick(null, 1, 1);
            for (long end = System.currentTimeMillis() + WAIT; !fetching(); Thread.sleep(10))
                assertTrue(System.currentTimeMillis() < end);
            items.performItemClick(null, 0, 0);
        }
        drain(list, "mUpdateDataHandler");
        assertEquals("Mine", text(list, R.id.cloth_info_title_lanel));
        items.performItemClick(null, 1, 1);
        AppRunner.waitFor(() -> text(list, R.id.cloth_info_title_lanel).equals("Other"), WAIT);
        // Other's Gender 1 was copied from DynamoDB into its local row.
        assertEquals(1, OutfitDataManager.GetOutfitItemDataFromLocal(other.OutfitId, me()).Gender);
        items.performItemClick(null, 2, 2);
        AppRunner.settle(1000);
        // Lost has no DynamoDB item, so its local row keeps Gender -1 and it stays in the list.
        assertEquals(-1, OutfitDataManager.GetOutfitItemDataFromLocal(lost.OutfitId, me()).Gender);
        assertEquals(3, OutfitDataManager.GetAvailableOutfitItemsDataFromLocal(me()).size());

        // Edit one, delete another: pushed at the next sync (the list opened again).
        items.performItemClick(null, 0, 0);
        AppRunner.waitFor(() -> text(list, R.id.cloth_info_title_lanel).equals("Mine"), WAIT);
        edit(list, R.id.cloth_info_title_layout, "Renamed");
        // Row 1 is long-pressed and deleted, leaving one edit and one delete for the next push.
        items.getOnItemLongClickListener().onItemLongClick(items, null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The lost one and mine are deleted on the servlet from elsewhere.
        lost.DeleteTime = mine.DeleteTime = "29990101000000";
        app.glServerDBAccess_Outfit.DeleteOutfitItem(lost);
        app.glServerDBAccess_Outfit.DeleteOutfitItem(mine);
        AppRunner.waitFor(() -> items.getAdapter().getCount() == 2 && text(list, R.id.cloth_info_title_lanel).equals("Renamed"), WAIT);
        AppRunner.settle(500);
        view(list, R.id.topbar_leftbtn).performClick();
        // Left, the list's outfit views have no thread left, nor has a piece an outfit leaves unshown
        // (the dress of a top and pants).
        AppRunner.waitFor(() -> AppRunner.threads("OutfitGridView") == cells && AppRunner.threads("ClothGridView") == 0, WAIT);
        Fragment again = openList(activity);
        // Pushed, then pulled: the list is emptied by the sync.
        AppRunner.waitFor(() -> diff(mine.OutfitId) == null && diff(other.OutfitId) == null
                && OutfitDataManager.GetAvailableOutfitItemsDataFromLocal(me()).isEmpty()
                && view(again, R.id.outfit_info_layout).getVisibility() == View.GONE, WAIT);
        assertEquals("Renamed", app.glAWSDBAccess_Outfit.GetOutfitItemData(mine.OutfitId, me()).OutfitTitle);
        // Outfit items are keyed by UserUID and OutfitUID. The pushed delete leaves the item in
        // place with a DeleteTime attribute.
        Map<String, AttributeValue> key = Map.of("UserUID", new AttributeValue(me()), "OutfitUID", new AttributeValue(other.OutfitId));
        assertTrue(app.glClientManager.ddb().getItem("Outfit", key).getItem().containsKey("DeleteTime"));
        // Other is now once in the servlet's deleted list (2) and no longer in its new list (0).
        assertEquals(1, servlet(2, other.OutfitId));
        assertEquals(0, servlet(0, other.OutfitId));

        // A delete that cannot be pushed (no DynamoDB item) before one that can: the push reports
        // the failure and keeps that delete for a later run.
        OutfitItemData gone = outfit(me(), "Gone", 0), last = outfit(me(), "Last", 0);
        app.glServerDBAccess_Outfit.WriteOutfitItem(last);
        app.glAWSDBAccess_Outfit.WriteOutfitData(last);
        // Both outfits get a DiffActivity 2 row. Gone has no DynamoDB item, while Last has one.
        OutfitDataManager.WriteOutfitDiffToLocal(gone.OutfitId, me(), 2);
        OutfitDataManager.WriteOutfitDiffToLocal(last.OutfitId, me(), 2);
        // The push returns false because Gone's delete fails. Gone's diff stays at "2" and Last's
        // is removed, so one failure does not stop the other delete.
        assertFalse(OutfitDataManager.SyncDeleteDataToServer(me()));
        assertEquals("2", diff(gone.OutfitId).get("DiffActivity"));
        assertNull(diff(last.OutfitId));
    }

    /** O5 while the servlet is down: a deleted outfit waits for it; DynamoDB keeps the outfit's public flag. */
    @Test
    public void outfitDeleteWaitsForTheServlet() throws Exception {
        BonRack activity = AppRunner.start();
        GlobalAccessSingleton app = GlobalAccessSingleton.getInstance();
        // Shared in public from my other device.
        OutfitItemData shared = outfit(me(), "Shared", 1);
        // Public is set to 1 before the outfit is written to the servlet and DynamoDB, so the
        // final check can see whether the delete keeps it.
        shared.Public = 1;
        app.glServerDBAccess_Outfit.WriteOutfitItem(shared);
        app.glAWSDBAccess_Outfit.WriteOutfitData(shared);
        Fragment list = openList(activity);
        ListView items = (ListView) view(list, R.id.outfit_item_listview);
        AppRunner.waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() == 1, WAIT);
        items.getOnItemLongClickListener().onItemLongClick(items, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.waitFor(() -> diff(shared.OutfitId) != null, WAIT);
        Map<String, AttributeValue> key = Map.of("UserUID", new AttributeValue(me()), "OutfitUID", new AttributeValue(shared.OutfitId));
        // The backend stub refuses requests until the finally block restores it. In between, the
        // next list open can reach DynamoDB but not the servlet.
        StubServers.refuse("backend.example", true);
        try {
            view(list, R.id.topbar_leftbtn).performClick();
            openList(activity);
            // The DynamoDB item gets a DeleteTime even so. After a settle the diff must still be
            // "2", because the servlet delete could not be sent.
            AppRunner.waitFor(() -> app.glClientManager.ddb().getItem("Outfit", key).getItem().containsKey("DeleteTime"), WAIT);
            AppRunner.settle(500);
            assertEquals("2", diff(shared.OutfitId).get("DiffActivity"));
        } finally {
            StubServers.refuse("backend.example", false);
        }
        view(shown(activity, "OutfitListFragment"), R.id.topbar_leftbtn).performClick();
        // Once the servlet answers again, the next open sends the waiting delete and clears the
        // diff.
        openList(activity);
        AppRunner.waitFor(() -> diff(shared.OutfitId) == null, WAIT);
        assertEquals(1, servlet(2, shared.OutfitId));
        // OutfitPublic is still 1 on the DynamoDB item after the delete.
        assertEquals("1", app.glClientManager.ddb().getItem("Outfit", key).getItem().get("OutfitPublic").getN());
    }

    /** Outfit cells made for a screen that takes taps on their pieces, two to a row: the pieces fit the cell and report its row. */
    @Test
    public void outfitCellsForTapsInTwoColumns() {
        BonRack activity = AppRunner.start();
        PieceTaps frag = new PieceTaps();
        ListAdapter adapter = new ListAdapter(activity, frag, false);
        // PieceTaps is both the adapter's fragment and the factory's click listener, so piece taps
        // land in its list.
        adapter.SetFactoryMode(new OutfitGridViewFactory(activity, frag));
        adapter.mGridNumber = 2;
        adapter.SetData(new ArrayList<Data>(Arrays.asList(outfit(me(), "Mine", 0))));
        FrameLayout parent = new FrameLayout(activity);
        // The parent is measured at 1000 by 1000 before getView. With mGridNumber 2, each cell is
        // expected to be 1000 / 2 = 500 wide.
        parent.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        View cell = adapter.getView(0, null, parent);
        View top = cell.findViewById(R.id.Outfit_Tops_ClothView), pants = cell.findViewById(R.id.Outfit_Pants_ClothView);
        assertEquals(500, cell.getLayoutParams().width);
        assertTrue(top.getLayoutParams().width <= 500 && pants.getLayoutParams().width <= 500);
        top.performClick();
        pants.performClick();
        // Both taps report position 0, the row of the only outfit.
        assertEquals(Arrays.asList("top 0", "bottom 0"), frag.taps);
    }

    /**
     * Records each piece tap as its kind followed by its position, for example "top 0".
     */
    public static class PieceTaps extends Fragment implements CallbackListener.OnOutfitItemViewClickListener {
        final List<String> taps = new ArrayList<String>();

        public void TopClothOnClick(int position) {
            taps.add("top " + position);
        }

        public void BottomClothOnClick(int position) {
            taps.add("bottom " + position);
        }

        public void DressClothOnClick(int position) {
            taps.add("dress " + position);
        }
    }

    /** Waits until the work the screen has queued so far on its worker (the handler named) is done and shown. */
    private static void drain(Fragment frag, String handler) throws Exception {
        // The handler is read by field name. The posted task runs after everything already queued
        // on it, then posts to the main looper. done is therefore set only after the worker's
        // earlier work and the UI updates it posted before have run.
        Field worker = frag.getClass().getDeclaredField(handler);
        worker.setAccessible(true);
        boolean[] done = {false};
        ((Handler) worker.get(frag)).post(() -> new Handler(Looper.getMainLooper()).post(() -> done[0] = true));
        AppRunner.waitFor(() -> done[0], WAIT);
    }

    /** Whether the outfit list's worker is fetching an outfit from DynamoDB. */
    private static boolean fetching() {
        // Scans every thread's stack for the outfit list's worker, identified by its thread name,
        // while it is inside GetOutfitItemDataFromDynamoDB.
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
            if (t.getKey().getName().equals("com.zalratix.BonRack.Closet.OutfitListFragment")
                    && Arrays.toString(t.getValue()).contains("GetOutfitItemDataFromDynamoDB"))
                return true;
        return false;
    }

    /** The screen is left and shown again: its views are made again and it starts again. */
    private static void startAgain(BonRack activity, Fragment frag) {
        // Detaching and then attaching with commitNow destroys and rebuilds the fragment's view.
        // The view and start callbacks run again on the same fragment instance.
        activity.getSupportFragmentManager().beginTransaction().detach(frag).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(frag).commitNow();
    }

    private static String me() {
        return GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
    }

    private static View view(Fragment frag, int id) {
        return frag.getView().findViewById(id);
    }

    private static String text(Fragment frag, int id) {
        return ((TextView) view(frag, id)).getText().toString();
    }

    private static android.widget.GridView grid(Fragment tryOn) {
        return (android.widget.GridView) view(tryOn, R.id.GridView_ClothesSelect);
    }

    private static void locate(double lat, double lng) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    /** The date i days from now as the app writes it (UTC). */
    private static String day(int i, String pattern) {
        // Formatted in UTC. For example, i = 2 with yyyyMMdd gives the date 172800000 ms from now.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() + i * 86400000L));
    }

    private static Object get(String path) throws Exception {
        // Reads the whole answer and parses it as a JSON object or array, whichever it starts
        // with.
        try (InputStream in = new URL(SERVICE + path).openStream()) {
            return new JSONTokener(new String(in.readAllBytes(), StandardCharsets.UTF_8)).nextValue();
        }
    }

    private static void tapDay(Fragment recom, int day) {
        ViewGroup pager = (ViewGroup) view(recom, R.id.frg_recom_Outfit_pager);
        // Day cells are matched by their Integer tag, so only the cell tagged with that day is
        // tapped, and nothing happens if no cell has the tag.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (Integer.valueOf(day).equals(pager.getChildAt(i).getTag()))
                pager.getChildAt(i).performClick();
    }

    private static void tapTopBar(BonRack activity, String tag, int id) {
        view(activity.getSupportFragmentManager().findFragmentByTag(tag), id).performClick();
    }

    private static Fragment shown(BonRack activity, String tag) {
        // Both the fragment and its view must exist before it is returned, so callers can look up
        // views straight away.
        AppRunner.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null, WAIT);
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static Fragment openList(BonRack activity) {
        // First waits until any earlier list fragment is gone, so shown returns the new list
        // rather than the one being removed.
        AppRunner.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("OutfitListFragment") == null, WAIT);
        tapTopBar(activity, "OutfitRecomFragment", R.id.topbar_leftbtn);
        return shown(activity, "OutfitListFragment");
    }

    /** A picker's rows: header, me, header, my friend. */
    private static void pickSecondSection(BonRack activity) {
        // Index 3 is the friend's row. settle gives the picker time to close and the calling
        // screen time to reload.
        AppRunner.waitFor(() -> AppRunner.shownFragment(activity).getView().findViewById(R.id.listview) != null, WAIT);
        ((ListView) AppRunner.shownFragment(activity).getView().findViewById(R.id.listview)).performItemClick(null, 3, 3);
        AppRunner.settle(500);
    }

    /** A cloth saved as the app saves a new item: local row, new-item mark, pictures on disk. */
    private static ClothItemData cloth(String owner, String type) {
        // Saved with a 6 by 8 bitmap as its picture.
        ClothItemData cloth = served(owner, type, false);
        ClothesDataManager.SaveClothItemAllDataToLocal(RuntimeEnvironment.getApplication(), cloth,
                Bitmap.createBitmap(6, 8, Bitmap.Config.ARGB_8888));
        return cloth;
    }

    /** A cloth of the owner; on the closet servlet and DynamoDB when uploaded. */
    private static ClothItemData served(String owner, String type, boolean uploaded) {
        ClothItemData cloth = new ClothItemData();
        cloth.mUserId = owner;
        cloth.mOwnerUID = owner;
        cloth.mType = type;
        cloth.mPhoto = new ArrayList<String>(Collections.singletonList(cloth.mItemId));
        if (uploaded) {
            ClothesDataManager.WriteClothToDynamoDB(cloth);
            ClothesDataManager.WriteClothToServer(cloth);
        }
        return cloth;
    }

    /** A friend as the friend list sync leaves it. */
    private static void befriend() {
        FriendsData friend = new FriendsData();
        friend.mUserId = me();
        friend.mUID2 = FRIEND;
        friend.mStatus = "100";
        GlobalAccessSingleton.getInstance().glLocalDBAccess_Friend.WriteFriedData(friend);
    }

    private static OutfitItemData outfit(String user, String title, int gender) {
        OutfitItemData outfit = new OutfitItemData();
        // Each outfit gets a random upper-case UUID. Its items are I1 and I2, typed "0" and "1",
        // and both times are now in UTC.
        outfit.OutfitId = java.util.UUID.randomUUID().toString().toUpperCase(Locale.US);
        outfit.UserId = user;
        outfit.OwnerId = user;
        outfit.OutfitTitle = title;
        outfit.Gender = gender;
        outfit.Source = 1;
        outfit.CreateTime = outfit.ModifyTime = day(0, "yyyyMMddHHmmss");
        outfit.ItemIdArray = new ArrayList<String>(Arrays.asList("I1", "I2"));
        outfit.ItemOwnerIdArray = new ArrayList<String>(Arrays.asList(user, user));
        outfit.ItemTypeArray = new ArrayList<String>(Arrays.asList("0", "1"));
        outfit.OutfitStyleArray = new ArrayList<String>();
        outfit.OutfitSituationArray = new ArrayList<String>();
        return outfit;
    }

    private static OutFitDBAccess.WeekdayOutFitItem weekday(int id, String date, String top) {
        OutFitDBAccess.WeekdayOutFitItem item = new OutFitDBAccess.WeekdayOutFitItem();
        item.mID = id;
        item.mType = 1;
        item.mMonDate = date;
        item.mTopItemUID = top;
        item.mBottomItemUID = top + "B";
        item.mTopOwnerUID = item.mBottomOwnerUID = FRIEND;
        item.mTopItemType = "1";
        item.mBottomItemType = "2";
        return item;
    }

    private static java.util.HashMap<String, String> diff(String outfitId) {
        // Null when the outfit has no pending change. Otherwise the map holds DiffActivity: "0"
        // after a local save and "2" after a delete in these tests.
        return GlobalAccessSingleton.getInstance().glLocalDBAccess_Outfit.GetOutfitItemDiff(outfitId, me());
    }

    private static OutfitItemData awaitOutfit(int count) {
        AppRunner.waitFor(() -> OutfitDataManager.GetAvailableOutfitItemsDataFromLocal(me()).size() == count, WAIT);
        // Returns the outfit at index count − 1, which the tests expect to be the newest.
        return OutfitDataManager.GetAvailableOutfitItemsDataFromLocal(me()).get(count - 1);
    }

    /** How often the outfit is in the servlet's new (0) or deleted (2) list of mine. */
    private static int servlet(int list, String outfitId) {
        int n = 0;
        // Counts matches since 20120101120000 instead of testing presence, so a duplicate entry
        // shows up as 2.
        for (OutfitItemData o : GlobalAccessSingleton.getInstance().glServerDBAccess_Outfit.GetUserSyncOutfitList(me(), list, "20120101120000"))
            n += o.OutfitId.equals(outfitId) ? 1 : 0;
        return n;
    }

    /** Opens the field's edit dialog, types the text and confirms. */
    private static void edit(Fragment frag, int id, String text) {
        view(frag, id).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The title layout's label is cloth_info_title_lanel. Any other id is taken as the
        // description field.
        AppRunner.waitFor(() -> text(frag, id == R.id.cloth_info_title_layout ? R.id.cloth_info_title_lanel : R.id.coloth_info_describe_lanel).equals(text), WAIT);
    }

    /** The view with this id whose tag is the Integer given, under root. */
    private static View tagged(View root, int id, int tag) {
        // A depth-first search that returns the first match in child order, or null when nothing
        // matches.
        if (root.getId() == id && Integer.valueOf(tag).equals(root.getTag()))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = tagged(((ViewGroup) root).getChildAt(i), id, tag);
                if (found != null)
                    return found;
            }
        return null;
    }
}
