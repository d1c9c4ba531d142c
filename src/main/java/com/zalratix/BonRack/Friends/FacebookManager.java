/*
 * Wraps Facebook SDK calls made on behalf of one Activity: an app-request dialog to a single
 * friend, a direct Graph post to "me/feed", a feed dialog, and a static helper that seeds the
 * account icon from a Facebook bitmap. The publishing methods first check that the active
 * session's permissions include "publish_actions". If they don't, the methods set
 * pendingPublishReauthorization and ask for publish permission. publishFeed then returns false so
 * the caller can retry once permission is granted, while publishFeedDialog goes on to show its
 * dialog in the same call. The outcome of an asynchronous post arrives in a callback that only
 * logs or shows a toast.
 */
package com.zalratix.BonRack.Friends;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;
import com.zalratix.BonRack.GlobalAccessSingleton;
import com.zalratix.BonRack.R;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookManager {
	
	/**
	 * This Activity supplies string resources and hosts the dialogs, permission requests and
	 * toasts.
	 */
	Activity mainActivity;
	
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	/**
	 * Set to true whenever a publish-permission request is issued.
	 */
	private boolean pendingPublishReauthorization = false;
	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	
	public FacebookManager(Activity activity)
	{
		mainActivity = activity; 
	}
	
	/**
	 * Returns true as soon as the dialog is shown, whatever the user then does. The completion
	 * listener is empty, so neither the send nor a cancel is reported back.
	 */
	public boolean sendAppRequest(String FBid){
		
        Bundle params = new Bundle();
        params.putString("title", mainActivity.getString(R.string.BonRackRequest)); 
        params.putString("message", mainActivity.getString(R.string.ShareMyCloset));
        params.putString("to", FBid);

        WebDialog requestsDialog = (
            new WebDialog.RequestsDialogBuilder(mainActivity,
                Session.getActiveSession(),
                params))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                    public void onComplete(Bundle values, FacebookException error) {

                  }

                })
                .build();
        	requestsDialog.show();           
        return true;
	}
	
	/**
	 * Returns false only when a permission request was just issued. It returns true otherwise,
	 * including when there is no active session and nothing was posted.
	 */
	public boolean publishFeed(String msg, String photoURL) 
	{
		Session session = Session.getActiveSession();		
		
	    if (session != null)
	    {
	    	List<String> permissions = session.getPermissions();	  

	        if (!isSubsetOf(PERMISSIONS, permissions)) 
	        {
	            pendingPublishReauthorization = true;
	            Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(mainActivity, PERMISSIONS);	
	            session.requestNewPublishPermissions(newPermissionsRequest);	            
	            return false;
	        }

		    Bundle postParams = new Bundle();
		    postParams.putString("message", msg);		    
		    postParams.putString("link", "http://shop.example");
		    postParams.putString("picture", photoURL);
		    postParams.putString("description", mainActivity.getString(R.string.Slogan));
	
		    // Runs once the async request finishes. Reading "id" only serves to log a malformed
		    // response. The error toast appears only when both the graph object and its inner JSON
		    // are non-null.
		    Request.Callback callback= new Request.Callback() 
		    {
		        public void onCompleted(Response response) 
		        {
		        	JSONObject graphResponse;
		            GraphObject go  = response.getGraphObject();

		            if(go == null)
		            {
		            	Log.i("BonRack", "FacebookManager::onCompleted() go == null");
		            }
		            else
		            {
		            	graphResponse = go.getInnerJSONObject();
				            
		            	if(graphResponse == null)
		            	{
		            		Log.i("BonRack", "FacebookManager::onCompleted() graphResponse == null");
		            	}
		            	else
		            	{
		            		try {
		            			graphResponse.getString("id");
		            		} 
		            		catch (JSONException e) 
		            		{
		            			Log.i("BonRack", "JSON error "+ e.getMessage());
		            		}
			                FacebookRequestError error = response.getError();
			                
			                if (error != null) {
			                    //Show error
			                    Toast.makeText(mainActivity.getApplicationContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
			                }
		            	}
		            }
		        }
		    };
		    
		    // The POST goes to the Graph "me/feed" edge. RequestAsyncTask sends it off the UI
		    // thread and then invokes the callback above.
		    Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, callback);		    
		    RequestAsyncTask task = new RequestAsyncTask(request);
		    task.execute();
	    }	
	    return true;
	}

	public void publishFeedDialog(String msgs, String publicURL, String photoURL) 
	{
		Session session = Session.getActiveSession();
		
		if(session != null){
          
			List<String> permissions = session.getPermissions();	  
	        // Unlike publishFeed, there is no return after the permission request, so the dialog
	        // is built and shown right away either way.
	        if (!isSubsetOf(PERMISSIONS, permissions)) {
	            pendingPublishReauthorization = true;
	            Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(mainActivity, PERMISSIONS);	
	            session.requestNewPublishPermissions(newPermissionsRequest);	            
	        }
	            
            Bundle postParams = new Bundle();
            postParams.putString("name", msgs);
            // Empty strings are sent for message, caption and description, so only name, link and
            // picture carry content.
            postParams.putString("message", "");
            postParams.putString("caption", "");
            postParams.putString("description", "");
            postParams.putString("link", publicURL);
            postParams.putString("picture", photoURL);
            
            WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(mainActivity, session, postParams))
            .setOnCompleteListener(new WebDialog.OnCompleteListener() 
            {
                public void onComplete(Bundle values, FacebookException error) {
                    // A success toast appears only when there is no error and a post_id came back.
                    // A user cancel and any other error both end with no action.
                    if (error == null) 
                    {
                        final String postId = values.getString("post_id");
                        if (postId != null) 
                        {                          
                        	Toast.makeText(mainActivity, mainActivity.getString(R.string.Post_successfully), Toast.LENGTH_SHORT).show();
                        }
                    }         
                    else if (error instanceof FacebookOperationCanceledException) 
                    {
                        // Dialog cancelled by the user
                    } 				
                }
            })
	        .build();
            feedDialog.show();
	    }	
	}
	
    /**
     * Returns true when every element of subset is in superset, and also when subset is empty. For
     * example, ["publish_actions"] against ["basic_info"] gives false at the first element.
     */
    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }
    
    //Use the Facebook icon as BonRack icon when the account has none,
    //then store the Facebook icon locally and on the server
    public static boolean saveFacebookIconToServer(Context context, Bitmap bitmap, String FBuserID){
    	
		// Everything here is keyed on the signed-in user's UID from glMyConfig. The local icon is
		// checked first, then a copy pulled from the server.
		Drawable CurrentAccountIcon = AccountIconManager.getLocalIcon(context, GlobalAccessSingleton.getInstance().glMyConfig.mUserUID);
		
		if(CurrentAccountIcon == null)
		{
			if(AccountIconManager.syncServerBonRackIconToLocal(context, GlobalAccessSingleton.getInstance().glMyConfig.mUserUID))
			{
				//Sync from server successful
				CurrentAccountIcon = AccountIconManager.getLocalIcon(context, GlobalAccessSingleton.getInstance().glMyConfig.mUserUID);
			}
		}
		else
		{
			// A local icon already exists, so it is pushed to the server to keep both copies the
			// same.
			AccountIconManager.saveBonRackIconToServer(context, GlobalAccessSingleton.getInstance().glMyConfig.mUserUID);
		}
		
		
		// Neither the local nor the server icon exists, so the Facebook bitmap becomes the account
		// icon on disk and on the server.
		if(CurrentAccountIcon == null)
		{
			//Set Facebook Icon for BonRack
			AccountIconManager.saveIconToDisk(context, bitmap, GlobalAccessSingleton.getInstance().glMyConfig.mUserUID);
			AccountIconManager.saveBonRackIconToServer(context, GlobalAccessSingleton.getInstance().glMyConfig.mUserUID);
		}
		
		// Reading the file again catches a failed write above and retries it with the Facebook
		// bitmap. This retry is only saved locally.
		Drawable Account_Local = AccountIconManager.getLocalIcon(context, GlobalAccessSingleton.getInstance().glMyConfig.mUserUID);
		
		if(Account_Local == null)
		{
			//Set Facebook Icon for BonRack
			AccountIconManager.saveIconToDisk(context, bitmap, GlobalAccessSingleton.getInstance().glMyConfig.mUserUID);
		}
		
		//Save FacebookIcon to Local
		AccountIconManager.saveIconToDisk(context, bitmap, FBuserID);
		
		//Save FacebookIcon to Server
		AccountIconManager.saveFacebookIconToServer(context, FBuserID);    

		return true;
    }
}
