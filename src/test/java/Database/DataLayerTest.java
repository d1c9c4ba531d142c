package Database;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalratix.BonRack.GlobalAccessSingleton;

import Database.AWSClass.AmazonClientManager;
import Database.AWSClass.AmazonClientManagerRunway;
import Database.Data.ClothItemData;
import Database.Data.FriendsData;
import Database.Data.OutfitItemData;
import Database.Data.RunwayPostCommentData;
import Database.Data.RunwayPostData;

import library.HttpRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's data-layer classes against the replacement servers: what they store comes back. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    // a fresh user per test: the servers keep their data for the whole run
    private final String user = DBAccess.getUUID();

    /** The client managers, as GlobalAccessSingleton.addAWSDBAccess makes them. */
    @Before
    public void prepare() {
        stubs.StubServers.start();
        GlobalAccessSingleton.getInstance().glClientManager = new AmazonClientManager(context.getSharedPreferences("com.zalratix.BonRack", 0));
        GlobalAccessSingleton.getInstance().glRunwayClientManager = new AmazonClientManagerRunway(context.getSharedPreferences("com.zalratix.BonRack.Runway", 0));
    }

    @Test
    public void servletsAnswerFromTheRowsTheyWereSent() {
        assertNull(HttpRequest.SendHttpResuest(HttpRequest.HttpGetStr, new HashMap<String, String>(), "http://backend.example/"));
        ServerDBAccess_Clothes clothes = new ServerDBAccess_Clothes();
        ClothItemData[] items = new ClothItemData[3];
        String[] types = {"tops", "pants", "dress"};
        for (int i = 0; i < 3; i++) {
            items[i] = cloth();
            items[i].mType = types[i];
            items[i].mCreateTime = items[i].mModifyTime = "2014010100000" + i;
            assertTrue(clothes.WriteClothItem(items[i]));
        }
        assertEquals("3", clothes.GetUserClothesCount(user));
        assertEquals("1", clothes.GetUserClothesTypeCount(user, "pants"));
        List<ClothItemData> created = clothes.GetUserSyncClothesList(user, 0, "20140101000000");
        assertEquals(2, created.size());
        assertEquals(Arrays.asList(items[1].mItemId), created.get(0).mPhoto);
        items[0].mModifyTime = "20140102000000";
        clothes.ModifyClothItem(items[0]);
        assertEquals(items[0].mItemId, clothes.GetUserSyncClothesList(user, 1, "20140101000002").get(0).mItemId);
        items[1].mDeleteTime = "20140103000000";
        clothes.DeleteClothItem(items[1]);
        assertEquals(items[1].mItemId, clothes.GetUserSyncClothesList(user, 2, "20140101000002").get(0).mItemId);
        assertEquals("2", clothes.GetUserClothesCount(user));

        ServerDBAccess_Friend friends = new ServerDBAccess_Friend();
        FriendsData friend = friend("0");
        friends.WriteFriendData(friend);
        friend.mStatus = "100";
        friends.ModifyFriendData(friend);
        assertTrue(friends.GetFriendList(user, 0).isEmpty());
        assertEquals(friend.mUID2, friends.GetFriendList(user, 100).get(0).mUID2);
        friends.DeleteFriendData(user, friend.mUID2);
        assertTrue(friends.GetFriendList(user, 100).isEmpty());

        ServerDBAccess_Outfit outfits = new ServerDBAccess_Outfit();
        OutfitItemData outfit = outfit();
        outfits.WriteOutfitItem(outfit);
        assertEquals("1", outfits.GetOutfitCount(user));
        assertEquals(outfit.ItemIdArray, outfits.GetUserSyncOutfitList(user, 0, "20131231000000").get(0).ItemIdArray);
        outfit.DeleteTime = "20140102000000";
        outfits.DeleteOutfitItem(outfit);
        assertEquals("0", outfits.GetOutfitCount(user));
        assertEquals(1, outfits.GetUserSyncOutfitList(user, 2, "20140101000000").size());

        // posts: newer than a time, or pages of older ones, newest first
        ServerDBAccess_Runway runway = new ServerDBAccess_Runway();
        String[] posts = new String[3];
        for (int i = 0; i < 3; i++) {
            RunwayPostData post = post("2014010100000" + i);
            posts[i] = post.RunwayId;
            runway.WriteRunwayPost(post);
        }
        assertEquals(Arrays.asList(posts[2], posts[1]), runwayIds(runway.GetOwnerNewRunwayPostList("20140101000000", user)));
        assertEquals(Arrays.asList(posts[1], posts[0]), runwayIds(runway.GetOwnerOldRunwayPostList("20140101000009", user, 2, 3)));
        assertTrue(runwayIds(runway.GetRunwayNewPostList("20140101000001")).contains(posts[2]));
        assertEquals(Arrays.asList(user), runway.GetOwnerNewRunwayPostList("20131231000000", user).get(0).PhotoIds);

        // bon (type 0) and text (type 1) comments
        runway.WritePostComment(comment(posts[0], "20140101000010", 0));
        runway.WritePostComment(comment(posts[0], "20140101000011", 1));
        assertEquals("20140101000010", runway.CheckPostBon(posts[0], user));
        assertEquals("0", runway.CheckPostBon(posts[1], user));
        assertEquals(1, runway.GetPostCommentCount(posts[0], 1));
        assertEquals("20140101000011", runway.GetPostCommentList(posts[0], 1).get(0).CommentTime);
        runway.DeleteRunwayPostComment(posts[0], "20140101000010");
        assertEquals("0", runway.CheckPostBon(posts[0], user));
        assertEquals(0, runway.GetPostCommentCount(posts[0], 0));
    }

    @Test
    public void dynamoDbKeepsItemsAndRefusesAnEmptyValue() {
        AWSDBAccess_Clothes closet = new AWSDBAccess_Clothes();
        ClothItemData item = cloth();
        item.mName = "Linen shirt";
        item.mGender = 1;
        item.mColor.add("9");
        assertTrue(closet.WriteClothItem(item));
        ClothItemData back = closet.GetClothItemData(item.mItemId, user);
        assertEquals("Linen shirt", back.mName);
        assertEquals(1, back.mGender);
        assertEquals(item.mColor, back.mColor);
        assertEquals(item.mPhoto, back.mPhoto);
        item.mName = null;
        assertFalse(closet.WriteClothItem(item));
        assertEquals("Linen shirt", closet.GetClothItemData(item.mItemId, user).mName);
        item.mName = "Silk shirt";
        item.mDeleteTime = "20140101000000";
        assertTrue(closet.ModifyClothItem(item));
        assertEquals("Silk shirt", closet.GetClothItemData(item.mItemId, user).mName);
        closet.DeleteClothItem(user, item.mItemId);
        assertNull(closet.GetClothItemData(item.mItemId, user));

        AWSDBAccess_Friend friends = new AWSDBAccess_Friend();
        FriendsData friend = friend("0");
        assertTrue(friends.WriteFriendData(friend));
        friend.mStatus = "100";
        assertTrue(friends.ModifyFriendData(friend));
        assertEquals("100", friends.GetFriendData(user, friend.mUID2).mStatus);
        friends.DeleteFriendData(user, friend.mUID2);
        assertNull(friends.GetFriendData(user, friend.mUID2).mUserId);

        AWSDBAccess_Outfit outfits = new AWSDBAccess_Outfit();
        OutfitItemData outfit = outfit();
        assertTrue(outfits.WriteOutfitData(outfit));
        outfit.OutfitTitle = "Weekend";
        assertTrue(outfits.ModifyOutfitData(outfit));
        OutfitItemData outfitBack = outfits.GetOutfitItemData(outfit.OutfitId, user);
        assertEquals("Weekend", outfitBack.OutfitTitle);
        assertEquals(outfit.ItemTypeArray, outfitBack.ItemTypeArray);

        AWSDBAccess_Runway runway = new AWSDBAccess_Runway();
        RunwayPostData post = post("20140101000000");
        post.RunwayDescribe = "First look";
        assertTrue(runway.WriteRunwayPost(post));
        assertEquals("First look", runway.GetRunwayPostDescribe(user, post.RunwayId));
        assertEquals(post.PhotoIds, runway.GetRunwayPostData(user, post.RunwayId).PhotoIds);
        RunwayPostCommentData comment = comment(post.RunwayId, "20140101000001", 1);
        comment.CommentText = "Nice";
        assertTrue(runway.WriteRunwayPostComment(comment));
        assertEquals("Nice", runway.GetRunwayCommentData(post.RunwayId, comment.CommentTime).CommentText);

        AWSDB_AccessUserInfo users = new AWSDB_AccessUserInfo();
        String facebookId = "fb" + user;
        users.creatAccoount_Facebook(user, facebookId, "Ann", "ann@example.com", true);
        Map<String, String> update = new HashMap<String, String>();
        update.put("UserGuid", user);
        update.put("Comments", "Hello");
        assertTrue(users.UpdateUserInfo(update, ""));
        ConfigAccess.BonRackUserConfiguration config = new ConfigAccess.BonRackUserConfiguration();
        config.mUserUID = user;
        assertTrue(users.checkExist(config));
        assertEquals("Ann", config.mName);
        assertEquals("Hello", config.mComments);
        config.mUserUID = null;
        assertTrue(users.checkExist_SocialID(facebookId, 1, config));
        assertEquals(user, config.mUserUID);
        assertEquals(facebookId, users.queryFacebookIDFromUID(user));

        // the second closet and outfit tables: string sets and OutfitType
        AWSDB_AccessClothes wardrobe = new AWSDB_AccessClothes();
        item.mColor = new ArrayList<String>(Arrays.asList("1", "9"));
        assertTrue(wardrobe.StoreUserItem(item, user));
        assertEquals(item.mColor, wardrobe.QueryUserItem(user, item.mItemId).mColor);
        AWSDB_AccessOutfit records = new AWSDB_AccessOutfit();
        OutFitDBAccess.OutFitRecordItem record = new OutFitDBAccess.OutFitRecordItem();
        record.mUserUID = record.mOwnerUID = DBAccess.getUUID();
        record.mOutfitUID = DBAccess.getUUID();
        record.mOutfitType = 2;
        record.mOutfitName = "Date";
        record.mTime = "20140101000000";
        record.mItemUIDArray = record.mItemOwnerUIDArray = record.mItemTypeArray = new ArrayList<String>();
        assertTrue(records.StoreOutfit(record));
        assertEquals("Date", records.QuertOutfitbyOwnerUID(record.mUserUID).get(0).mOutfitName);
    }

    @Test
    public void s3StoresFilesAndServesThemThroughPresignedUrls() throws Exception {
        File file = new File(context.getFilesDir(), "picture.png");
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(file.toPath(), picture);
        AWSS3_Access s3 = new AWSS3_Access();
        String item = DBAccess.getUUID();
        assertTrue(s3.UpdateClothesPic(user, item, file.getPath(), "Full"));
        assertArrayEquals(picture, get(s3.GetClosetPic(user, item, "Full")));
        assertNull(get(s3.GetClosetPic(user, item, "Thumb")));
        assertTrue(s3.UpdateRunwayPic(item, file.getPath(), 1));
        assertArrayEquals(picture, get(s3.GetRunwayPic(item, "Thumb")));
        assertTrue(s3.UpdateSocialUseerIconPic(user, file.getPath(), "Facebook"));
        Map<String, String> icon = s3.GetSocialUserIcon(user, "Facebook");
        assertEquals("image/png", icon.get("ContentType"));
        assertArrayEquals(picture, get(icon.get("SocialUserIcon_Link")));
        assertNull(s3.GetSocialUserIcon(user, "SinaWeibo"));
    }

    @Test
    public void tvmCredentialsAreKeptAndForgedOnesRefused() {
        SharedPreferences prefs = context.getSharedPreferences("com.zalratix.BonRack", 0);
        AmazonClientManager manager = GlobalAccessSingleton.getInstance().glClientManager;
        assertTrue(manager.validateCredentials().requestWasSuccessful());
        String token = prefs.getString("securityToken", null);
        assertTrue(manager.validateCredentials().requestWasSuccessful());
        assertEquals(token, prefs.getString("securityToken", null));
        AWSDBAccess_Clothes closet = new AWSDBAccess_Clothes();
        assertTrue(closet.WriteClothItem(cloth()));
        prefs.edit().putString("securityToken", "forged").commit();
        assertFalse(closet.WriteClothItem(cloth()));
        // once expired, new credentials are fetched
        prefs.edit().putLong("expiration", 0).commit();
        assertTrue(closet.WriteClothItem(cloth()));
        assertNotEquals(token, prefs.getString("securityToken", null));
    }

    private ClothItemData cloth() {
        ClothItemData item = new ClothItemData();
        item.mUserId = item.mOwnerUID = user;
        item.mPhoto = new ArrayList<String>(Arrays.asList(item.mItemId));
        return item;
    }

    private FriendsData friend(String status) {
        FriendsData friend = new FriendsData();
        friend.mUserId = user;
        friend.mUID2 = DBAccess.getUUID();
        friend.mStatus = status;
        friend.mActionDatetime = "20140101000000";
        return friend;
    }

    private OutfitItemData outfit() {
        OutfitItemData outfit = new OutfitItemData();
        outfit.UserId = outfit.OwnerId = user;
        outfit.OutfitId = DBAccess.getUUID();
        outfit.CreateTime = outfit.ModifyTime = "20140101000000";
        outfit.ItemIdArray = new ArrayList<String>(Arrays.asList("A", "B"));
        outfit.ItemOwnerIdArray = new ArrayList<String>(Arrays.asList(user, user));
        outfit.ItemTypeArray = new ArrayList<String>(Arrays.asList("0", "1"));
        return outfit;
    }

    private RunwayPostData post(String time) {
        RunwayPostData post = new RunwayPostData();
        post.RunwayId = DBAccess.getUUID();
        post.UserId = user;
        post.CreateTime = post.ModifyTime = time;
        post.PhotoIds.add(user);
        return post;
    }

    private RunwayPostCommentData comment(String runwayId, String time, int type) {
        RunwayPostCommentData comment = new RunwayPostCommentData();
        comment.RunwayId = runwayId;
        comment.UserId = user;
        comment.CommentTime = time;
        comment.CommentType = type;
        return comment;
    }

    private static List<String> runwayIds(List<RunwayPostData> posts) {
        List<String> ids = new ArrayList<String>();
        for (RunwayPostData post : posts)
            ids.add(post.RunwayId);
        return ids;
    }

    /** The body of a GET, or null when the server answers an error. */
    private static byte[] get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection.getResponseCode() != 200)
            return null;
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
