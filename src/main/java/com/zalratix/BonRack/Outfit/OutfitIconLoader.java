/*
 * Fetches one account icon on a worker thread and shows it in an ImageView. init stores the
 * context, user id and target view, then returns this same object to be wrapped in a Thread. run
 * syncs the server icon into local storage, reads the local copy back, and posts the view update
 * through the fragment's mUIHandler.
 */
package com.zalratix.BonRack.Outfit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zalratix.BonRack.Friends.AccountIconManager;

class OutfitIconLoader implements Runnable {

    final OutfitPickerFragment outerFragment;

    OutfitIconLoader (OutfitPickerFragment frg){
        outerFragment = frg;
        mContext = null;
        UID = null;
        iconView = null;
        icon = null;
    }

    Context mContext ;
    String UID ;
    ImageView iconView ;
    Drawable icon;

    @Override
    public void run (){

        //Request icon from server
        if ( AccountIconManager.syncServerBonRackIconToLocal(
                mContext, UID)){

            //If server is pulled, set Icon
            icon = AccountIconManager.getLocalIcon(mContext,
                    UID);

            if ( icon != null ){
                // The ImageView is changed only inside the posted runnable, so the change happens
                // on the handler's thread rather than on the worker thread.
                outerFragment.mUIHandler.post(new Runnable (){
                    @Override
                    public void run (){
                        iconView.setImageDrawable( icon );
                    }
                });

            }
        }

    }

    /**
     * Must be called before run, because the constructor leaves every field null.
     */
    public Runnable init (Context context, String UserGuid,
                          ImageView imageView){
        mContext = context;
        UID = UserGuid;
        iconView = imageView;
        return this;
    }

}
