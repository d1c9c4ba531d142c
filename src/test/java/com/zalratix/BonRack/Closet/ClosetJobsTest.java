/*
 * Drives the Closet screens end to end from a freshly started app: browsing, adding from camera
 * and library through the adjust and grab-cut steps, details, editing, deleting, switching
 * closets, and syncing with the servlet, DynamoDB and S3. Items are planted server-side through
 * the singleton's accessors (uploaded) or saved straight to local storage (madeHere). The test
 * then taps through the UI and checks the grid, the local DB and its diff rows, and the files on
 * disk. Every wait goes through AppRunner.waitFor, so the main looper turns while app threads
 * work. The fields act, closet and item are set by start and startWithUploadedTop.
 */
package com.zalratix.BonRack.Closet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalratix.BonRack.AppRunner;
import com.zalratix.BonRack.BonRack;
import com.zalratix.BonRack.GlobalAccessSingleton;
import com.zalratix.BonRack.Outfit.OutfitRecomFragment;
import com.zalratix.BonRack.R;
import com.zalratix.BonRack.Closet.Edit.ClothInfoViewFragment;
import com.zalratix.BonRack.Closet.Edit.CreateItemAdjustPhotoFragment;
import com.zalratix.BonRack.Closet.Edit.CreateItemGrabCutFragment;
import com.zalratix.BonRack.widget.CameraFragment;
import com.zalratix.BonRack.widget.ClothGridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import Database.DBAccess;
import Database.Data.ClothItemData;
import Database.Data.FriendsData;
import stubs.ShadowCameraPicture;
import stubs.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Closet jobs C1 to C7, each driven from BonRack's start as a user does them. */
@RunWith(RobolectricTestRunner.class)
public class ClosetJobsTest {
    /**
     * A thread dying of an uncaught exception during a job fails it, and the app's threads are
     * ended after each test.
     */
    @Rule
    public final TestRule noCrash = AppRunner.noCrash();

    /**
     * The running activity; set by start and queried by every screen helper.
     */
    private BonRack act;
    private WardrobeFragment closet;
    /**
     * The top planted by startWithUploadedTop, which is then opened, edited or deleted.
     */
    private ClothItemData item;

    /**
     * Looked up on every call rather than kept, because AppRunner.start clears the static instance
     * before each test.
     */
    private static GlobalAccessSingleton g() {
        return GlobalAccessSingleton.getInstance();
    }

    /**
     * The signed-in user's id from the singleton's config, so it is valid only after start.
     */
    private static String me() {
        return g().glMyConfig.mUserUID;
    }

    /** Starts BonRack and waits for its AWS clients. */
    private void start() {
        act = AppRunner.start();
    }

    /** Starts BonRack with a top of mine, and items of the given types, uploaded from another device; taps the Closet tab. */
    private ArrayList<ClothItemData> startWithUploadedTop(String... types) throws Exception {
        start();
        // Planted before the Closet tab is tapped, so the closet's first sync finds it.
        item = uploaded(me(), "tops", "Thumb");
        ArrayList<ClothItemData> more = new ArrayList<ClothItemData>();
        for (String type : types)
            more.add(uploaded(me(), type, "Thumb"));
        closet = tapCloset();
        return more;
    }

    /** Taps Edit on the details and picks the action (0 edit, 1 delete). */
    private static void editMenu(Fragment details, int which) {
        // The Edit button opens a list dialog, and pickItem clicks its row.
        tap(details, R.id.topbar_rightbtn_1);
        pickItem(which);
    }

    /** Taps the Closet tab of the shown screen. */
    private WardrobeFragment tapCloset() {
        // The tab is found in whichever screen is shown, since each screen has its own bottom bar.
        AppRunner.shownFragment(act).getView().findViewById(R.id.RadioBtnCloset).performClick();
        return (WardrobeFragment) waitShown(WardrobeFragment.class);
    }

    private Fragment waitShown(Class<?> type) {
        // Waits up to 10 s, then returns the shown fragment, which has just been checked to be of
        // the type.
        AppRunner.waitFor(() -> type.isInstance(AppRunner.shownFragment(act)), 10000);
        return AppRunner.shownFragment(act);
    }

    private static void tap(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
    }

    /** The items the closet grid shows, once it shows n of them. */
    private static ArrayList<ClothItemData> grid(Fragment f, int n) {
        GridView grid = f.getView().findViewById(R.id.gridview);
        // Both the adapter count and the laid-out child count must reach n, because the loop below
        // reads the cells themselves. With n = 0, this waits for an empty grid.
        AppRunner.waitFor(() -> grid.getAdapter().getCount() == n && grid.getChildCount() == n, 15000);
        ArrayList<ClothItemData> items = new ArrayList<ClothItemData>();
        for (int i = 0; i < n; i++)
            items.add(((ClothGridView) grid.getChildAt(i)).getClothData());
        return items;
    }

    /** Waits until the grid's first cell shows a picture. */
    private static void pictureShown(Fragment f) {
        GridView grid = f.getView().findViewById(R.id.gridview);
        AppRunner.waitFor(() -> {
            // The first cell may not be laid out yet, and its drawable stays null until the
            // picture is loaded.
            ClothGridView cell = (ClothGridView) grid.getChildAt(0);
            ImageView image = cell == null ? null : cell.findViewById(R.id.ClothView_ImageView);
            return image != null && image.getVisibility() == View.VISIBLE && image.getDrawable() != null;
        }, 15000);
    }

    private static void touch(View v, long down, int action, float x, float y) {
        // All events of one gesture share the same down time; the event time is the current
        // uptime.
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** One finger from (x0, y0) to (x1, y1). */
    private static void stroke(View v, float x0, float y0, float x1, float y1) {
        long down = SystemClock.uptimeMillis();
        touch(v, down, MotionEvent.ACTION_DOWN, x0, y0);
        // Four even steps; from (50, 50) to (90, 70), the moves land at (60, 55), (70, 60), (80,
        // 65) and (90, 70).
        for (int i = 1; i <= 4; i++)
            touch(v, down, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
        touch(v, down, MotionEvent.ACTION_UP, x1, y1);
    }

    /** Two fingers on the view, spread from 40 px to 80 px apart. */
    private static void pinch(View v) {
        long down = SystemClock.uptimeMillis();
        touch(v, down, MotionEvent.ACTION_DOWN, 100, 100);
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        float[][] at = {{140, 100}, {180, 100}};
        for (int i = 0; i < 2; i++) {
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            // The first finger stays at (100, 100). The second moves along y = 100 from x = 140 to
            // x = 180, so the gap goes from 40 to 80, a twofold spread.
            coords[0].x = coords[0].y = coords[1].y = 100;
            coords[1].x = at[i][0];
            // The second finger's down carries pointer index 1 in the action's index bits; the
            // following event is a plain move with both pointers.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        touch(v, down, MotionEvent.ACTION_UP, 100, 100);
    }

    private static void pickItem(int which) {
        // Clicks a row of the most recent AlertDialog, counted from 0.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    /** A plain PNG file. */
    private static File png(int w, int h) throws Exception {
        File png = File.createTempFile("cloth", ".png");
        // A fresh TYPE_INT_ARGB image is fully transparent, so the file is a valid PNG of the
        // given size with no content.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", png);
        return png;
    }

    /** A JPEG of a block of the colour (a shirt, say) on white, over the middle three quarters each way. */
    private static byte[] photo(int rgb, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D paint = image.createGraphics();
        paint.setColor(java.awt.Color.WHITE);
        paint.fillRect(0, 0, width, height);
        paint.setColor(new java.awt.Color(rgb));
        // For 800×600, the block starts at (100, 75) and is 600×450, leaving a white border of one
        // eighth on every side.
        paint.fillRect(width / 8, height / 8, width * 3 / 4, height * 3 / 4);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        return jpeg.toByteArray();
    }

    /** How many pixels of the picture the grab-cut step shows are kept (not transparent). */
    private static int kept(Fragment step2) {
        ImageView shown = step2.getView().findViewById(R.id.imageGrabcut);
        Bitmap picture = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // Only alpha is tested, so a picture cut away completely gives 0.
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        int kept = 0;
        for (int pixel : pixels)
            if (Color.alpha(pixel) != 0)
                kept++;
        return kept;
    }

    /** Waits for the grab-cut step's automatic cut. */
    private Fragment autoCut() {
        Fragment step2 = waitShown(CreateItemGrabCutFragment.class);
        ImageView shown = step2.getView().findViewById(R.id.imageGrabcut);
        // The bitmap is compared by identity with g().NewClothImage, so the wait ends as soon as
        // the view holds any other bitmap object, taken as the cut's result.
        AppRunner.waitFor(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap() != g().NewClothImage, 10000);
        return step2;
    }

    private static int resId(View v) {
        // Gives the resource the background drawable was created from; the undo button's look is
        // read this way.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** Taps the item in the closet grid; its details show. */
    private Fragment open(WardrobeFragment closet, ClothItemData item) {
        GridView grid = closet.getView().findViewById(R.id.gridview);
        // The cell is found by item id because the grid's order is not fixed, and its index among
        // the children is passed as the click position.
        AppRunner.waitFor(() -> cell(grid, item) != null, 15000);
        grid.performItemClick(cell(grid, item), grid.indexOfChild(cell(grid, item)), 0);
        Fragment details = waitShown(ClothInfoViewFragment.class);
        // the details screen reads the item from local, then DynamoDB, on its own thread
        AppRunner.waitFor(() -> !text(details, R.id.textViewItemName).isEmpty(), 10000);
        // The extra half second lets the rest of the details load after the name appears.
        AppRunner.settle(500);
        return details;
    }

    private static View cell(GridView grid, ClothItemData item) {
        // Returns null while the item's cell is not laid out, which keeps open's wait polling.
        for (int i = 0; i < grid.getChildCount(); i++)
            if (((ClothGridView) grid.getChildAt(i)).getClothData().mItemId.equals(item.mItemId))
                return grid.getChildAt(i);
        return null;
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** Taps the field and types the text into the dialog it opens; OK. */
    private static void type(View field, String text) {
        // The click opens a dialog whose view is an EditText; the text is set there, then OK is
        // pressed.
        field.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the dialog hands the click to its listener through the main looper
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An item just made on this device (as the grab-cut step saves it), not synced yet. */
    private ClothItemData madeHere() {
        ClothItemData item = new ClothItemData();
        item.mUserId = item.mOwnerUID = me();
        // The photo is named after the item id, which is the name that disk() builds file paths
        // from.
        item.mPhoto = new ArrayList<String>(Arrays.asList(item.mItemId));
        // A blank 60×80 picture; the save must report success.
        assertTrue(ClothesDataManager.SaveClothItemAllDataToLocal(act, item, Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888)));
        // Refreshes the closet after the direct save, so open can find the new cell.
        act.ClosetReload();
        return item;
    }

    private static ClothItemData local(ClothItemData item) {
        return ClothesDataManager.GetClothItemDataFromLocal(item.mItemId, item.mUserId);
    }

    private static String diff(ClothItemData item) {
        // Tests read DiffActivity as "0" for an item new here, "1" for edited, "2" for deleted,
        // and null when no change is pending.
        HashMap<String, String> row = g().glLocalDBAccess_Clothes.GetClothItemDiff(item.mItemId, item.mUserId);
        return row == null ? null : row.get("DiffActivity");
    }

    /** An item of another device of user: in the servlet, DynamoDB and S3 (picture of the given size). */
    private static ClothItemData uploaded(String user, String type, String size) throws Exception {
        ClothItemData item = new ClothItemData();
        item.mUserId = user;
        item.mOwnerUID = user;
        item.mType = type;
        item.mGender = 1;
        item.mName = "Item " + type;
        item.mColor = new ArrayList<String>(Arrays.asList("7"));
        item.mPhoto = new ArrayList<String>(Arrays.asList(item.mItemId));
        // The item must be written to both the servlet's DB and DynamoDB.
        assertTrue(g().glServerDBAccess_Clothes.WriteClothItem(item) && g().glAWSDBAccess_Clothes.WriteClothItem(item));
        // A blank 60×80 PNG is uploaded under the given size name, "Thumb" or "Full".
        assertTrue(g().glAWSS3Accesss.UpdateClothesPic(user, item.mItemId, png(60, 80).getPath(), size));
        return item;
    }

    private static File disk(String size, String photo) {
        // Gives the path <app files dir>/BonRack/Cloth/<size>/<photo>.png.
        return new File(g().getAppFileDir(RuntimeEnvironment.getApplication()) + "/BonRack/Cloth/" + size + "/" + photo + ".png");
    }

    @Test
    public void browseMyClosetByTypeWithPictures() throws Exception {
        start();
        ClothItemData top = uploaded(me(), "tops", "Thumb");
        ClothItemData pants = uploaded(me(), "pants", "Full");
        closet = tapCloset();
        // the sync brings the servlet's items into the local DB; the picture comes from S3 and is kept on disk
        assertEquals(top.mItemId, grid(closet, 1).get(0).mItemId);
        pictureShown(closet);
        // A height of 80 shows that the file on disk is the uploaded 60×80 picture, unscaled.
        assertEquals(80, BitmapFactory.decodeFile(disk("Thumb", top.mItemId).getPath()).getHeight());
        // Opens the type menu, then filters the grid to pants.
        tap(closet, R.id.clothtype_menubtn);
        tap(closet, R.id.clothtype_pant);
        assertEquals(pants.mItemId, grid(closet, 1).get(0).mItemId);
        pictureShown(closet);
        assertEquals(80, BitmapFactory.decodeFile(disk("Full", pants.mItemId).getPath()).getHeight());
        assertEquals(1, g().glLocalDBAccess_Clothes.GetAvailableClothItemsFromType(me(), "pants").size());
        // a dress made here with a large photo: the grid reads it from disk scaled to its 150x200 thumb
        ClothItemData dress = new ClothItemData();
        dress.mUserId = dress.mOwnerUID = me();
        dress.mType = "dress";
        dress.mPhoto = new ArrayList<String>(Arrays.asList(dress.mItemId));
        // A 1200×1600 picture scaled by 1/8 keeps its 3:4 shape and gives the 150×200 thumb
        // checked below.
        assertTrue(ClothesDataManager.SaveClothItemAllDataToLocal(act, dress, Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888)));
        tap(closet, R.id.clothtype_menubtn);
        tap(closet, R.id.clothtype_dress);
        assertEquals(dress.mItemId, grid(closet, 1).get(0).mItemId);
        pictureShown(closet);
        ImageView shown = ((GridView) closet.getView().findViewById(R.id.gridview)).getChildAt(0).findViewById(R.id.ClothView_ImageView);
        Bitmap thumb = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(Arrays.asList(150, 200), Arrays.asList(thumb.getWidth(), thumb.getHeight()));
    }

    /** Adjusts the photo: pan, zoom, rotate both ways, type outline pants then tops; Next. */
    private void adjust() {
        Fragment step1 = waitShown(CreateItemAdjustPhotoFragment.class);
        ImageView photo = step1.getView().findViewById(R.id.imageZoomView);
        // First the pan, by (40, 20), then the zoom.
        stroke(photo, 50, 50, 90, 70);
        pinch(photo);
        float[] m = new float[9];
        photo.getImageMatrix().getValues(m);
        // A scale of 2 matches the pinch's spread from 40 px to 80 px.
        assertEquals(2f, m[Matrix.MSCALE_X], 0.01f);
        assertEquals(-40f, m[Matrix.MTRANS_X], 0.01f);
        // Rotates left, then right, back to the start.
        tap(step1, R.id.leftbtn);
        tap(step1, R.id.rightbtn);
        tap(step1, R.id.clothtype_menubtn);
        tap(step1, R.id.clothtype_pant);
        AppRunner.settle(100);
        ImageView outline = step1.getView().findViewById(R.id.outline);
        assertEquals(R.drawable.outline_pants, shadowOf(outline.getDrawable()).getCreatedFromResId());
        tap(step1, R.id.clothtype_menubtn);
        tap(step1, R.id.clothtype_top);
        // Next goes on to the grab-cut step.
        tap(step1, R.id.topbar_rightbtn_1);
    }

    /** Taps add, Select from Library, and picks the file in the chooser. */
    private void pickFromLibrary(Uri uri) {
        // The add button's dialog has Select from Library at row 1.
        tap(closet, R.id.topbar_leftbtn);
        pickItem(1);
        ShadowActivity.IntentForResult chooser = shadowOf(act).getNextStartedActivityForResult();
        // The app starts a chooser that wraps an ACTION_GET_CONTENT intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The chooser's result is delivered as if the user had picked the uri.
        shadowOf(act).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void addItemsFromCameraAndLibrary() throws Exception {
        start();
        closet = tapCloset();
        tap(closet, R.id.topbar_leftbtn);
        // Row 0 of the add dialog opens the camera.
        pickItem(0);
        // the camera takes a blue shirt on white
        ShadowCameraPicture.setPicture(photo(0x1E50C8, 800, 600));
        Fragment camera = waitShown(CameraFragment.class);
        ((ViewGroup) camera.getView()).getChildAt(1).performClick();
        adjust();
        Fragment step2 = autoCut();
        View root = step2.getView(), undo = root.findViewById(R.id.Undobtn);
        // The count after the automatic cut is the baseline that each stroke is compared with.
        int cut = kept(step2);
        // a pin stroke keeps more, an eraser stroke less; undo goes back to the cut before it
        tap(step2, R.id.Pinbtn);
        stroke(root, 120, 150, 160, 200);
        // Undo switches to its enabled background when the stroke's cut is done, which serves as
        // the done signal.
        AppRunner.waitFor(() -> resId(undo) == R.drawable.grabcut_btn_style, 10000);
        assertTrue(kept(step2) > cut);
        // a tap draws no stroke: nothing is cut, and undo still goes back to the cut before the stroke
        long down = SystemClock.uptimeMillis();
        touch(root, down, MotionEvent.ACTION_DOWN, 140, 170);
        touch(root, down, MotionEvent.ACTION_UP, 140, 170);
        AppRunner.settle(500);
        // Undo after the tap returns to the automatic cut and disables itself, so the tap pushed
        // no step.
        undo.performClick();
        assertEquals(R.drawable.btn_default_normal_disable, resId(undo));
        assertEquals(cut, kept(step2));
        tap(step2, R.id.Eraserbtn);
        // A vertical eraser stroke at x = 100, from y = 100 to y = 300.
        stroke(root, 100, 100, 100, 300);
        AppRunner.waitFor(() -> resId(undo) == R.drawable.grabcut_btn_style, 10000);
        assertTrue(kept(step2) < cut);
        // BackOrig restores the uncut picture: more is kept than after the cut, and undo is
        // disabled.
        tap(step2, R.id.BackOrigbtn);
        assertEquals(R.drawable.btn_default_normal_disable, resId(undo));
        assertTrue(kept(step2) > cut);
        // Info shows the help block, and a tap on the block hides it again.
        tap(step2, R.id.Infobtn);
        View help = root.findViewById(R.id.InfoBlockView);
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        assertEquals(View.GONE, help.getVisibility());
        tap(step2, R.id.topbar_rightbtn_1);
        Fragment details = waitShown(ClothInfoViewFragment.class);
        // saved to the local DB (marked new) and to disk; the closet shows it
        ClothItemData made = grid(closet, 1).get(0);
        assertEquals(me(), made.mUserId);
        assertEquals("tops", made.mType);
        assertEquals("0", diff(made));
        // uncut, the picture is the blue shirt and the white around it
        assertEquals(Arrays.asList("7", "1"), made.mColor);
        assertTrue(disk("Full", made.mItemId).exists() && disk("Thumb", made.mItemId).exists());
        assertTrue(AppRunner.visibleTexts(details.getView()).contains(act.getString(R.string.Details)));

        // from the library: the chooser's result comes back to the closet; a file that is no picture opens nothing
        tap(details, R.id.topbar_leftbtn);
        waitShown(WardrobeFragment.class);
        Uri text = Uri.parse("content://media/external/file/8");
        // A content uri whose bytes are not an image; after the pick, the closet must stay shown.
        shadowOf(act.getContentResolver()).registerInputStream(text, new ByteArrayInputStream("no picture".getBytes()));
        pickFromLibrary(text);
        AppRunner.settle(200);
        assertTrue(AppRunner.shownFragment(act) instanceof WardrobeFragment);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // a red shirt on white
        shadowOf(act.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(photo(0xD01818, 300, 400)));
        pickFromLibrary(uri);
        // the photo dragged off the mask leaves an empty picture; back, and dragged in again
        Fragment step1 = waitShown(CreateItemAdjustPhotoFragment.class);
        ImageView photo = step1.getView().findViewById(R.id.imageZoomView);
        // Dragging 2000 px to the right moves the photo off the mask, so the cut keeps no pixel.
        stroke(photo, 100, 100, 2100, 100);
        tap(step1, R.id.topbar_rightbtn_1);
        Fragment empty = autoCut();
        assertEquals(0, kept(empty));
        tap(empty, R.id.topbar_leftbtn);
        waitShown(CreateItemAdjustPhotoFragment.class);
        // Dragging the same distance back brings the photo over the mask again before the next
        // cut.
        stroke(photo, 2100, 100, 100, 100);
        tap(step1, R.id.topbar_rightbtn_1);
        tap(autoCut(), R.id.topbar_rightbtn_1);
        waitShown(ClothInfoViewFragment.class);
        ArrayList<ClothItemData> both = grid(closet, 2);
        // Removing the camera item leaves only the library item.
        both.removeIf(it -> it.mItemId.equals(made.mItemId));
        // the cut keeps the shirt alone: its colour is red
        assertEquals(Arrays.asList("9"), both.get(0).mColor);
    }

    @Test
    public void itemDetailsFromDynamoDBWithColours() throws Exception {
        startWithUploadedTop();
        grid(closet, 1);
        // Counted before the details open; after going back, no more grid threads may remain than
        // this.
        int cells = AppRunner.threads("ClothGridView");
        // the servlet lists keys only: the details come from DynamoDB and are kept locally
        Fragment details = open(closet, item);
        assertEquals("Item tops", text(details, R.id.textViewItemName));
        assertEquals("Item tops", local(item).mName);
        assertEquals(1, local(item).mGender);
        int[] rgb = new int[3];
        // For index 7 the method returns true and fills rgb, and the swatch's background must be
        // exactly that colour.
        assertTrue(ClothInfoViewFragment.getClassifierColor(7, rgb));
        TextView swatch = details.getView().findViewById(R.id.tableItemColors).findViewById(R.id.textViewItemText);
        assertEquals(Color.rgb(rgb[0], rgb[1], rgb[2]), ((ColorDrawable) swatch.getBackground()).getColor());
        // my own item: no in-closet flag, and Edit is offered
        assertEquals(View.GONE, details.getView().findViewById(R.id.ClothView_FlagImage).getVisibility());
        assertEquals(act.getString(R.string.Edit), text(details, R.id.topbar_rightbtn_1));
        // back in the closet, the details screen's worker thread ends, and the details' picture keeps
        // no thread once its work is done
        tap(details, R.id.topbar_leftbtn);
        waitShown(WardrobeFragment.class);
        // Waits until the grid's threads are back to the earlier count and no thread named
        // ClothItemInfoViewFragment is left.
        AppRunner.waitFor(() -> AppRunner.threads("ClothGridView") <= cells && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("com.zalratix.BonRack.Closet.ClothItemInfoViewFragment")), 10000);
    }

    @Test
    public void editItem() throws Exception {
        startWithUploadedTop();
        Fragment details = open(closet, item);
        View v = details.getView();
        // Row 0 of the Edit menu starts editing.
        editMenu(details, 0);
        type(v.findViewById(R.id.textViewItemName), "Wool coat");
        type(v.findViewById(R.id.textViewItemBrand), "Brand B");
        type(v.findViewById(R.id.textViewOwnerComments), "Warm");
        // Size and price are rows that hold their own text view, which is the one tapped.
        type(v.findViewById(R.id.textAndtext_ItemSize).findViewById(R.id.textViewItemText), "M");
        type(v.findViewById(R.id.textAndtext_ItemPrice).findViewById(R.id.textViewItemText), "990");
        type(v.findViewById(R.id.textViewItemMaterial), "Wool");
        View menu = v.findViewById(R.id.menutablerow);
        // The type label opens the menu row, and its child 1 is picked; the saved type must be
        // pants.
        v.findViewById(R.id.iconAndtext_ItemType).findViewById(R.id.textViewText).performClick();
        ((ViewGroup) menu).getChildAt(1).findViewById(R.id.textViewItem).performClick();
        // Gender's menu child 0 gives the saved gender 0.
        v.findViewById(R.id.iconAndtext_ItemGender).findViewById(R.id.textViewText).performClick();
        ((ViewGroup) menu).getChildAt(0).findViewById(R.id.textViewItem).performClick();
        AppRunner.settle(200);
        View colours = v.findViewById(R.id.tableItemColors);
        // The item started with colour 7: tapping 11 and then 7 leaves [11], as the assertion
        // below expects.
        colours.findViewWithTag(11).performClick();
        colours.findViewWithTag(7).performClick();
        // The same top-bar button now saves.
        tap(details, R.id.topbar_rightbtn_1);
        ClothItemData saved = local(item);
        assertEquals(Arrays.asList("Wool coat", "Brand B", "Warm", "M", "990", "Wool", "pants", "[11]"),
                Arrays.asList(saved.mName, saved.mBrand, saved.mComments, saved.mSize, saved.mPrice, saved.mMaterials, saved.mType, saved.mColor.toString()));
        assertEquals(0, saved.mGender);
        // "1" marks the already uploaded item as edited.
        assertEquals("1", diff(item));
        AppRunner.waitFor(() -> text(details, R.id.topbar_rightbtn_1).equals(act.getString(R.string.Edit)), 5000);
        // browsing again: the name opens no editor
        ShadowAlertDialog.reset();
        v.findViewById(R.id.textViewItemName).performClick();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // an item not uploaded yet stays marked new, so its upload carries the edit
        tap(details, R.id.topbar_leftbtn);
        waitShown(WardrobeFragment.class);
        // the tops no longer list the item, now pants
        grid(closet, 0);
        ClothItemData made = madeHere();
        Fragment again = open(closet, made);
        editMenu(again, 0);
        type(again.getView().findViewById(R.id.textViewItemName), "New one");
        tap(again, R.id.topbar_rightbtn_1);
        assertEquals("New one", local(made).mName);
        // The diff stays "0" rather than "1", so the item is still uploaded whole.
        assertEquals("0", diff(made));
    }

    @Test
    public void deleteItems() throws Exception {
        startWithUploadedTop();
        grid(closet, 1);
        ClothItemData made = madeHere();
        for (ClothItemData it : Arrays.asList(item, made)) {
            editMenu(open(closet, it), 1);
            // Confirms the delete dialog.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitShown(WardrobeFragment.class);
            assertEquals(null, local(it));
        }
        grid(closet, 0);
        // the uploaded item waits to be deleted on the servers; the one never uploaded leaves no trace
        assertEquals("2", diff(item));
        assertEquals(null, diff(made));
    }

    /** Taps ChangeCloset and the picker's row at position (0 My header, 1 mine, 2 Friends header, ...). */
    private void pick(int position) {
        tap(closet, R.id.topbar_rightbtn_1);
        ListView rows = waitShown(ClosetPickerFragment.class).getView().findViewById(R.id.listview);
        // The view is null; the position is passed as both position and id.
        rows.performItemClick(null, position, position);
        waitShown(WardrobeFragment.class);
    }

    @Test
    public void switchClosets() throws Exception {
        startWithUploadedTop();
        // A random id as the friend, and the owner of the first recommended closet as the sample.
        String friend = DBAccess.getUUID(), sample = ClothesDataManager.GetRecommendArray().get(0).mUID2;
        ClothItemData friends = uploaded(friend, "tops", "Thumb"), samples = uploaded(sample, "tops", "Full");
        FriendsData accepted = new FriendsData();
        accepted.mUserId = me();
        accepted.mUID2 = friend;
        // Written to the local friends table, so the picker lists this friend.
        accepted.mStatus = "100";
        assertTrue(g().glLocalDBAccess_Friend.WriteFriedData(accepted));
        assertEquals(item.mItemId, grid(closet, 1).get(0).mItemId);
        // a friend's closet: its items come from the servers
        pick(3);
        assertEquals(friends.mItemId, grid(closet, 1).get(0).mItemId);
        Fragment details = open(closet, friends);
        View flag = details.getView().findViewById(R.id.ClothView_FlagImage);
        // The flag shows on an item that is not in my closet, and tapping it gives the matching
        // message.
        AppRunner.waitFor(() -> flag.getVisibility() == View.VISIBLE, 10000);
        flag.performClick();
        assertEquals(act.getString(R.string.ThisItemIsNotInYourCloset), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // not mine: no Edit
        assertTrue(text(details, R.id.topbar_rightbtn_1).isEmpty());
        tap(details, R.id.topbar_leftbtn);
        waitShown(WardrobeFragment.class);
        // a recommended closet, then mine again
        pick(5);
        assertEquals(samples.mItemId, grid(closet, 1).get(0).mItemId);
        pick(1);
        assertEquals(item.mItemId, grid(closet, 1).get(0).mItemId);
    }

    /** Leaves for the Outfit tab and comes back to the Closet tab, which syncs the closet again. */
    private void reopenCloset() {
        // Leaving for Outfit and tapping Closet again starts the closet's sync.
        tap(closet, R.id.RadioBtnOutfit);
        waitShown(OutfitRecomFragment.class);
        tapCloset();
    }

    private static boolean synced() {
        // True only when none of my items has a diff row of kind 0, 1 or 2 left.
        for (int diff = 0; diff <= 2; diff++)
            if (!g().glLocalDBAccess_Clothes.GetClothDiffData(me(), diff).isEmpty())
                return false;
        return true;
    }

    /** The ids of the servlet's list (0 new, 2 deleted) of my items since 2012. */
    private static ArrayList<String> listed(int list) {
        ArrayList<String> ids = new ArrayList<String>();
        // "20120101120000" is in the yyyyMMddHHmmss form, early enough that every item of the test
        // is listed.
        for (ClothItemData listedItem : g().glServerDBAccess_Clothes.GetUserSyncClothesList(me(), list, "20120101120000"))
            ids.add(listedItem.mItemId);
        return ids;
    }

    @Test
    public void syncPushesNewEditedAndDeletedItems() throws Exception {
        // Two tops are planted: item, and the extra one named gone.
        ClothItemData gone = startWithUploadedTop("tops").get(0);
        grid(closet, 2);
        ClothItemData made = madeHere();
        Fragment details = open(closet, item);
        editMenu(details, 0);
        type(details.getView().findViewById(R.id.textViewItemName), "Edited");
        tap(details, R.id.topbar_rightbtn_1);
        tap(details, R.id.topbar_leftbtn);
        waitShown(WardrobeFragment.class);
        editMenu(open(closet, gone), 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitShown(WardrobeFragment.class);
        // Coming back to the tab syncs the new, edited and deleted items.
        reopenCloset();
        AppRunner.waitFor(ClosetJobsTest::synced, 20000);
        // the servlet, DynamoDB and S3 have them
        assertTrue(listed(0).containsAll(Arrays.asList(item.mItemId, made.mItemId)) && !listed(0).contains(gone.mItemId));
        assertEquals(Arrays.asList(gone.mItemId), listed(2));
        assertEquals("Edited", g().glAWSDBAccess_Clothes.GetClothItemData(item.mItemId, me()).mName);
        // The create time made here is kept in DynamoDB.
        assertEquals(made.mCreateTime, g().glAWSDBAccess_Clothes.GetClothItemData(made.mItemId, me()).mCreateTime);
        for (String size : Arrays.asList("Full", "Thumb")) {
            // Each size's picture URL must answer HTTP 200.
            HttpURLConnection picture = (HttpURLConnection) new URL(g().glAWSS3Accesss.GetClosetPic(me(), made.mItemId, size)).openConnection();
            assertEquals(200, picture.getResponseCode());
        }
    }

    @Test
    public void syncKeepsANewItemWhileTheServletIsDown() throws Exception {
        startWithUploadedTop();
        grid(closet, 1);
        ClothItemData made = madeHere();
        // While the servlet refuses, DynamoDB still gets the item, and the diff stays "0" for a
        // later retry.
        StubServers.refuse("closet-server.example", true);
        try {
            reopenCloset();
            AppRunner.waitFor(() -> g().glAWSDBAccess_Clothes.GetClothItemData(made.mItemId, me()) != null, 15000);
            AppRunner.settle(500);
            assertEquals("0", diff(made));
        } finally {
            // Always restored, so the retry below and later tests reach the servlet.
            StubServers.refuse("closet-server.example", false);
        }
        reopenCloset();
        AppRunner.waitFor(ClosetJobsTest::synced, 20000);
        assertTrue(listed(0).contains(made.mItemId));
    }

    @Test
    public void syncPullsModifiedAndDeletedLists() throws Exception {
        ClothItemData gone = startWithUploadedTop("pants").get(0);
        AppRunner.waitFor(() -> local(gone) != null, 10000);
        // another device of mine changes one item and deletes the other, a moment later
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        item.mType = "dress";
        item.mModifyTime = gone.mDeleteTime = format.format(new Date(System.currentTimeMillis() + 2000));
        assertTrue(g().glServerDBAccess_Clothes.ModifyClothItem(item) && g().glServerDBAccess_Clothes.DeleteClothItem(gone));
        reopenCloset();
        // The sync must remove the deleted item and apply the new type.
        AppRunner.waitFor(() -> local(gone) == null && "dress".equals(local(item).mType), 15000);
        assertEquals(item.mModifyTime, local(item).mModifyTime);
        grid(closet, 0);
    }

    @Test
    public void syncReportsAnEarlierItemsFailure() throws Exception {
        start();
        // in each list the first item fails (DynamoDB refuses an emptied name; the item to delete is not
        // in DynamoDB) and a later one goes through: the sync still reports the failure
        ClothItemData refused = madeHere(), taken = madeHere(), edited = madeHere();
        // refused fails and keeps its "0"; taken and edited go through and lose their rows.
        refused.mName = "";
        ClothesDataManager.ModifyClothFromLocal(refused);
        assertFalse(ClothesDataManager.SyncWriteDataToServer(act, me()));
        assertEquals(Arrays.asList("0", null, null), Arrays.asList(diff(refused), diff(taken), diff(edited)));
        for (ClothItemData it : Arrays.asList(taken, edited)) {
            it.mName = it == taken ? "" : "Edited";
            ClothesDataManager.ModifyClothFromLocal(it);
            // Each item is marked edited (1) by hand to feed SyncModifyDataToServer.
            g().glLocalDBAccess_Clothes.WriteClothDiff(it.mItemId, me(), 1);
        }
        // The result is false for the failure, yet the later item is still written.
        assertFalse(ClothesDataManager.SyncModifyDataToServer(me()));
        assertEquals("Edited", g().glAWSDBAccess_Clothes.GetClothItemData(edited.mItemId, me()).mName);
        // Now both items are marked for delete; refused fails and keeps its "2", while edited
        // succeeds and loses its row.
        g().glLocalDBAccess_Clothes.ModifyClothDiff(refused.mItemId, me(), 2);
        g().glLocalDBAccess_Clothes.WriteClothDiff(edited.mItemId, me(), 2);
        assertFalse(ClothesDataManager.SyncDeleteDataToServer(me()));
        assertEquals(Arrays.asList("2", null), Arrays.asList(diff(refused), diff(edited)));
    }
}
