/*
 * Declares the clicks a runway post row reports, each by list position, with pager items also
 * giving the post's own row position.
 */
package com.zalratix.BonRack.Runway;

public class RunwayPostUIClickListener {
    public interface OnRunwayPostUIClickListener {
        void AuthorIconOnClick(int position);
        void ShareBtnOnClick(int position);
        void BonBtnOnClick(int position);
        void CommentOnClick(int position);
        void PhotoPagerItemOnClick(int MainPosition, int position);
        void ClothLinkPagerItemOnClick(int MainPosition, int position);
    }
}
