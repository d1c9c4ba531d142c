package Database;

import android.content.SharedPreferences;

import com.zalratix.BonRack.AppRunner;

import Database.Data.ClothItemData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The app's data layer: the TVM credentials it keeps sign its calls until they expire, then new ones are fetched. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Test
    public void credentialsAreKeptUntilTheyExpire() {
        SharedPreferences prefs = AppRunner.start().getSharedPreferences("com.zalratix.BonRack", 0);
        String token = prefs.getString("securityToken", null);
        assertTrue(new AWSDBAccess_Clothes().WriteClothItem(cloth()));
        assertEquals(token, prefs.getString("securityToken", null));
        prefs.edit().putLong("expiration", 0).commit();
        assertTrue(new AWSDBAccess_Clothes().WriteClothItem(cloth()));
        assertNotEquals(token, prefs.getString("securityToken", null));
    }

    private static ClothItemData cloth() {
        ClothItemData item = new ClothItemData();
        item.mUserId = item.mOwnerUID = DBAccess.getUUID();
        item.mPhoto = new ArrayList<String>(Arrays.asList(item.mItemId));
        return item;
    }
}
