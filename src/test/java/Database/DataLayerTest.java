/*
 * Robolectric tests that run the data layer end to end after AppRunner.start(). The first test
 * checks that kept credentials are reused until forced to expire and are then replaced. The second
 * checks that runway servlet writes fail while the stub server refuses them, and that a written
 * post appears in its owner's list and leaves it once deleted. The third checks that a gender
 * update reads back and that outfits stored through both outfit access classes are found by owner.
 */
package Database;

import android.content.SharedPreferences;

import com.zalratix.BonRack.AppRunner;
import com.zalratix.BonRack.GlobalAccessSingleton;

import Database.Data.ClothItemData;
import Database.Data.OutfitItemData;
import Database.Data.RunwayPostCommentData;
import Database.Data.RunwayPostData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import stubs.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's data layer: the TVM credentials it keeps sign its calls until they expire, then new ones are fetched;
 * the calls no screen makes today.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Test
    public void credentialsAreKeptUntilTheyExpire() {
        // The test relies on the clothes access signing with the credentials kept in this
        // preference file, so their security token shows whether a fetch took place.
        SharedPreferences prefs = AppRunner.start().getSharedPreferences("com.zalratix.BonRack", 0);
        String token = prefs.getString("securityToken", null);
        assertTrue(new AWSDBAccess_Clothes().WriteClothItem(cloth()));
        // An unchanged token means validateCredentials found the kept set good for more than five
        // minutes and skipped the TVM.
        assertEquals(token, prefs.getString("securityToken", null));
        // An expiration of 0 lies in the past, so the next signed call must fetch a new set.
        prefs.edit().putLong("expiration", 0).commit();
        assertTrue(new AWSDBAccess_Clothes().WriteClothItem(cloth()));
        assertNotEquals(token, prefs.getString("securityToken", null));
    }

    /** The runway servlet's writes fail while it refuses them; a deleted post leaves the lists. */
    @Test
    public void runwayServletWritesAndDelete() {
        AppRunner.start();
        ServerDBAccess_Runway servlet = new ServerDBAccess_Runway();
        RunwayPostData post = new RunwayPostData();
        post.RunwayId = DBAccess.getUUID();
        post.UserId = DBAccess.getUUID();
        post.CreateTime = post.ModifyTime = post.DeleteTime = "20000101000000";
        RunwayPostCommentData comment = new RunwayPostCommentData();
        comment.RunwayId = post.RunwayId;
        comment.UserId = post.UserId;
        comment.CommentTime = post.CreateTime;
        // While refusal is on, every call must return false. The finally turns refusal off even
        // when the assertion fails, so the rest of this test and later tests see a working server.
        StubServers.refuse("app-server.example", true);
        try {
            // || short-circuits, so the assertion holds only if every call returned false; the
            // first call that returns true ends the chain and fails it.
            assertFalse(servlet.WriteRunwayPost(post) || servlet.ModifyRunwayPost(post) || servlet.DeleteRunwayPost(post)
                    || servlet.WritePostComment(comment) || servlet.DeleteRunwayPostComment(post.RunwayId, post.CreateTime));
        } finally {
            StubServers.refuse("app-server.example", false);
        }
        // The post carries fresh UUIDs, so its owner's list holds exactly this one post.
        assertTrue(servlet.WriteRunwayPost(post));
        // The first argument is a timestamp later than the post's own, so the post falls within
        // the query's range.
        assertEquals(1, servlet.GetOwnerOldRunwayPostList("29990101000000", post.UserId, 1, 10).size());
        assertTrue(servlet.DeleteRunwayPost(post));
        assertTrue(servlet.GetOwnerOldRunwayPostList("29990101000000", post.UserId, 1, 10).isEmpty());
    }

    /** A gender update is stored; a user's outfit list holds outfits of either writer, runway details or not. */
    @Test
    public void userGenderAndOwnerOutfits() {
        AppRunner.start();
        GlobalAccessSingleton g = GlobalAccessSingleton.getInstance();
        String user = DBAccess.getUUID();
        Map<String, String> info = new HashMap<String, String>();
        info.put("UserGuid", user);
        info.put("Gender", "1");
        assertTrue(g.glAWSDBAccessUserInfo.UpdateUserInfo(info, "BonRack"));
        // The update's "Gender" entry is read back from the item's lowercase "gender" attribute,
        // as a string.
        assertEquals("1", g.glAWSDBAccessUserInfo.GetUserInfo(user).getItem().get("gender").getS());

        OutFitDBAccess.OutFitRecordItem runway = new OutFitDBAccess.OutFitRecordItem();
        runway.mUserUID = runway.mOwnerUID = user;
        runway.mOutfitUID = "A-" + DBAccess.getUUID();
        // The three item lists share one empty ArrayList, so the outfit holds no items.
        runway.mItemUIDArray = runway.mItemTypeArray = runway.mItemOwnerUIDArray = new ArrayList<String>();
        runway.mSource = 3;
        runway.mRunwayUID = DBAccess.getUUID();
        assertTrue(g.glAWSDBAccesssOutfit.StoreOutfit(runway));
        OutfitItemData synced = new OutfitItemData();
        synced.UserId = synced.OwnerId = user;
        synced.OutfitId = "B-" + DBAccess.getUUID();
        // This outfit is written through a different access object and data class but has the same
        // owner.
        assertTrue(g.glAWSDBAccess_Outfit.WriteOutfitData(synced));
        // Both outfits count, so the owner query finds outfits from either access object, with or
        // without runway fields.
        assertEquals(2, g.glAWSDBAccesssOutfit.QuertOutfitbyOwnerUID(user).size());
    }

    private static ClothItemData cloth() {
        ClothItemData item = new ClothItemData();
        // A fresh id on each call makes every write a new item.
        item.mUserId = item.mOwnerUID = DBAccess.getUUID();
        // The photo list holds the item's own id.
        item.mPhoto = new ArrayList<String>(Arrays.asList(item.mItemId));
        return item;
    }
}
