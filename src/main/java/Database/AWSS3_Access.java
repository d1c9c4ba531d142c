/*
 * Stores PNG images in Amazon S3 and hands out presigned URLs for reading them back. Each method
 * builds an object key from a fixed prefix plus ids from the caller. It then either uploads a
 * local file under that key or asks the S3 client to sign a URL for it. Clothes, user icons,
 * social icons and outfit backgrounds live in the first bucket and use the client from
 * glClientManager. Runway photos live in the second bucket and use glRunwayClientManager.
 * Exceptions raised while opening, sending or signing become a logged false for uploads and a
 * logged null for URLs, so callers must check the result.
 */
package Database;

import android.util.Log;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.zalratix.BonRack.GlobalAccessSingleton;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps no mutable state, since every field is a constant string, so one instance can serve any
 * number of calls.
 */
public class AWSS3_Access
{
	// For TAG
    private final String TagName ="testBonRack";

    // For Bucket name
    private final String S3smimsBucket_1 ="example-bucket";
    /**
     * Only the runway methods use this bucket, and they always pair it with the client from
     * glRunwayClientManager.
     */
    private final String S3smimsBucket_2 ="example-bucket-runway";

    // For Bucket Object path
    private final String S3BonrackClothes_Path              = "bonrack/Wardrobe/";
    /**
     * Every key is a prefix plus ids, e.g. this prefix with user u1 and item i9 gives
     * bonrack/WardrobeThumb/u1/i9. The full and thumb versions share the same ids under different
     * prefixes.
     */
    private final String S3BonrackClothesThumb_Path         = "bonrack/WardrobeThumb/";
    private final String S3BonrackIcon_Path                 = "bonrack/Icon/";
    private final String S3BonrackOutfitBG_Path             = "bonrack/Outfit/";
    /**
     * Keys under the two social prefixes end with the platform's social id rather than a user
     * guid.
     */
    private final String S3BonrackFacebookIcon_Path         = "bonrack/FaceboookIcon/";
    private final String S3BonrackSinaWeiboIcon_Path        = "bonrack/SinaWeiboIcon/";
    /**
     * These two runway prefixes are used only with the second bucket.
     */
    private final String S3BonrackRunway_Path               = "bonrack/Runway/";
    private final String S3BonrackRunwayThumb_Path          = "bonrack/RunwayThumb/";

    /**
     * Holds nothing of its own; each call fetches its S3 client from GlobalAccessSingleton at the
     * moment it runs.
     */
    public AWSS3_Access()
    {

    }

    /**
     * Uploads the file at FilePath to prefix/UserGuid/ItemmId in the first bucket and returns true
     * once putObject returns. PicType must be exactly "Full" or "Thumb"; any other value leaves
     * the key empty while the upload is still attempted. A null PicType throws before any try
     * block is entered.
     */
    public Boolean UpdateClothesPic(String UserGuid, String ItemmId, String FilePath, String PicType)
    {
        String UpdateFilePath = "";
        if(PicType.equals("Full"))
            UpdateFilePath = S3BonrackClothes_Path + UserGuid + "/" + ItemmId;
        else if(PicType.equals("Thumb"))
            UpdateFilePath = S3BonrackClothesThumb_Path + UserGuid + "/" + ItemmId;


        Boolean Result = false;
        ObjectMetadata Metadata = new ObjectMetadata();
        // The stored content type is always image/png, whatever format the file really has.
        Metadata.setContentType("image/png");

        AmazonS3Client s3Client = GlobalAccessSingleton.getInstance().glClientManager.s3();


        // The outer try catches a failure to open the local file, and the inner try catches a
        // failure of the upload itself. The two log messages tell them apart, and both cases
        // return false.
        try {
            FileInputStream FileStream = new FileInputStream(FilePath);
            try {
                PutObjectRequest Request = new PutObjectRequest(S3smimsBucket_1, UpdateFilePath, FileStream, Metadata);
                s3Client.putObject(Request);
                Result = true;
            } catch(Exception e) {
                e.printStackTrace();
                Log.e("BonRack","AWSS3_Access::UpdateClothesPic exception: " + e.getMessage());
                Result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BonRack","AWSS3_Access::UpdateClothesPic FileInputStream exception: " + e.getMessage());
            Result = false;
        }

        return Result;
    }

    /**
     * Uploads to bonrack/Icon/UserGuid, which replaces any earlier icon stored under the same key.
     * Errors are handled in the same two-step way as in UpdateClothesPic.
     */
    public Boolean UpdateUseerIconPic(String UserGuid, String FilePath)
    {
        String UserIcon_Path     = S3BonrackIcon_Path + UserGuid;
        Boolean Result = false;
        ObjectMetadata Metadata = new ObjectMetadata();
        Metadata.setContentType("image/png");

        AmazonS3Client s3Client = GlobalAccessSingleton.getInstance().glClientManager.s3();


        try {
            FileInputStream FileStream = new FileInputStream(FilePath);
            try {
                PutObjectRequest Request = new PutObjectRequest(S3smimsBucket_1, UserIcon_Path, FileStream, Metadata);
                s3Client.putObject(Request);
                Result = true;
            } catch(Exception e) {
                e.printStackTrace();
                Log.e("BonRack","AWSS3_Access::UpdateUseerIconPic exception: " + e.getMessage());
                Result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BonRack","AWSS3_Access::UpdateUseerIconPic FileInputStream exception: " + e.getMessage());
            Result = false;
        }

        return Result;
    }

    /**
     * Platfrom picks the prefix by exact, case-sensitive match on "Facebook" or "SinaWeibo", and
     * any other value leaves the key empty. GetSocialUserIcon finds the image only when given the
     * same social id and platform string.
     */
    public Boolean UpdateSocialUseerIconPic(String SoicalId, String FilePath, String Platfrom)
    {
        String SocialIcon_Path  = "";

        if(Platfrom.equals("Facebook"))
            SocialIcon_Path   = S3BonrackFacebookIcon_Path + SoicalId;
        else if(Platfrom.equals("SinaWeibo"))
            SocialIcon_Path   = S3BonrackSinaWeiboIcon_Path + SoicalId;

        Boolean Result = false;
        ObjectMetadata Metadata = new ObjectMetadata();
        Metadata.setContentType("image/png");

        AmazonS3Client s3Client = GlobalAccessSingleton.getInstance().glClientManager.s3();


        try {
            FileInputStream FileStream = new FileInputStream(FilePath);
            try {
                PutObjectRequest Request = new PutObjectRequest(S3smimsBucket_1, SocialIcon_Path, FileStream, Metadata);
                s3Client.putObject(Request);
                Result = true;
            } catch(Exception e) {
                e.printStackTrace();
                Log.e("BonRack","AWSS3_Access::UpdateSocialUseerIconPic exception: " + e.getMessage());
                Result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BonRack","AWSS3_Access::UpdateSocialUseerIconPic FileInputStream exception: " + e.getMessage());
            Result = false;
        }

        return Result;
    }

    /**
     * ImageSize 0 writes the full photo and 1 the thumbnail. For example, guid r7 with 1 gives
     * bonrack/RunwayThumb/r7 in the second bucket, and any other size leaves the key empty.
     */
    public Boolean UpdateRunwayPic(String RunwayPhotoGuid, String FilePath, int ImageSize)
    {
        String UpdateFilePath = "";
        if(ImageSize == 0)
            UpdateFilePath = S3BonrackRunway_Path + RunwayPhotoGuid;
        else if(ImageSize == 1)
            UpdateFilePath = S3BonrackRunwayThumb_Path + RunwayPhotoGuid;
        Log.d("BonRack","AWSS3_Access::UpdateRunwayPicImage UpdateFilePath = " + UpdateFilePath);

        Boolean Result = false;
        ObjectMetadata Metadata = new ObjectMetadata();
        Metadata.setContentType("image/png");

        // Uses the runway client to match S3smimsBucket_2 in the request below.
        AmazonS3Client s3Client = GlobalAccessSingleton.getInstance().glRunwayClientManager.s3();

        // Unlike the other uploads, a single try covers both opening the file and sending it, so
        // both failures log the same FileInputStream message.
        try {
            FileInputStream FileStream = new FileInputStream(FilePath);
            PutObjectRequest Request = new PutObjectRequest(S3smimsBucket_2, UpdateFilePath, FileStream, Metadata);
            s3Client.putObject(Request);
            Result = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BonRack","AWSS3_Access::UpdateRunwayPic FileInputStream exception: " + e.getMessage());
            Result = false;
        }

        return Result;
    }

    /**
     * Returns a presigned URL for a clothes image without checking that the object exists. Signing
     * happens in the SDK without a request to S3, so a missing object only shows up when the URL
     * is fetched. No expiration is set, so the SDK default applies. A ClosetPhotoSize other than
     * "Full" or "Thumb" leaves the key null.
     */
    public String GetClosetPic(String UserGuid, String ItemGuid, String ClosetPhotoSize)
    {
        String ClosetPic_Url = null;
        String Closet_Path      = null;

        if(ClosetPhotoSize.equals("Full"))
            Closet_Path = S3BonrackClothes_Path + UserGuid + "/" + ItemGuid;
        else if(ClosetPhotoSize.equals("Thumb"))
            Closet_Path = S3BonrackClothesThumb_Path + UserGuid + "/" + ItemGuid;

        AmazonS3Client s3Client = GlobalAccessSingleton.getInstance().glClientManager.s3();
        try {
            GeneratePresignedUrlRequest Pic_Request = new GeneratePresignedUrlRequest(
                    S3smimsBucket_1, Closet_Path);
            ClosetPic_Url   = s3Client.generatePresignedUrl(Pic_Request).toString();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TagName,"AWSS3_Access::GetClosetPic() exception: " + e.getMessage());
        }

        return ClosetPic_Url;
    }

    /**
     * Signs a URL for bonrack/Icon/UserGuid, the same key UpdateUseerIconPic writes. It returns
     * null only if creating the request or signing throws.
     */
    public String GetUserIcon(String UserGuid)
    {
        String UserIcon_Path = S3BonrackIcon_Path + UserGuid;
        String icon_Url = null;

        AmazonS3Client s3Client = GlobalAccessSingleton.getInstance().glClientManager.s3();

        try
        {
            GeneratePresignedUrlRequest UrlRequest = new GeneratePresignedUrlRequest(
                    S3smimsBucket_1, UserIcon_Path);

            icon_Url = s3Client.generatePresignedUrl(UrlRequest).toString();

        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e("BonRack","AWSS3_Access::GetUserIcon(), exception: " + e.getMessage());
        }

        return icon_Url;
    }

    /**
     * Unlike the other getters, this one first fetches the object with getObject, so a missing key
     * or a failed request throws and the method returns null instead of a map. On success the map
     * has two entries: ContentType, taken from the stored metadata, and SocialUserIcon_Link, a
     * presigned URL for the same key.
     */
    public Map<String,String> GetSocialUserIcon(String SoicalId, String Platform)
    {
        Map<String,String> map = null;

        String SocialIcon_Path = "";

        if(Platform.equals("Facebook"))
            SocialIcon_Path   = S3BonrackFacebookIcon_Path + SoicalId;
        else if(Platform.equals("SinaWeibo"))
            SocialIcon_Path   = S3BonrackSinaWeiboIcon_Path + SoicalId;


        AmazonS3Client s3Client = GlobalAccessSingleton.getInstance().glClientManager.s3();

        try
        {
            S3Object s3object = s3Client.getObject(new GetObjectRequest(S3smimsBucket_1, SocialIcon_Path));
            GeneratePresignedUrlRequest UrlRequest = new GeneratePresignedUrlRequest(
                    S3smimsBucket_1, SocialIcon_Path);

            String ContentType = s3object.getObjectMetadata().getContentType();

            String SocialUserIcon_Url = s3Client.generatePresignedUrl(UrlRequest).toString();


            map = new HashMap<String,String>();
            map.put("ContentType", ContentType);
            map.put("SocialUserIcon_Link", SocialUserIcon_Url);
            // Only the metadata is read: the content stream goes back to the connection pool.
            s3object.close();

        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e(TagName,"AWSS3_Access::GetSocialUserIcon()," + "exception: " + e.getMessage());
        }

        return map;
    }

    /**
     * "Full" and "Thumb" map to the same keys that UpdateRunwayPic writes for ImageSize 0 and 1,
     * so callers pass a string here but an int there. Any other value leaves the key null.
     */
    public String GetRunwayPic(String RunwayPhotoGuid, String PhotoSize)
    {
        String Runway_Path = null;

        if(PhotoSize.equals("Full"))
            Runway_Path = S3BonrackRunway_Path + RunwayPhotoGuid;
        else if(PhotoSize.equals("Thumb"))
            Runway_Path = S3BonrackRunwayThumb_Path + RunwayPhotoGuid;

        String RunwayPic_Url = null;

        AmazonS3Client s3Client = GlobalAccessSingleton.getInstance().glRunwayClientManager.s3();

        try
        {
            GeneratePresignedUrlRequest Pic_Request = new GeneratePresignedUrlRequest(
                    S3smimsBucket_2, Runway_Path);

            RunwayPic_Url = s3Client.generatePresignedUrl(Pic_Request).toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e("testBonRack","AWSS3_Access::GetSocialUserIcon(),GetRunwayPic: " + e.getMessage());
        }

        return RunwayPic_Url;
    }

    /**
     * PictName is appended to bonrack/Outfit/ as given. No method in this class writes under that
     * prefix, and the URL is signed without checking that the object exists.
     */
    public String GetOutfitListBackground(String PictName)
    {
        String OutfitListBG_Path = S3BonrackOutfitBG_Path + PictName;

        String bg_Url = null;

        AmazonS3Client s3Client = GlobalAccessSingleton.getInstance().glClientManager.s3();

        try
        {
            GeneratePresignedUrlRequest UrlRequest = new GeneratePresignedUrlRequest(
                    S3smimsBucket_1, OutfitListBG_Path);

            bg_Url = s3Client.generatePresignedUrl(UrlRequest).toString();

        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e("BonRack","AWSS3_Access::GetUserIcon(), exception: " + e.getMessage());
        }

        return bg_Url;
    }

}
