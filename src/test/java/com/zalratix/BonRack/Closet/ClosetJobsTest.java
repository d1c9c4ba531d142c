package com.zalratix.BonRack.Closet;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalratix.BonRack.AppRunner;
import com.zalratix.BonRack.BonRack;
import com.zalratix.BonRack.GlobalAccessSingleton;
import com.zalratix.BonRack.R;
import com.zalratix.BonRack.widget.ClothGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import Database.Data.ClothItemData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Closet jobs C1 to C7, each driven from BonRack's start as a user does them. */
@RunWith(RobolectricTestRunner.class)
public class ClosetJobsTest {
    private BonRack act;

    private static GlobalAccessSingleton g() {
        return GlobalAccessSingleton.getInstance();
    }

    private static String me() {
        return g().glMyConfig.mUserUID;
    }

    /** Starts BonRack and waits for its AWS clients. */
    private void start() {
        act = AppRunner.start();
        AppRunner.waitFor(() -> g().glAWSDBAccess_Clothes != null, 20000);
    }

    /** Taps the Closet tab of the shown screen. */
    private WardrobeFragment tapCloset() {
        AppRunner.shownFragment(act).getView().findViewById(R.id.RadioBtnCloset).performClick();
        return (WardrobeFragment) waitShown(WardrobeFragment.class);
    }

    private Fragment waitShown(Class<?> type) {
        AppRunner.waitFor(() -> type.isInstance(AppRunner.shownFragment(act)), 10000);
        return AppRunner.shownFragment(act);
    }

    private static void tap(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
    }

    /** The items the closet grid shows, once it shows n of them. */
    private static ArrayList<ClothItemData> grid(Fragment f, int n) {
        GridView grid = f.getView().findViewById(R.id.gridview);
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
            ClothGridView cell = (ClothGridView) grid.getChildAt(0);
            ImageView image = cell == null ? null : cell.findViewById(R.id.ClothView_ImageView);
            return image != null && image.getVisibility() == View.VISIBLE && image.getDrawable() != null;
        }, 15000);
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
        assertTrue(g().glServerDBAccess_Clothes.WriteClothItem(item) && g().glAWSDBAccess_Clothes.WriteClothItem(item));
        File png = File.createTempFile("cloth", ".png");
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_ARGB), "png", png);
        assertTrue(g().glAWSS3Accesss.UpdateClothesPic(user, item.mItemId, png.getPath(), size));
        return item;
    }

    private static File disk(String size, String photo) {
        return new File(g().getAppFileDir(RuntimeEnvironment.getApplication()) + "/BonRack/Cloth/" + size + "/" + photo + ".png");
    }

    @Test
    public void browseMyClosetByTypeWithPictures() throws Exception {
        // a picture missing on disk reads as missing, not as a placeholder
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        start();
        ClothItemData top = uploaded(me(), "tops", "Thumb");
        ClothItemData pants = uploaded(me(), "pants", "Full");
        WardrobeFragment closet = tapCloset();
        // the sync brings the servlet's items into the local DB; the picture comes from S3 and is kept on disk
        assertEquals(top.mItemId, grid(closet, 1).get(0).mItemId);
        pictureShown(closet);
        assertTrue(disk("Thumb", top.mItemId).exists());
        tap(closet, R.id.clothtype_menubtn);
        tap(closet, R.id.clothtype_pant);
        assertEquals(pants.mItemId, grid(closet, 1).get(0).mItemId);
        pictureShown(closet);
        assertTrue(disk("Full", pants.mItemId).exists());
        assertEquals(1, g().glLocalDBAccess_Clothes.GetAvailableClothItemsFromType(me(), "pants").size());
    }
}
