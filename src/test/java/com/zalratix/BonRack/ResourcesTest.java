/*
 * Inflates every layout named in LAYOUTS and checks that each listed view id resolves, from that
 * layout's root, to a view of the listed class. Each entry is a space-separated string whose first
 * token is the layout name and whose remaining tokens are lookups; shared groups of lookups are
 * built from string fragments, with under() prefixing them with a parent id. The test splits each
 * entry into tokens and resolves names to resource ints through res(). It walks slash paths with
 * findViewById and maps simple class names to classes through type(), which tries each prefix in
 * PACKAGES in turn.
 */
package com.zalratix.BonRack;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertTrue;

/** Every layout the code names inflates, holding the ids the code looks up with the types it casts to. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /**
     * Top bar views shared by many layouts; the trailing space keeps the last token apart from
     * whatever is concatenated after it, as in the other fragments.
     */
    private static final String TOP4 = "topbar_leftbtn:Button topbar_rightbtn_1:Button topbar_label:TextView topbar_icon:ImageView ";
    /**
     * Layouts built from TOP4 instead of TOP are not checked for topbar_rightbtn_2.
     */
    private static final String TOP = TOP4 + "topbar_rightbtn_2:Button ";
    /**
     * The slash paths make each radio button be searched for inside the view found as
     * main_radiogroup, not anywhere in the layout.
     */
    private static final String TABS = "main_radiogroup:RadioGroup main_radiogroup/RadioBtnRunway:RadioButton main_radiogroup/RadioBtnCloset:RadioButton "
            + "main_radiogroup/RadioBtnOutfit:RadioButton main_radiogroup/RadioBtnFriends:RadioButton main_radiogroup/RadioBtnMore:RadioButton ";
    private static final String TYPE3 = "clothtype_selectareaframe:FrameLayout clothtype_top:ImageButton clothtype_pant:ImageButton clothtype_dress:ImageButton ";
    /**
     * TYPES adds the menu button and the select-area view to the three cloth-type buttons of
     * TYPE3.
     */
    private static final String TYPES = TYPE3 + "clothtype_menubtn:ImageButton clothtype_selectarea:View ";
    /**
     * Unlike the other fragments these end without a space, because they are only meant to pass
     * through under(), which adds its own trailing space; a trailing space here would make the
     * replace in under() emit an extra token holding only the parent prefix.
     */
    private static final String ICON_TEXT = "imageViewIcon:ImageView imageViewIcon_editicon:ImageView textViewText:TextView";
    private static final String TEXT_TEXT = "textViewItemText:TextView textViewBottomText:TextView imageViewItem_editicon:ImageView";
    /**
     * menutablerow is listed as backgroundframe/menutablerow, so the row must sit under
     * backgroundframe.
     */
    private static final String POPUP = "backgroundframe:FrameLayout menutablelayout:TableLayout backgroundView:View backgroundframe/menutablerow:TableRow ";

    // layout, then id:Class (parent/id: found under parent; ".": the root)
    private static final String[] LAYOUTS = {
        "main mainlinearlayout:LinearLayout fragment_area:ViewGroup",
        "frg_more " + TOP + TABS + "listView1:ListView",
        "optionsview options_TableView:TableLayout options_textView1:TextView",
        "frg_pickcloset " + TOP + TYPES + "listview:ListView",
        "frg_pickcloset_header .:TextView",
        "friendview friend_name_textview:TextView friend_badge_textview:TextView friend_icon_image:ImageView",
        "frg_closet " + TOP4 + TABS + TYPES + "gridview:GridView",
        "frg_closet_infoview " + TOP4 + POPUP + "ClothInfo_ClothGridView:ClothGridView imageViewOwnerIcon:RoundedImageView "
            + "textViewItemName:TextView textViewItemBrand:TextView textViewOwnerComments:TextView textViewItemMaterial:TextView "
            + "imageViewItemName_editicon:ImageView imageViewItemBrand_editicon:ImageView imageViewOwnerComments_editicon:ImageView "
            + "imageViewItemMaterial_editicon:ImageView tableRowTop:TableRow tableRowOwnerComments:TableRow tablerowItemMaterial:TableRow "
            + "tableItemColors:TableLayout tableRowClothImage:TableRow textViewItemColors:TextView "
            + under("iconAndtext_ItemType", ICON_TEXT) + under("iconAndtext_ItemGender", ICON_TEXT) + under("iconAndtext_ItemLink", ICON_TEXT)
            + under("textAndtext_ItemSize", TEXT_TEXT) + under("textAndtext_ItemPrice", TEXT_TEXT),
        "clothinfo_popupmenu_item imageViewItem:ImageView textViewItem:TextView",
        "clothinfo_colors_row .:TableRow textViewItemColors:TextView",
        "clothinfo_spacing_row .:TableRow",
        "clothinfo_colors_item textViewItemText:TextView imageViewselectedicon:ImageView",
        "frg_closet_infoview_page_webview " + TOP + "browser:WebView",
        "frg_closet_createitem_adjustphoto " + TOP + TYPES + "imageZoomBackgroundView:ImageView imageZoomView:ImageView leftbtn:ImageButton "
            + "rightbtn:ImageButton outline:ImageView",
        "frg_closet_createitem_grabcut " + TOP + "BackgroundView:ImageView imageBackgroundFrame:ImageView imageGrabcut:ImageView "
            + "imageDrawGesture:ImageView BackOrigbtn:ImageButton Eraserbtn:ImageButton Pinbtn:ImageButton Undobtn:ImageButton "
            + "Infobtn:ImageButton InfoBlockView:FrameLayout saveingFrameLayout:FrameLayout loadingTextView:TextView",
        "frg_outfit_listview " + TOP4 + POPUP + "outfit_item_listview:ListView outfit_info_layout:FrameLayout OutfitList_OutfitView:OutfitGridView "
            + "OutfitList_OutfitShowLayout:FrameLayout outfit_simpleinfo_layout:FrameLayout outfit_simpleinfo_style:TextView "
            + "outfit_simpleinfo_situation:TextView cloth_info_usericon:RoundedImageView cloth_info_title_layout:FrameLayout "
            + "cloth_info_title_lanel:TextView cloth_info_title_editicon:ImageView coloth_info_describe_layout:FrameLayout "
            + "coloth_info_describe_lanel:TextView coloth_info_editicon:ImageView cloth_info_type_icon:ImageView cloth_info_type_text:TextView "
            + "cloth_info_type_icon_editicon:ImageView cloth_info_gender_icon:ImageView cloth_info_gender_text:TextView "
            + "cloth_info_gender_icon_editicon:ImageView cloth_info_style_Table:TableLayout cloth_info_Situation_Table:TableLayout",
        "item_info_tab textViewItemText:TextView imageViewdeleteicon:ImageView",
        "frg_outfit_recom " + TOP + TABS + "frg_recom_Outfit_pager:ViewPager RecomOutfit_area:FrameLayout outfit_recom_ProgressBar:ProgressBar "
            + "outfit_recon_plus:LinearLayout OutfitRecommend_OutfitView:OutfitGridView outfit_recom_weathericon:TextView "
            + "outfit_recom_nowcity:TextView outfit_recom_nowtemp:TextView outfit_recom_nowdate:TextView "
            + "outfit_recom_luckycolor_index:TextView frg_recom_Outfit_bracground:ImageView",
        "frg_outfit_recom_weather_info outfit_recom_weather_icon:TextView outfit_recom_weather_temp:TextView outfit_recom_weather_data:TextView",
        "frg_tryoutfit " + TOP + TYPE3 + "Layout_TryOutfit:FrameLayout AddOutfitBtn_Layout:LinearLayout Btn_ClothTypeMenu:ImageButton "
            + "GridView_ClothesSelect:GridView OutfitGridView_TryOutfit:OutfitGridView",
        "frg_friends " + TOP4 + TABS + "list_view_title:TextView pulllist:ListView FriendListEdit_RadioGroup:RadioGroup swipe_container:SwipeRefreshLayout",
        "frg_runway " + TOP4 + TABS + "RunwayPost_SwipeRefreshLayout:SwipeRefreshLayout RunwayPost_GridView:GridView",
        "view_grid_rumway RunwayPost_header_AuthorIcon:CustomUserLayout RunwayPost_header_AuthorName:TextView "
            + "RunwayPost_header_PostDescription:TextView RunwayPost_header_PostTime:TextView RunwayPost_header_ShareBtn:ImageButton "
            + "RunwayPost_body_PhotoViewPage:ViewPager RunwayPost_footer_BonBtn:ToggleButton RunwayPost_footer_BonText:TextView "
            + "RunwayPost_footer_CommentBtn:ToggleButton RunwayPost_footer_CommentText:TextView RunwayPost_footer_ClotLiInkViewPage:ViewPager",
        "frg_runway_body_page runway_body_page:ImageView",
        "runway_body_link RunwayPostLink_ClothView:ClothGridView",
        "frg_runway_comment comment_enter_send_btn:Button comment_enter_edit_text:EditText runway_comment_backbtn:ImageView "
            + "runway_comment_listview:ListView",
        "frg_runway_link runway_link_backbtn:ImageView runway_link_listview:ListView",
        "frg_runway_new_post " + TOP + "runway_header_icon:ImageView runway_header_username:TextView runway_header_time:TextView "
            + "runway_header_comment_enter_textview:TextView frg_runway_new_post_photoviewpage:ViewPager "
            + "frg_runway_new_post_linkviewpage:ViewPager frg_runway_new_post_send_btn:Button uploadingFrameLayout:FrameLayout",
        "frg_runway_new_post_photo",
        "frg_runway_new_post_link",
        "frg_runway_new_post_photo_added runway_photo_added:ImageView runway_photo_delete:ImageView",
        "frg_runway_photos RunwayPhoto_backbtn:ImageView RunwayPhoto_PhotoViewPage:ViewPager RunwayPhoto_ClotLiInkViewPage:ViewPager",
        "frg_runway_user RunwayUser_backbtn:ImageButton viewusercloset_btn:ImageButton RunwayPost_SwipeRefreshLayout:SwipeRefreshLayout "
            + "RunwayUser_GridView:GridView bonrack_user_icon:CustomUserLayout UserName:TextView UserComments:TextView ItemCount:TextView "
            + "TopsCount:TextView PantsCount:TextView DressCount:TextView",
        "view_grid_cloth ClothView_FlagImage:ImageView ClothView_ImageView:ImageView ClothView_ProgressBar:ProgressBar ClothView_DeleteBtn:Button",
        "view_list_cloth RunwayPostLink_ClothView:ClothGridView RunwayPostLink_Brand:TextView RunwayPostLink_Price:TextView RunwayPostLink_Title:TextView",
        "view_list_friend friend_info_CustomUserLayout:CustomUserLayout friend_info_TextInfoLayout:LinearLayout friend_info_BtnsLayout:LinearLayout "
            + "friend_info_NameTextView:TextView friend_info_ClosetCount:TextView friend_info_OutfitCount:TextView friend_info_ClosetBtn:Button "
            + "friend_info_OutfitBtn:Button friend_info_DeleteBtn:Button",
        "view_grid_outfit Outfit_Tops_ClothView:ClothGridView Outfit_Pants_ClothView:ClothGridView Outfit_Dress_ClothView:ClothGridView "
            + "OutfitView_ProgressBar:ProgressBar",
        "view_list_comment Comment_UserIcon:CustomUserLayout Comment_UserName:TextView Comment_Context:TextView Comment_CommentTime:TextView",
        "frg_more_about " + TOP + "aboutbonrack_icon:ImageView aboutbonrack_version:TextView",
        "frg_more_account " + TOP + "fb_user_icon:ImageView fb_user_name:TextView fb_connect_btn:Button bonrack_user_icon:ImageView "
            + "UserName:TextView UserComments:TextView pen_user_icon:ImageView pen_UserName:ImageView pen_UserComments:ImageView "
            + "Notification_weekly_togglebutton:ToggleButton Notification_daily_togglebutton:ToggleButton "
            + "Notification_runway_togglebutton:ToggleButton Notification_closet_togglebutton:ToggleButton "
            + "Notification_friendinvite_togglebutton:ToggleButton Notification_messagechat_togglebutton:ToggleButton",
        "frg_more_textview " + TOP + "txtRawResource:TextView",
    };
    /**
     * Prefixes are tried in order and the first that loads a class wins, so "View" falls through
     * android.widget. to android.view.View. "ViewPager" resolves under android.support.v4.view.
     * and "SwipeRefreshLayout" under android.support.v4.widget.
     */
    private static final String[] PACKAGES = {"android.widget.", "android.view.", "android.webkit.", "android.support.v4.view.",
            "android.support.v4.widget.", "com.zalratix.BonRack.widget.", "widget."};

    @Test
    public void everyLayoutInflatesWithTheLookedUpViews() throws Exception {
        // setup() runs the activity through its start-up lifecycle, so it serves as a themed
        // Context for inflating every layout.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String entry : LAYOUTS) {
            // trim() drops the trailing space left by the fragments, and " +" collapses any run of
            // spaces, so no empty token becomes a lookup. An entry with only a layout name, such
            // as "frg_runway_new_post_photo", yields one part and is checked only for inflating.
            String[] parts = entry.trim().split(" +");
            // The FrameLayout parent gives the root's layout attributes a parent to be resolved
            // against, while attachToRoot false makes inflate return the layout's own root, which
            // is what "." lookups check.
            View root = LayoutInflater.from(activity).inflate(res("layout", parts[0]), new FrameLayout(activity), false);
            // Index 0 is the layout name, so only the tokens after it are lookups.
            for (String look : Arrays.copyOfRange(parts, 1, parts.length)) {
                // idType[0] is the id path and idType[1] the simple class name; a token without a
                // colon would throw ArrayIndexOutOfBoundsException here.
                String[] idType = look.split(":");
                View view = root;
                // Each path segment searches under the view found by the previous one. For
                // example, "main_radiogroup/RadioBtnRunway" first finds the group from the root
                // and then the button within it. If a middle segment finds nothing, the next
                // findViewById call on null throws NullPointerException instead of reaching the
                // assertion.
                for (String id : idType[0].split("/"))
                    view = id.equals(".") ? view : view.findViewById(res("id", id));
                // isInstance is false for null, so a missing final id fails with a message like
                // "frg_more listView1:ListView". Subclasses of the listed class pass.
                assertTrue(parts[0] + " " + look, type(idType[1]).isInstance(view));
            }
        }
    }

    /** The LinearLayout parent and the views the code finds under it. */
    private static String under(String parent, String looks) {
        // Worked example: under("p", "a:X b:Y") gives "p:LinearLayout p/a:X p/b:Y ". The first
        // lookup gets the prefix from the explicit concatenation, and every later one gets it from
        // the replace that follows each space.
        return parent + ":LinearLayout " + parent + "/" + looks.replace(" ", " " + parent + "/") + " ";
    }

    private static int res(String kind, String name) throws Exception {
        // Loads the generated nested class, R$layout or R$id, and reads the static int field with
        // that name, hence the null receiver. A name with no resource throws NoSuchFieldException,
        // which fails the test as an error.
        return Class.forName("com.zalratix.BonRack.R$" + kind).getField(name).getInt(null);
    }

    /**
     * Resolves a simple class name against PACKAGES; a ClassNotFoundException from one prefix only
     * moves the search on to the next.
     */
    private static Class<?> type(String simpleName) {
        for (String p : PACKAGES) {
            try {
                return Class.forName(p + simpleName);
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        // Reached only when no prefix yields a loadable class, which turns a misspelled or unknown
        // class name into a test failure.
        throw new AssertionError("no class " + simpleName);
    }
}
