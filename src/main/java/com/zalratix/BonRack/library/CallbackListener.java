/*
 * Declares callback interfaces only. They are nested in a class with no fields or methods, and
 * each one passes event data as strings or int positions to whoever implements it.
 */
package com.zalratix.BonRack.library;

import java.util.LinkedHashMap;

/**********************************************************************************
 * 該類別針對特定事件做 Callback
 *********************************************************************************/
public class CallbackListener
{
    /**
     * A closet reload carries no data. A closet selection carries cloth, owner and photo
     * identifiers, a title and the item's list position.
     */
    public interface ClosetCallbackListener
    {
        void ClosetReload();
        void ClosetSelect(String ClothId, String ClothUid, String PhotoId, String Title, int position);
    }
    
    /**
     * Outfit events mirror the closet ones, but a selection carries identifiers and a name and no
     * position.
     */
    public interface OutfitCallbackListener
    {
        void OutfitReload();
        void OutfitsSelect(String OutfitId, String OutfitUid, String OutfitName);
    }
    
    public interface RunwayCallbackListener
    {
        // 更新 Runway UI (加入 Local 資訊)
        void RunwayReload(boolean DynamoDBisEmpty, String Message); // DynamoDB 資料是否為空
    }
    
    /**
     * Each button callback gets the post or user id it concerns, while the old-data and link pager
     * calls carry nothing.
     */
    public interface RunwayPostCallbackListener
    {
        // 加入更多舊的 data
        void RunwayAddLoadOldData();
        // Bom Button
        void BomToggleBtnOnClick(String PostId);
        // Share Button
        void ShareBtnOnClick(String SharePostId, String PostPhotoId, String PostTitle);
        // Comment Button
        void CommentToggleBtnOnClick(String CommentPostId);
        // author icon
        void PostAuthorIconOnClick(String UserID);
        // link view pager
        void PostLinkPagerOnClick();
    }
    
    public interface ItemLinkSelectedCallbackListener
    {
        /**
         * The whole map is handed over, and a LinkedHashMap keeps the order its entries were put
         * in.
         */
        void ItemLinkSelected(LinkedHashMap<String, String> ItemLinks);
    }
 
    /**
     * Every friend-row action receives the friend's UID; only the row view click also gets the
     * name.
     */
    public interface FriendListCallbackListener
    {
        void ListViewFriendIconOnClick(String ViewFriendUID);
        void ListViewFriendViewOnClick(String ViewFriendUID, String ViewFriendName);
        void ListViewFriendClosetBtnOnClick(String ViewFriendUID);
        void ListViewFriendOutfitBtnOnClick(String ViewFriendUID);
        void ListViewFriendDeleteBtnOnClick(String ViewFriendUID);
    }
    
    public interface WeatherPagerCallbackListener
    {
        void DataViewOnClick(int WeatherPosition);
    }
    
    public interface OnOutfitItemViewClickListener
    {
        void TopClothOnClick(int TopClothPosition);
        void DressClothOnClick(int DressClothPosition);
        void BottomClothOnClick(int BottomClothPosition);
    }
    
    public interface PostLinkViewPageCallbackListener
    {
        /**
         * Both pager callbacks pass two indexes: the post's position in the list, then the page
         * within that post.
         */
        void PostLinkPageItemOnClickListener(int postPosition, int linkPosition);
    }
    
    public interface PostPhotoViewPageCallbackListener
    {
        void PostPhotoPageItemOnClickListener(int postPosition, int photoPosition);
    }
}
