/*
 * Static entry points that move runway posts, comments and photos between a local database, a
 * server, DynamoDB and S3, each reached through a field of GlobalAccessSingleton. Storing a
 * comment goes local first, then DynamoDB, then the server, and stops at the first failure;
 * deleting follows the same order. The sync methods fetch lists from the server and copy into the
 * local database only the entries whose existence check reports them missing. ReadRunwayPhoto
 * layers a disk cache over S3 downloads, trying the thumbnail before the full size and saving
 * whatever it downloads under the size it came as.
 */
package com.zalratix.BonRack.Runway;

import Database.Data.RunwayPostCommentData;
import Database.Data.RunwayPostData;
import Database.DiskAccess;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zalratix.BonRack.GlobalAccessSingleton;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class RunwayDataManager {

    /**
     * Selector values for the two comment kinds; they are passed through to the local and server
     * access layers and tested by SyncRunwayCommentList.
     */
    public static final int CommentType_Bon = 0;
    public static final int CommentType_Comment = 1;
    public static final boolean IsNewData_true = true;
    public static final boolean IsNewData_false = false;

    // Store Data
    public static boolean StoreRunwayPostComment(RunwayPostCommentData CommentData)
    {
        // Each step runs only if every earlier step returned true, so a failed local write means
        // neither remote store is tried. A later failure leaves the copies already written in
        // place and makes the method return false.
        boolean IsStore;

        IsStore = WriteRunwayCommentToLocal(CommentData);
        if ( IsStore )
            IsStore = StoreRunwayPostCommentToDynamoDB(CommentData);
        if ( IsStore )
            IsStore = StoreRunwayPostCommentToServer(CommentData);

        return IsStore;
    }

    public static boolean DeleteRunwayPostComment(String RunwayId, String CommentTime, int CommentType)
    {
        boolean IsDelete;

        // Same short-circuit order as storing: local, then DynamoDB, then server. Only the local
        // delete takes the comment type; the remote deletes key on RunwayId and CommentTime alone.
        IsDelete = DeleteRunwayCommentToLocal(RunwayId, CommentTime, CommentType);
        if ( IsDelete )
            IsDelete = DeleteRunwayPostCommentToDynamoDB(RunwayId, CommentTime);
        if ( IsDelete )
            IsDelete = DeleteRunwayPostCommentFromServer(RunwayId, CommentTime);

        return IsDelete;
    }


    // Sync Data
    public static boolean SyncWriteOldRunwayPost(String QueryTime, int StartNo, int EndNo)
    {
        boolean IsSyncWrite = false;
        // StartNo and EndNo go to the server query unchanged; the fetched list then goes through
        // the same skip-if-present local write as every other post sync.
        ArrayList<RunwayPostData> RunwayPostArray = GetRunwayOldPostListFromServer(QueryTime, StartNo, EndNo);
        Log.d("BonRack", "RunwayDataManager::SyncWriteOldRunwayPost() size = " + RunwayPostArray.size() );
        IsSyncWrite = SyncWriteRunwayPost(RunwayPostArray);
        return IsSyncWrite;
    }

    public static boolean SyncWriteOldRunwayPost(String QueryTime, String UserId, int StartNo, int EndNo)
    {
        boolean IsSyncWrite = false;
        ArrayList<RunwayPostData> RunwayPostArray = GetUserRunwayOldPostListFromServer(QueryTime, UserId, StartNo, EndNo);
        Log.d("BonRack", "RunwayDataManager::SyncWriteOldRunwayPost() size = " + RunwayPostArray.size() );
        IsSyncWrite = SyncWriteRunwayPost(RunwayPostArray);

        return IsSyncWrite;
    }

    public static boolean SyncWriteNewRunwayPost(String QueryTime)
    {
        boolean IsSyncWrite = false;
        ArrayList<RunwayPostData> RunwayPostArray = GetRunwayNewPostListFromServer(QueryTime);
        IsSyncWrite = SyncWriteRunwayPost(RunwayPostArray);

        return IsSyncWrite;
    }

    public static boolean SyncWriteNewRunwayPost(String QueryTime, String UserId)
    {
        boolean IsSyncWrite = false;
        ArrayList<RunwayPostData> RunwayPostArray = GetUserNewRunwayPostListFromServer(QueryTime, UserId);
        IsSyncWrite = SyncWriteRunwayPost(RunwayPostArray);

        return IsSyncWrite;
    }

    private static boolean SyncWriteRunwayPost(ArrayList<RunwayPostData> RunwayPostArray)
    {
        // Starts true so an empty list counts as success; any failed local write turns it false,
        // but the loop keeps going and still tries the remaining posts.
        boolean IsSyncWrite = true;
        boolean IsWrite;

        for (int i = 0; i < RunwayPostArray.size(); i++)
        {
            RunwayPostData PostData = RunwayPostArray.get(i);
            // Posts already stored locally under the same RunwayId are skipped, so a post that is
            // cached is not written again by a later sync.
            boolean IsExist = GlobalAccessSingleton.getInstance().glLocalDBAccess_Runway.CheckPostExist(PostData.RunwayId);
            Log.d("BonRack", "RunwayDataManager::SyncWriteRunwayPost() IsExist = " + IsExist);
            if ( !IsExist )
            {
                IsWrite = WriteRunwayPostDataToLocal(PostData);
                if ( !IsWrite )
                    IsSyncWrite = false;
            }
        }

        return IsSyncWrite;
    }

    public static RunwayPostData GetRunwayPostData(String UserId, String RunwayId)
    {
        boolean IsExist = false;
        RunwayPostData PostData;
        // The post is fetched from DynamoDB and returned as fetched. It is cached locally only
        // when no local copy with this RunwayId exists, and the result of that write is not
        // checked.
        PostData = GetRunwayPostDataFromDynamoDB(UserId, RunwayId);
        IsExist = GlobalAccessSingleton.getInstance().glLocalDBAccess_Runway.CheckPostExist(RunwayId);
        if ( !IsExist) {
            WriteRunwayPostDataToLocal(PostData);
        }

        return PostData;
    }

    public static boolean SyncRunwayCommentList(String RunwayId, int CommentType)
    {
        Log.d("BonRack", "RunwayDataManager::SyncRunwayCommentList()");
        boolean IsSync = false;

        // Any type other than the two constants falls through and returns false without contacting
        // the server.
        if( CommentType == CommentType_Bon )
            IsSync = SyncRunwayBon(RunwayId);
        else if( CommentType == CommentType_Comment )
            IsSync = SyncRunwayComment(RunwayId);
        return IsSync;
    }

    public static boolean SyncRunwayComment(String RunwayId)
    {
        boolean IsSync = false;
        ArrayList<RunwayPostCommentData> CommentDataArrayFromServer = GetRunwayPostCommentListFromServer(RunwayId, CommentType_Comment);
        Log.d("BonRack", "RunwayDataManager::SyncRunwayComment(), Local Runway = " + RunwayId + ", Size = " + CommentDataArrayFromServer.size());
        RunwayPostCommentData CommentData;
        int i, Count;
        // Only comments whose RunwayId and CommentTime pair is absent locally are written. IsSync
        // ends as the result of the last write made, so it is false when the list is empty or when
        // every server comment was already present.
        for(i = 0; i < CommentDataArrayFromServer.size(); i++) {
            CommentData = CommentDataArrayFromServer.get(i);
            Count = CheckPostCommentExistFromLocal(CommentData.RunwayId, CommentData.CommentTime);
            if( Count == 0) {
                Log.d("BonRack", "RunwayDataManager::SyncRunwayComment(), CommentData = " + CommentData.RunwayId + ", CommentTime = " + CommentData.CommentTime);
                Log.d("BonRack", "RunwayDataManager::SyncRunwayComment(), Count = " + Count);
                IsSync = WriteRunwayCommentToLocal(CommentData);
            }
        }

        return IsSync;
    }

    public static boolean SyncRunwayBon(String RunwayId)
    {
        boolean IsSync = false;
        ArrayList<RunwayPostCommentData> CommentDataArrayFromServer = GetRunwayPostCommentListFromServer(RunwayId, CommentType_Bon);
        // The local list is read before any delete, so the first loop walks a snapshot of the
        // cached Bons.
        ArrayList<RunwayPostCommentData> CommentDataArrayFromLocal = GetRunwayCommentListFromLocal(RunwayId, CommentType_Bon);
        RunwayPostCommentData CommentData;

        int i, Count;

        // First pass deletes each cached Bon that the existence check still finds, clearing this
        // post's Bons so the second pass rebuilds them from the server list. The check is keyed on
        // RunwayId and CommentTime only, not on the type.
        for(i = 0; i < CommentDataArrayFromLocal.size(); i++){
            CommentData = CommentDataArrayFromLocal.get(i);
            Count = CheckPostCommentExistFromLocal(CommentData.RunwayId, CommentData.CommentTime);
            if( Count > 0){
                DeleteRunwayCommentToLocal(CommentData.RunwayId, CommentData.CommentTime, CommentType_Bon);
            }
        }

        // Second pass writes server Bons missing locally. As in SyncRunwayComment, the return
        // value is that of the last write, or false if none was made.
        for(i = 0; i < CommentDataArrayFromServer.size(); i++){
            CommentData = CommentDataArrayFromServer.get(i);
            Count = CheckPostCommentExistFromLocal(CommentData.RunwayId, CommentData.CommentTime);
            if( Count == 0) {
                IsSync = WriteRunwayCommentToLocal(CommentData);
            }
        }

        return IsSync;
    }


    // Local Data Access
    public static ArrayList<RunwayPostData> GetAvailableRunwayPostFromLocal()
    {
        return GlobalAccessSingleton.getInstance().glLocalDBAccess_Runway.GetAvailableRunwayPost();
    }

    public static ArrayList<RunwayPostData> GetAvailableUserRunwayPostFromLocal(String UserId)
    {
        return GlobalAccessSingleton.getInstance().glLocalDBAccess_Runway.GetAvailableUserRunwayPost(UserId);
    }

    public static boolean WriteRunwayPostDataToLocal(RunwayPostData PostData)
    {
        return GlobalAccessSingleton.getInstance().glLocalDBAccess_Runway.WriteRunwayPostData(PostData);
    }

    public static boolean WriteRunwayCommentToLocal(RunwayPostCommentData CommentData)
    {
        return GlobalAccessSingleton.getInstance().glLocalDBAccess_Runway.WritePostComment(CommentData);
    }

    public static boolean ModifyRunwayCommentToLocal(RunwayPostCommentData CommentData)
    {
        return GlobalAccessSingleton.getInstance().glLocalDBAccess_Runway.ModifyPostComment(CommentData);
    }

    public static boolean DeleteRunwayCommentToLocal(String RunwayId, String CommentTime, int CommentType)
    {
        return GlobalAccessSingleton.getInstance().glLocalDBAccess_Runway.DeletePostComment(RunwayId, CommentTime, CommentType);
    }

    public static ArrayList<RunwayPostCommentData> GetRunwayCommentListFromLocal(String RunwayId, int CommentType)
    {
        return GlobalAccessSingleton.getInstance().glLocalDBAccess_Runway.GetRunwayPostComment(RunwayId, CommentType);
    }

    /**
     * Returns a count rather than a boolean; the sync methods treat 0 as absent and any positive
     * value as present.
     */
    public static int CheckPostCommentExistFromLocal(String RunwayId, String CommentTime)
    {
        return GlobalAccessSingleton.getInstance().glLocalDBAccess_Runway.CheckPostCommentExist(RunwayId, CommentTime);
    }


    // Server Data Access
    public static boolean WriteRunwayPostDataToServer(RunwayPostData PostData)
    {
        return GlobalAccessSingleton.getInstance().glServerDBAccess_Runway.WriteRunwayPost(PostData);
    }

    public static ArrayList<RunwayPostData> GetRunwayOldPostListFromServer(String QueryTime, int StartNo, int EndNo)
    {
        return GlobalAccessSingleton.getInstance().glServerDBAccess_Runway.GetRunwayOldPostList(QueryTime, StartNo, EndNo);
    }

    public static ArrayList<RunwayPostData> GetUserRunwayOldPostListFromServer(String QueryTime, String UserId, int StartNo, int EndNo)
    {
        return GlobalAccessSingleton.getInstance().glServerDBAccess_Runway.GetOwnerOldRunwayPostList(QueryTime, UserId, StartNo, EndNo);
    }

    public static ArrayList<RunwayPostData> GetRunwayNewPostListFromServer(String QueryTime)
    {
        return GlobalAccessSingleton.getInstance().glServerDBAccess_Runway.GetRunwayNewPostList(QueryTime);
    }

    public static ArrayList<RunwayPostData> GetUserNewRunwayPostListFromServer(String QueryTime, String UserId)
    {
        return GlobalAccessSingleton.getInstance().glServerDBAccess_Runway.GetOwnerNewRunwayPostList(QueryTime, UserId);
    }


    public static boolean StoreRunwayPostCommentToServer(RunwayPostCommentData PostComment)
    {
        return GlobalAccessSingleton.getInstance().glServerDBAccess_Runway.WritePostComment(PostComment);
    }

    public static boolean DeleteRunwayPostCommentFromServer(String RunwayId, String CommentTime)
    {
        return GlobalAccessSingleton.getInstance().glServerDBAccess_Runway.DeleteRunwayPostComment(RunwayId, CommentTime);
    }

    public static String CheckRunwayPostBonFromServer(String RunwayId, String UserId)
    {
        return GlobalAccessSingleton.getInstance().glServerDBAccess_Runway.CheckPostBon(RunwayId, UserId);
    }

    public static int GetRunwayPostCommentCountFromServer(String RunwayId, int CommentType)
    {
        return GlobalAccessSingleton.getInstance().glServerDBAccess_Runway.GetPostCommentCount(RunwayId, CommentType);
    }


    public static ArrayList<RunwayPostCommentData> GetRunwayPostCommentListFromServer(String RunwayId, int CommentType)
    {
        return GlobalAccessSingleton.getInstance().glServerDBAccess_Runway.GetPostCommentList(RunwayId, CommentType);
    }


    // AWS Data Access
    public static boolean WriteRunwayPostDataToDynamoDB(RunwayPostData PostData)
    {
        return GlobalAccessSingleton.getInstance().glAWSDBAccess_Runway.WriteRunwayPost(PostData);
    }

    public static String GetRunwayPostDescribeFromDynamoDB(String UserId, String RunwayId)
    {
        return GlobalAccessSingleton.getInstance().glAWSDBAccess_Runway.GetRunwayPostDescribe(UserId,RunwayId);
    }

    public static RunwayPostData GetRunwayPostDataFromDynamoDB(String UserId, String RunwayId)
    {
        return GlobalAccessSingleton.getInstance().glAWSDBAccess_Runway.GetRunwayPostData(UserId, RunwayId);
    }

    public static boolean StoreRunwayPostCommentToDynamoDB(RunwayPostCommentData CommentData)
    {
        return GlobalAccessSingleton.getInstance().glAWSDBAccess_Runway.WriteRunwayPostComment(CommentData);
    }

    public static RunwayPostCommentData GetRunwayPostCommentFromDynamoDB(String RunwayId, String CommentTime)
    {
        return GlobalAccessSingleton.getInstance().glAWSDBAccess_Runway.GetRunwayCommentData(RunwayId, CommentTime);
    }

    public static boolean DeleteRunwayPostCommentToDynamoDB(String RunwayId, String CommentTime)
    {
        return GlobalAccessSingleton.getInstance().glAWSDBAccess_Runway.DeleteRunwayPostComment(RunwayId, CommentTime);
    }


    // Disk and AWS S3 Access
    public static Bitmap ReadRunwayPhoto(Context context, String PhotoId) {

        Log.d("BonRack", "RunwayDataManager::ReadRunwayPhoto()");

        // Lookup order is disk thumbnail, disk full size, S3 thumbnail, then S3 full size, and
        // each later source is tried only when the earlier ones gave null. For example, with
        // nothing cached and a thumbnail on S3, both disk reads give null, and the S3 thumbnail is
        // decoded, stored as ImageSize_Thumb and returned. The next call for the same id then
        // stops at the first disk read.
        Bitmap bitmap = ReadRunwayPhotoFromDisk(context, PhotoId, DiskAccess.ImageSize_Thumb);

        if ( bitmap == null ) {

            bitmap = ReadRunwayPhotoFromDisk(context, PhotoId, DiskAccess.ImageSize_Full);
        }

        if ( bitmap == null ) {

            bitmap = ReadRunwayPhotoFromS3(PhotoId, "Thumb");

            Log.d("BonRack", "RunwayDataManager::ReadRunwayPhoto() bitmap = " + bitmap);

            // A downloaded image is cached under the size it was fetched as, so a full-size
            // fallback lands in the Full slot and is found by the second disk read on later calls.
            if ( bitmap != null) {

                StoreRunwayPhotoToDisk(context, bitmap, PhotoId, DiskAccess.ImageSize_Thumb);
            }
            else {

                bitmap = ReadRunwayPhotoFromS3(PhotoId, "Full");

                if ( bitmap != null) {

                    StoreRunwayPhotoToDisk(context, bitmap, PhotoId, DiskAccess.ImageSize_Full);
                }

            }

        }

        // Null when none of the four sources produced a bitmap; the pager adapter passes that
        // result straight to setImageBitmap.
        return bitmap;
    }

    public static boolean StoreRunwayPhotoToDisk(Context context, Bitmap bmp, String PhotoId, int PicSize) {
        return GlobalAccessSingleton.getInstance().glDiskAccess.StoreRunwayPhotoImage(context, bmp, PhotoId, PicSize);
    }

    public static Bitmap ReadRunwayPhotoFromDisk(Context context, String PhotoId, int PicSize) {
        return GlobalAccessSingleton.getInstance().glDiskAccess.ReadRunwayPostPhoto(context, PhotoId, PicSize);
    }

    public static boolean StoreRunwayPhotoToS3(Context context, String PhotoId, int ImageSize) {

        // Base folder placed after the app file directory. For Full the path becomes the app dir
        // followed by /BonRack/Runway/Full/ and PhotoId plus .jpg, and Thumb uses Thumb/ instead.
        // Any other ImageSize keeps the bare relative prefix without the app directory.
        String RunwayhDir = "/BonRack/Runway/";

        if(ImageSize == DiskAccess.ImageSize_Full)
            RunwayhDir = GlobalAccessSingleton.getInstance().getAppFileDir(context) + RunwayhDir + "Full/";
        else if(ImageSize == DiskAccess.ImageSize_Thumb)
            RunwayhDir = GlobalAccessSingleton.getInstance().getAppFileDir(context) + RunwayhDir + "Thumb/";

        String StoreFileName = RunwayhDir + PhotoId + ".jpg";
        return GlobalAccessSingleton.getInstance().glAWSS3Accesss.UpdateRunwayPic(PhotoId, StoreFileName, ImageSize);
    }

    public static Bitmap ReadRunwayPhotoFromS3(String PhotoId, String PicSize) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        // The S3 access layer supplies the URL for the size label; the labels ReadRunwayPhoto
        // passes are "Thumb" and "Full".
        String BitmapUrl = GlobalAccessSingleton.getInstance().glAWSS3Accesss.GetRunwayPic(PhotoId, PicSize);

        try {

            URL url = new URL(BitmapUrl);
            connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();

            // decodeStream returns null when the bytes cannot be decoded, so a reachable URL
            // serving something other than an image still yields null and sends ReadRunwayPhoto on
            // to its next fallback.
            bitmap = BitmapFactory.decodeStream(input);
            input.close();

        } catch(IOException io_e) {

            // Connection and read failures, including a malformed URL, which is an IOException,
            // are logged, and the method returns null.
            io_e.printStackTrace();
            Log.e("BonRack", "RunwayDataManager::ReadRunwayPhotoFromS3(), IOException: " + io_e.getMessage() );
        } catch (OutOfMemoryError oom_e) {

            // An OutOfMemoryError while decoding is caught and logged, so the caller gets null
            // instead of the error.
            Log.e("BonRack", "RunwayDataManager::ReadRunwayPhotoFromS3(), OutOfMemoryError: " + oom_e.getMessage() );

        } finally {

            // The connection is let go whether the read succeeded or not.
            if (connection != null)
                connection.disconnect();
        }

        return bitmap;
    }

}
