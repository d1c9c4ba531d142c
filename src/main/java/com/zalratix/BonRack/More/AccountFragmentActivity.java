/*
 * Shows an account screen where the user views and edits a profile name, comment and icon, links
 * or unlinks a Facebook login, and sets six notification switches. onCreate first builds a worker
 * HandlerThread and wires the views, then calls checkConnect and syncUserInfo. checkConnect sends
 * Facebook session states into onSessionStateChange, which requests the /me user, loads the
 * profile picture in an AsyncTask and posts checkNewFacebookAccount to the worker. Blocking server
 * and database calls run on the worker handler or on plain threads, and their results come back to
 * the views through mHandler on the main looper. The shared profile lives in the singleton's
 * glMyConfig, whose mModified flag marks changes that still have to reach the server.
 */
package com.zalratix.BonRack.More;

import Database.ConfigAccess;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.zalratix.BonRack.Friends.AccountIconManager;
import com.zalratix.BonRack.Friends.FacebookManager;
import com.zalratix.BonRack.GlobalAccessSingleton;
import com.zalratix.BonRack.R;
import com.zalratix.BonRack.widget.CameraFragment;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.Misc;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Serves as its own click listener for the Facebook button and the profile views. It is also the
 * camera fragment's picture listener, so camera shots and gallery picks both end in
 * UserIconSaveandCrop.
 */
public class AccountFragmentActivity extends FragmentActivity implements View.OnClickListener, CameraFragment.OnCameraTakePictureListener {
	
	// define Social Network ID, used for database
	public static int Type_Facebook_ID 	= 1;
	public static int Type_SinaWeibo_ID = 2;
	public static int Type_Twitter_ID   = 3;
	
	/**
	 * These hold the same values as the int ids above, in string form.
	 */
	public static String Type_Facebook_ID_string 	= "1";
	public static String Type_SinaWeibo_ID_string = "2";
	public static String Type_Twitter_ID_string   = "3";
	
	private final String NoticificationAPI = "http://notify.example/index.php/mock/upatedata/notice/";
	/**
	 * checkConnect sets this, and the first non-null /me reply clears it. As a result the account
	 * check on the worker runs at most once per checkConnect call.
	 */
	private boolean mCheckAWSDb;
	/**
	 * These are static, so they hold the views of whichever instance last ran setToggleButton, and
	 * the listeners below reach them through that instance.
	 */
	private static ToggleButton ClosetSwitch,RunwaySwitch,FriendInviteSwitch,MessageChatSwitch;
	private ToggleButton DailySwitch,WeeklySwitch;
	/**
	 * Holds one '0' or '1' char per switch, taken from the server's notification string. Index 0
	 * is daily, 1 weekly, 2 friend invite, 3 message chat, 4 closet and 5 runway. It stays null
	 * until the query in syncUserInfo finishes, and it is static, so it outlives this activity.
	 */
	private static char [] Noticication_CharArray = null;
	
	// Parameters for Facebook connect
	private static String[] strLoginPermissions = {"email"};
	private static String[] strPublishPermissions = {"publish_actions", "email", "status_update"};
	/**
	 * Every openForRead request that checkConnect builds asks for these permissions.
	 */
	private static final List<String> PERMISSIONS_LOGIN = Arrays.asList(strLoginPermissions);
	private static final List<String> PERMISSIONS_PUBLISH = Arrays.asList(strPublishPermissions);
	/**
	 * Filled from the /me reply. The picture task and the icon upload read it later, so it is
	 * empty until the first reply arrives.
	 */
	public  String mFBuserID = "";
	private String mFBuserName = "";
	private String mFBuserEmail = "";
	/**
	 * True only when checkConnect came from the button with UI allowed. Every toast in
	 * onSessionStateChange depends on it, so the silent check from onCreate never shows one.
	 */
	private boolean mFBManualStartLogin = false;
	/**
	 * Each checkConnect sets this back to true. Only a button press that closes an open session
	 * sets it to false, so the closed state that follows reports a logout rather than a failed
	 * login.
	 */
	private boolean mFBLoginProcess = true;

	// GUI parameters
	private ImageView mBonRackUserPic = null;
	private TextView mBonRackUserName = null;
	private TextView mBonRackUserComments = null;
	
	private ImageView fbuserPic = null;
	private TextView fbuserName = null;
	private Button fbConnectBtn = null;
	
	/**
	 * Starts as this activity, and checkConnect sets it again. Dialogs, EditTexts and the server
	 * uploads all use it.
	 */
	public Context mainContext;
	private Activity mainActivity;
	
	protected Tracker tracker = null;
	/**
	 * Posts to the main thread. Every view change that starts on the worker or on a plain thread
	 * goes through it.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Forwards every state change of the sessions that checkConnect opens into
	 * onSessionStateChange.
	 */
	private Session.StatusCallback fbstatusCallback = new SessionStatusCallback();
	
	/**
	 * A single worker thread. Tasks posted to mAWSAccessHandler run one at a time in post order,
	 * so the account check, the sync and the config pushes never overlap.
	 */
	public HandlerThread mAWSAccessThread = null;
	private Handler       mAWSAccessHandler = null;
	
	/**
	 * Maps a network name to a logged-in flag. ProfileUpdate stores true, onSessionStateChange
	 * stores false for "Facebook" on any state that is not open, and haveAccountConnected reads
	 * the values.
	 */
	private HashMap<String, Boolean> mSocialAccountLoginState = new HashMap<String, Boolean>();
	
	/**
	 * Forwards to onSessionStateChange the same way as fbstatusCallback. checkConnect only ever
	 * passes fbstatusCallback.
	 */
	public Session.StatusCallback callback = new Session.StatusCallback() {
        public void call(Session session, SessionState state,
                Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_more_account);
        
        Log.i("BonRack","AccountFragmentActivity::onCreate");
        mainContext = this;
        // Kept in a field so sendTrack can skip events while it is null.
        tracker = EasyTracker.getInstance(this);
        
        // init must run first, because the session callback and syncUserInfo post to
        // mAWSAccessHandler, which init creates. getUIView must also run before setUIInfo and
        // setToggleButton so that the null-checked setters have views to fill.
        init();
        changeTopBar();
        getUIView();
        setUIInfo();
        setToggleButton();
        
        
        // check connect activity and account information.
        checkConnect(this , false,false );
        // Runs after setToggleButton, because its last step applies server values to the switches
        // that method looked up.
        syncUserInfo();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Work already given to the worker still runs; onCreate makes a new one.
        mAWSAccessThread.quitSafely();
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("BonRack","AccountFragmentActivity::onActivityResult, Session.getActiveSession() = " + Session.getActiveSession());
        
        // Facebook - Get the back from facebook authorization
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        
        // Only the gallery pick started from pictureSourceOnClick uses TAG_SELECT_IAMGE. Any other
        // request code is handled only by the session call above.
        if( requestCode == GlobalAccessSingleton.getInstance().TAG_SELECT_IAMGE  )
        {
            if( RESULT_OK == resultCode  )
            {
            	// The chosen image arrives as a content Uri, which the content resolver opens as a
            	// stream.
            	Uri selectedImage = data.getData();
            	InputStream imageStream = null;
            	
            	try {
     			imageStream = this.getContentResolver().openInputStream(selectedImage);
            	} catch (FileNotFoundException e) {
            		e.printStackTrace();
            	}  
            	
            	// The decoded bitmap goes to UserIconSaveandCrop, which crops it, shows it and
            	// stores it.
            	Bitmap SelectedBitmap = BitmapFactory.decodeStream(imageStream);  
            	UserIconSaveandCrop(SelectedBitmap);
            }
        }
        
	}
    
    public void init()
    {
    	Log.i("BonRack","AccountFragmentActivity::init()");
    	
    	// Cleared here and set again by checkConnect, so the account check waits for an explicit
    	// connect pass.
    	mCheckAWSDb =false;
    	
    	mAWSAccessThread = new HandlerThread("com.zalratix.BonRack.AccountFragmentActivity.AWSAccess");
		mAWSAccessThread.start();
		// start must come before getLooper. getLooper waits until the thread's looper exists, and
		// the handler then queues its work on that thread.
		mAWSAccessHandler = new Handler(mAWSAccessThread.getLooper());
    }
    
    private void changeTopBar()
    {
    	Button left_btn = (Button)findViewById(R.id.topbar_leftbtn);
    	Button right_btn_1 = (Button)findViewById(R.id.topbar_rightbtn_1);
    	Button right_btn_2 = (Button)findViewById(R.id.topbar_rightbtn_2);
    	TextView topbar_label = (TextView)findViewById(R.id.topbar_label);
    	ImageView topbar_icon = (ImageView)findViewById(R.id.topbar_icon);
    	
    	// Hides every top-bar control first, then shows only the left button, as a cancel that
    	// closes the screen.
    	left_btn.setVisibility(View.GONE);
    	right_btn_1.setVisibility(View.GONE);
    	right_btn_2.setVisibility(View.GONE);
    	topbar_label.setText(getString(R.string.Connect));
    	topbar_icon.setVisibility(View.GONE);
    	
    	left_btn.setVisibility(View.VISIBLE);
        left_btn.setBackgroundResource(R.drawable.cancelbtn);
        left_btn.setOnClickListener(mCancelClickListener);
    }
    
    View.OnClickListener mCancelClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	finish();
        }
    };
    
    private void getUIView()
    {
        fbuserPic = (ImageView)findViewById(R.id.fb_user_icon);
        fbuserName = (TextView)findViewById(R.id.fb_user_name);
        fbConnectBtn = (Button)findViewById(R.id.fb_connect_btn);
        // Starts with the connected label. onSessionStateChange changes it once the session state
        // is known.
        fbConnectBtn.setText( getString(R.string.Connected_btn) );
        fbConnectBtn.setOnClickListener(this);
        
        mBonRackUserPic = (ImageView)findViewById(R.id.bonrack_user_icon);
        mBonRackUserPic.setOnClickListener(this);
        
        mBonRackUserName = (TextView)findViewById(R.id.UserName);
        mBonRackUserName.setOnClickListener(this);
        
        mBonRackUserComments = (TextView)findViewById(R.id.UserComments);
        mBonRackUserComments.setOnClickListener(this);
        
        ImageView pen_icon = (ImageView)findViewById(R.id.pen_user_icon);
        pen_icon.setOnClickListener(this);
        ImageView pen_name = (ImageView)findViewById(R.id.pen_UserName);
        pen_name.setOnClickListener(this);
        ImageView pen_comments = (ImageView)findViewById(R.id.pen_UserComments);
        pen_comments.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View view) {
    	// The icon, the name and the comment each react to both the value view and its pen icon.
    	// Any other id does nothing.
    	int nowID = view.getId();
    	if( nowID == R.id.fb_connect_btn )
    		checkConnect(this, true, true);
    	else
        if( nowID == R.id.bonrack_user_icon || 
        	nowID == R.id.pen_user_icon ) 
        	changeUserIcon();
        else
        if( nowID == R.id.UserName ||
        	nowID == R.id.pen_UserName )
        	changeUserName();
        else
        if( nowID == R.id.UserComments ||
        	nowID == R.id.pen_UserComments )
        	changeUserComments();
    }
    
    // New connect interface for Social Network
    public void checkConnect(Activity activity, boolean allowUI, boolean btnAction)
    {
    	// Stores the activity for toasts and for the /me callback, and re-arms the once-per-call
    	// account check. For example, onCreate passes (false, false), so mFBManualStartLogin is
    	// false and no toast appears. The button passes (true, true), which turns the toasts on.
    	mainActivity = activity;
        mainContext = activity;
        mCheckAWSDb = true;
        mFBManualStartLogin = allowUI&&btnAction;
        mFBLoginProcess = true;
        Log.d("testBonRack","AccountFragmentActivity:::checkConnect()");
        
    	// Branches on the active session: none at all, closed, opened, or a state in between such
    	// as created.
    	Session session = Session.getActiveSession();
        if (session == null) {
            Log.d("testBonRack","AccountFragmentActivity:::checkConnect()  session is null");
            session = new Session(activity);
            Session.setActiveSession(session);
            // Reports the fresh session's state before any open attempt, so the views show the
            // not-connected state right away.
            onSessionStateChange(session , session.getState(), null);
            // With allowUI false, this only reopens a login that needs no UI. With allowUI true,
            // the explicit read request below follows.
            Session.openActiveSession(activity, allowUI, fbstatusCallback);
            if( allowUI ) {
            	sendTrack("AccountFragmentActivity","FB button","login",0);
	            Session.OpenRequest newRequest = new Session.OpenRequest(activity);
	            newRequest.setPermissions(PERMISSIONS_LOGIN);
	            newRequest.setCallback(fbstatusCallback);
	            session.openForRead(newRequest);
            }
        } else if (session.isClosed()) {
        	Log.d("testBonRack","AccountFragmentActivity:::checkConnect()  is close" );
        	// A closed session cannot be opened again. A button press therefore builds a new
        	// active session and asks for the login permissions, and without a press the closed
        	// state is only shown.
        	if( btnAction ) {
	    		sendTrack("AccountFragmentActivity","FB button","login",0);
	        	session = new Session(activity);
				Session.setActiveSession(session);
				Session.OpenRequest newRequest = new Session.OpenRequest(activity);
				newRequest.setPermissions(PERMISSIONS_LOGIN);
				newRequest.setCallback(fbstatusCallback);
				Log.i("BonRack","AccountFragmentActivity:::checkConnect()  openForRead(newRequest)");
				session.openForRead(newRequest);
			} else {
				onSessionStateChange(session, session.getState(), null);
			}
        } else if (session.isOpened()) {
        	Log.d("testBonRack","AccountFragmentActivity:::checkConnect()  is open");
         	// On a button press, an open session works as a logout toggle. Closing it and clearing
         	// mFBLoginProcess makes the next state report logout_success.
         	if( btnAction ) {
         		session.close();
         		mFBLoginProcess = false;
        		sendTrack("AccountFragmentActivity","FB button","logout",0);
        	}
         	// Uses the state read after any close, so the views follow the new state.
         	onSessionStateChange(session, session.getState(), null);
        } else {
        	Log.d("testBonRack","AccountFragmentActivity:::checkConnect()  not open, not close, btnAction=" + btnAction );
        	// A session that is neither open nor closed is only opened on a button press.
        	// Otherwise its current state is reported as not connected.
        	if( btnAction ) {
		        Session.OpenRequest newRequest = new Session.OpenRequest(activity);
		        newRequest.setPermissions(PERMISSIONS_LOGIN);
		        newRequest.setCallback(fbstatusCallback);
		        Log.i("BonRack","AccountFragmentActivity:::checkConnect()  openForRead(newRequest)");
		        session.openForRead(newRequest);
		    } else {
		        onSessionStateChange(session, session.getState(), null);
		    }
        }
        
    }
    
    /**
     * An opened state sends an asynchronous /me request, and every other state clears the Facebook
     * views and the login flag. Toasts appear only for checks started by the button, and
     * mFBLoginProcess decides between the login and logout messages.
     */
    public void onSessionStateChange(Session session, SessionState state, Exception exception) {
        if (state.isOpened()) {
        	// A connected toast shows only for a button-started login, not for a logout or for the
        	// silent check.
        	if( mFBManualStartLogin && mFBLoginProcess ) {
        		Toast.makeText(mainActivity, mainActivity.getString(R.string.Connected),Toast.LENGTH_SHORT).show(); 
        	}
        	// make request to the /me API
            Request.newMeRequest(session, new Request.GraphUserCallback() {
				public void onCompleted(GraphUser user, Response response) {
					if (user != null) {						
						// Kept in fields because the picture task, the worker account check and
						// later uploads read these values after this callback returns.
						mFBuserID = user.getId();
						mFBuserName = user.getName();
						// The email is read from the raw map and may be missing. A missing email
						// becomes a single space rather than null, so the maps sent to the server
						// always hold a value.
						Object objEmail = user.asMap().get("email");
						if( objEmail != null)
							mFBuserEmail = objEmail.toString();
						else
							mFBuserEmail = " ";
						
						if(fbuserName != null)
							fbuserName.setText(mFBuserName);
						if(fbConnectBtn != null)
				        	fbConnectBtn.setText( getString(R.string.Connected_btn) );
					    // Starts only after mFBuserID is set, because the task builds the picture
					    // request from that id.
					    new UpdateFBprofilePicTask().execute(mFBuserID);
					    
					    // Checked inside the callback, since the reply can arrive later than the
					    // checkConnect that set it. Clearing it just below limits the account
					    // check to one per checkConnect.
					    if( mCheckAWSDb ) {
					    	mAWSAccessHandler.post(new Runnable() {
								public void run() {
								    // Runs on the worker because checkNewFacebookAccount makes
								    // blocking server calls. A true result means this Facebook id
								    // had no bound account, so an announcement feed is published
								    // once.
								    boolean bnewFBUser = checkNewFacebookAccount(mFBuserID,mFBuserName,mFBuserEmail);
					        		if( bnewFBUser ) {
					        			FacebookManager fbInstance = new FacebookManager(AccountFragmentActivity.this.mainActivity);
					        			fbInstance.publishFeed(
					        					AccountFragmentActivity.this.mainActivity.getResources().getString(R.string.ICreatedANewCloset), 
					        					"https://s3-ap-southeast-1.amazonaws.com/example-bucket/app/app_icon152x152.png");
					        		}
								}
							});

					    }
					    mCheckAWSDb = false;
					    // These flags are raised on every successful /me reply, so the closet and
					    // outfit views reload their items after the account may have changed.
					    GlobalAccessSingleton.getInstance().glOutFitViewControllerReloadCloth = true;
					    GlobalAccessSingleton.getInstance().glClosetViewControllerReloadCloth = true;
					} else if(mFBManualStartLogin && mFBLoginProcess) {
						Toast.makeText(mainActivity, mainActivity.getString(R.string.Connected_Failed2),Toast.LENGTH_SHORT).show();
						sendTrack("AccountFragmentActivity","FB newMeRequest",response.toString(),0);
					}
				}
			}).executeAsync();
        } else {
        	// Any state other than open counts as logged out, so haveAccountConnected returns
        	// false unless another network is marked true.
        	mSocialAccountLoginState.put("Facebook", false);
        	if(fbuserName != null)
        		fbuserName.setText("");
        	if(fbuserPic != null)
        		fbuserPic.setImageBitmap(null);
        	if(fbConnectBtn != null)
            	fbConnectBtn.setText( getString(R.string.Connect_btn) );
            // A button-started login that failed with an exception shows Connected_Failed1. A
            // button-started close shows logout_success. A plain not-open state with no exception
            // shows nothing.
            if( mFBManualStartLogin ) {
            	if( mFBLoginProcess ) {
	            	if(exception != null) {
	            		Toast.makeText(mainActivity, mainActivity.getString(R.string.Connected_Failed1),Toast.LENGTH_SHORT).show();
	            		sendTrack("AccountFragmentActivity","FB login",exception.toString(),0);
	            	}
            	} else
            		Toast.makeText(mainActivity, mainActivity.getString(R.string.logout_success),Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class SessionStatusCallback implements Session.StatusCallback {
    	
        @Override
        public void call(Session session, SessionState state, Exception exception) {
        	onSessionStateChange(session, state, exception);
        }
    }
    
    /**
     * Loads a 200 by 200 profile picture off the main thread. Back on the main thread it shows the
     * picture, hands it to ProfileUpdate and starts an upload on a plain thread.
     */
    class UpdateFBprofilePicTask extends AsyncTask<String, Void, Integer> {
		Bitmap bitmap = null;

    	@Override
    	protected Integer doInBackground(String... userID) {        
           // Returns 1 only if building the address throws. A failed download is caught on the
           // inner level, which leaves bitmap null and still returns 0.
           try {
    			String imageURL = "http://graph.facebook.com/"+ userID[0] + "/picture?width=200&height=200";
    			imageURL = Misc.getRealUrl(imageURL);
                try {               	
                	bitmap = BitmapFactory.decodeStream((InputStream)new URL(imageURL).getContent());
                } catch (Exception e) {
                	Log.d("BonRack","AccountFragmentACtivity::doInBackground FAILED");
                    e.printStackTrace();
                }
           } catch(Exception e) {
        	   return 1;
           }
           return 0;
        }

    	@Override
        protected void onPostExecute(Integer retValue) {
           Log.d("BonRack","Loading Picture onPostExecute retValue="+retValue);
           // 圖片產生成功時
           if( (retValue == 0) && (fbuserPic != null) ) {         
        	   fbuserPic.setImageBitmap(bitmap);
           }
           
           // ProfileUpdate still proceeds with a null bitmap as long as the Facebook name is not
           // null.
           ProfileUpdate("Facebook",true,mFBuserName,bitmap);
           new Thread(new Runnable() {
	 			public void run() {
	 				FacebookManager.saveFacebookIconToServer(mainContext, bitmap, mFBuserID);
	 			}
	 		}).start();
           
        }

    }
    
    // Call sendTrack if you want to collect the usge frequency of the button.
    public void sendTrack(String category , String action, String label, long value)
    {
    	// Events are dropped while no tracker is set. Otherwise each event is tagged with this
    	// screen's name before it is sent.
    	if (tracker != null) {
    		tracker.set("&cd", "AccountFragmentActivity");
    		tracker.send(MapBuilder.createEvent(
    				category, 	//category
    				action, 	//action
    				label, 		//label
    				value 		//value
    				).build());
    	}
    }
    
    // Show Account info on GUI
    private void setUIInfo()
    {
    	// Shows the stored local icon for the current user id, then the name and the comment from
    	// the shared config.
    	if( mBonRackUserPic != null ) {
    		Drawable userIcon = AccountIconManager.getLocalIcon( mainContext, GlobalAccessSingleton.getInstance().glMyConfig.mUserUID);
    		setUserIconUIInfo(userIcon);
    	}
    	setUserNameUIInfo(GlobalAccessSingleton.getInstance().glMyConfig.mName);
    	setUserCommentsUIInfo(GlobalAccessSingleton.getInstance().glMyConfig.mComments);
    }
    
    private void setUserIconUIInfo(Drawable userIcon)
    {
    	// A null drawable keeps whatever the view already shows.
    	if( (mBonRackUserPic != null)&&(userIcon != null) ) {
        	mBonRackUserPic.setImageDrawable(userIcon);
    	}
    }
    
    private void setUserIconBitmapUIInfo(Bitmap userIcon)
    {
    	// Unlike the drawable setter, this also passes null, which clears the view.
    	if( mBonRackUserPic != null ) {
        	mBonRackUserPic.setImageBitmap(userIcon);
    	}
    }

	private void setUserNameUIInfo(String name)
    {
    	if( mBonRackUserName != null ) {
        	mBonRackUserName.setText(name);
    	}
    }

    private void setUserCommentsUIInfo(String comments)
    {
    	if( mBonRackUserComments != null ) {
        	mBonRackUserComments.setText(comments);
    	}
    }
    private void setToggleButton()
    {
    	
    	// Binds the six switches. They are left unchecked until setToggleButtonEnableValue applies
    	// the server values.
    	WeeklySwitch = (ToggleButton) findViewById(R.id.Notification_weekly_togglebutton);
    	DailySwitch = (ToggleButton) findViewById(R.id.Notification_daily_togglebutton);
    	RunwaySwitch = (ToggleButton) findViewById(R.id.Notification_runway_togglebutton);
    	ClosetSwitch = (ToggleButton) findViewById(R.id.Notification_closet_togglebutton);
    	FriendInviteSwitch = (ToggleButton) findViewById(R.id.Notification_friendinvite_togglebutton);
    	MessageChatSwitch = (ToggleButton) findViewById(R.id.Notification_messagechat_togglebutton);
    	    	
    	WeeklySwitch.setOnClickListener(mWeeklySwitchClickListener);
    	DailySwitch.setOnClickListener(mDailySwitchClickListener);
    	RunwaySwitch.setOnClickListener(mRunwaySwitchClickListener);
    	ClosetSwitch.setOnClickListener(mClosetSwitchClickListener);
    	FriendInviteSwitch.setOnClickListener(mFriendInviteSwitchClickListener);
    	MessageChatSwitch.setOnClickListener(mMessageChatSwitchClickListener);
    }
    
    
    /**
     * Enables all six switches once the server values have arrived, then checks each one whose
     * char is '1'. The array must hold at least six chars. For example, "101100" checks daily,
     * friend invite and message chat, and unchecks weekly, closet and runway.
     */
    private void setToggleButtonEnableValue()
    {
    	WeeklySwitch.setEnabled(true);
    	DailySwitch.setEnabled(true);
    	RunwaySwitch.setEnabled(true);
    	ClosetSwitch.setEnabled(true);
    	FriendInviteSwitch.setEnabled(true);
    	MessageChatSwitch.setEnabled(true);	
    	
    	if( Noticication_CharArray != null ){
        	if(Noticication_CharArray[0]=='1')
        		DailySwitch.setChecked(true);
        	else
        		DailySwitch.setChecked(false);
        	if(Noticication_CharArray[1]=='1')
        		WeeklySwitch.setChecked(true);
        	else
        		WeeklySwitch.setChecked(false);
        	if(Noticication_CharArray[2]=='1')
        		FriendInviteSwitch.setChecked(true);
        	else
        		FriendInviteSwitch.setChecked(false);
        	if(Noticication_CharArray[3]=='1')
        		MessageChatSwitch.setChecked(true);
        	else
        		MessageChatSwitch.setChecked(false);
        	if(Noticication_CharArray[4]=='1')
        		ClosetSwitch.setChecked(true);
        	else
        		ClosetSwitch.setChecked(false);
        	if(Noticication_CharArray[5]=='1')
        		RunwaySwitch.setChecked(true);
        	else
        		RunwaySwitch.setChecked(false);
    	}
    	
    }
    
    /**
     * Called with the Facebook name and picture. It marks the network as logged in, replaces a
     * default name with the Facebook name, fills the icon only if none is shown, and then tries a
     * server push. For example, when mName is "New User", it becomes the Facebook name and
     * mModified becomes 1. Any other name is kept.
     */
    private void ProfileUpdate(String SocialNetworkName, boolean login,String userName,Bitmap userIcon)
    {
    	Log.d("BonRack","AccountFragmentActivity::ProfileUpdate SocialNetworkName = " + SocialNetworkName + ", userName = " + userName);
    	if( (userName != null)||(userIcon != null) ) 
    	{
    		mSocialAccountLoginState.put(SocialNetworkName, login);
    		Log.e("BonRack","mSocialAccountLoginState = " + mSocialAccountLoginState );
    		// Update userName here.
    		// If name in current activity is always "New User" , Apply Fb account name into it.
    		if( (GlobalAccessSingleton.getInstance().glMyConfig.mName != null)&&
    		 	GlobalAccessSingleton.getInstance().glMyConfig.mName.equals("New User") ) {
    			GlobalAccessSingleton.getInstance().glMyConfig.mName = userName;
    			//Display In UI & Store local DB 
    			GlobalAccessSingleton.getInstance().glMyConfig.mModified = 1;
    		}
    		// A local icon that is already shown keeps priority over the Facebook picture.
    		if( (mBonRackUserPic != null)&&(mBonRackUserPic.getDrawable()== null) ) {
	    		setUserIconBitmapUIInfo(userIcon);
    		}
    		setUserNameUIInfo(GlobalAccessSingleton.getInstance().glMyConfig.mName);
        	setUserCommentsUIInfo(GlobalAccessSingleton.getInstance().glMyConfig.mComments);
    		// Pushes only when mModified is 1, so nothing is sent when the name was not the
    		// default one.
    		UpdateServerConfig();
    	}
    }
     
	private void SaveConfig()
	{
		// Marks the config as changed and writes it locally before the push. A push that is
		// offline or fails then leaves mModified at 1 for a later try.
		GlobalAccessSingleton.getInstance().glMyConfig.mModified = 1;
		GlobalAccessSingleton.getInstance().WriteConfig(GlobalAccessSingleton.getInstance().glMyConfig);
		UpdateServerConfig();
	}
    
	private void UpdateServerConfig()
	{
		// Does nothing when the config is unchanged or there is no connectivity, and the flag
		// stays as it is.
		if( (GlobalAccessSingleton.getInstance().glMyConfig.mModified == 1 ) && GlobalAccessSingleton.getInstance().hasConnectivity())  {
			mAWSAccessHandler.post(new Runnable() {
				public void run() {
					Map<String,String> UserData_MapArr = new HashMap<String, String>();
					UserData_MapArr.put("UserGuid", GlobalAccessSingleton.getInstance().glMyConfig.mUserUID);
					UserData_MapArr.put("UserName", GlobalAccessSingleton.getInstance().glMyConfig.mName);
					UserData_MapArr.put("Comments", GlobalAccessSingleton.getInstance().glMyConfig.mComments);
					UserData_MapArr.put("AndroidRegID", GlobalAccessSingleton.getInstance().glMyConfig.mregId);
					// Only a successful update clears the flag and writes the config again. The
					// web notice and the icon upload run either way.
					boolean bRet = GlobalAccessSingleton.getInstance().glAWSDBAccessUserInfo.UpdateUserInfo(UserData_MapArr,"BonRack");
					if( bRet )
					{
						GlobalAccessSingleton.getInstance().glMyConfig.mModified = 0;
						GlobalAccessSingleton.getInstance().WriteConfig(GlobalAccessSingleton.getInstance().glMyConfig);
					}
					GlobalAccessSingleton.getInstance().sendInfoToWebServer("User_Info",GlobalAccessSingleton.getInstance().glMyConfig.mUserUID,"","updateItem");
	         		
					// The icon upload gets its own thread, so the worker queue is not held up by
					// it.
					new Thread(new Runnable() {
			 			public void run() {
			 				AccountIconManager.saveBonRackIconToServer(mainContext, GlobalAccessSingleton.getInstance().glMyConfig.mUserUID);
			 			}
			 		}).start();
				}
			}); 	
		}
    }
	
    /**
     * Pulls the current user's server record into the shared config. The work hops from the
     * worker, where the record is fetched and saved, to the main thread for the labels. From there
     * it moves to a plain thread for the notification query and back to the main thread for the
     * switches. Without connectivity nothing happens, and the switches stay disabled as laid out.
     */
    private void syncUserInfo()
    {
    	if( GlobalAccessSingleton.getInstance().hasConnectivity() ) {
    		mAWSAccessHandler.post(new Runnable() {
				public void run() {
					ConfigAccess.BonRackUserConfiguration existConfig = new ConfigAccess.BonRackUserConfiguration();
					existConfig.mUserUID = GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
					// The fields of existConfig are read back after checkExist returns true, so
					// this relies on checkExist filling them. When no record exists, the chain
					// stops here.
					if( GlobalAccessSingleton.getInstance().glAWSDBAccessUserInfo.checkExist(existConfig) )
					{
						GlobalAccessSingleton.getInstance().glMyConfig.mName = existConfig.mName;
						GlobalAccessSingleton.getInstance().glMyConfig.mDatetime = existConfig.mDatetime;
						GlobalAccessSingleton.getInstance().glMyConfig.mComments = existConfig.mComments;
						// Runs on the worker, so the push that SaveConfig posts is queued behind
						// this task on the same thread.
						SaveConfig();
						mHandler.post(new Runnable() {
			    			 public void run() {
			    				 setUserNameUIInfo(GlobalAccessSingleton.getInstance().glMyConfig.mName);
			    				 setUserCommentsUIInfo(GlobalAccessSingleton.getInstance().glMyConfig.mComments);
								// The query blocks, so it leaves the main thread. Its result is
								// applied back on the main thread, where the array and the
								// switches are changed.
								Thread NotificationThread = new Thread(new Runnable() {
									public void run() {
										String Notificication = GlobalAccessSingleton.getInstance().glAWSDBAccessUserInfo.queryUserNotificationStartsFromUID(
												GlobalAccessSingleton.getInstance().glMyConfig.mUserUID);
								        mHandler.post(new Runnable() {
							    			 public void run() { 
							    				 	// Replaces the whole array with the server string,
							    				 	// one char per switch in the order listed at the
							    				 	// field.
							    				 	Noticication_CharArray = Notificication.toCharArray();
							    		        	setToggleButtonEnableValue();
							    		     }
							    		});
									}
								});
								NotificationThread.start();	
	              	  		} 
	              	   });
						
					}
				}
			});
    	}
    }
    
	/**
	 * Runs on the worker. It binds the Facebook id to an account, decides which user id the app
	 * continues with, writes the result locally and to both server tables, and returns true only
	 * when the id had no binding before.
	 */
	private boolean checkNewFacebookAccount(String FBuserID,String FBuserName,String FBuserEmail)
	{
		ConfigAccess.BonRackUserConfiguration nowConfig = new ConfigAccess.BonRackUserConfiguration();
		boolean bnewFBUser = true;
        // When the id is found, nowConfig is read afterwards as the bound record, so the lookup is
        // relied on to fill it.
        if( !GlobalAccessSingleton.getInstance().glAWSDBAccessUserInfo.checkExist_SocialID(FBuserID, Type_Facebook_ID, nowConfig) ) {
        	// No Facebook account binded before, just create a new entry in AWS.
			nowConfig.mUserUID = GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
			// Until an online account says otherwise, the profile stays the local one.
			nowConfig.mName = GlobalAccessSingleton.getInstance().glMyConfig.mName;
			nowConfig.mDatetime = GlobalAccessSingleton.getInstance().glMyConfig.mDatetime;
			nowConfig.mComments = GlobalAccessSingleton.getInstance().glMyConfig.mComments;
        	// Check if online account exist or not.If yes, just do normal account bind creation.
        	if( GlobalAccessSingleton.getInstance().glAWSDBAccessUserInfo.checkExist( nowConfig ) ) {
        		// The last argument is false when the user already has an online record, and true
        		// when only local data exists.
        		GlobalAccessSingleton.getInstance().glAWSDBAccessUserInfo.creatAccoount_Facebook(GlobalAccessSingleton.getInstance().glMyConfig.mUserUID, FBuserID,FBuserName,FBuserEmail, false);
        	} else {
        		// Online account not exist, But local database had been created, Public his house information & share with his friends.
        		GlobalAccessSingleton.getInstance().glAWSDBAccessUserInfo.creatAccoount_Facebook(GlobalAccessSingleton.getInstance().glMyConfig.mUserUID, FBuserID,FBuserName,FBuserEmail, true);
        	}
        } else {
        	// Already Exisited.
        	bnewFBUser = false;
          	// The binding points at the current user id, so no switch of id is needed.
          	if( nowConfig.mUserUID.equals(GlobalAccessSingleton.getInstance().glMyConfig.mUserUID) ) {
          		// Case 1. Use the same current GUID
          		Log.d("BonRack","AccountFragmentActivity::checkNewFacebookAccount, already existd.");   
          		if( GlobalAccessSingleton.getInstance().glAWSDBAccessUserInfo.checkExist(nowConfig) ) {
          		}
          		// Just go to normal process, account GUID is the same
          	} else {
          		// Case 2. Queried a different GUID in AWS database, we need change to this GUID for this account for continue whole process
				Log.d("BonRack","AccountFragmentActivity::checkNewFacebookAccount, different User GIUD.");
				// Sets mNewUser to 1 before choosing how to adopt the found user id.
				GlobalAccessSingleton.getInstance().glMyConfig.mNewUser = 1;
				ConfigAccess.BonRackUserConfiguration existConfig = new ConfigAccess.BonRackUserConfiguration();
				existConfig.mUserUID = GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
				// Checks whether the current local id also has its own online record.
				if( GlobalAccessSingleton.getInstance().glAWSDBAccessUserInfo.checkExist(existConfig) ) {
					Log.d("BonRack","AccountFragmentActivity::checkNewFacebookAccount, do nothing, we will create a new db file with the new GUID.");
					// Case 2.1 Already had a different GUID db, we will create a new db file with the new GUID 
					// just do nothing here.
				} else {
					if( GlobalAccessSingleton.getInstance().glAWSDBAccessUserInfo.checkExist(nowConfig) ) {
						Log.d("BonRack","AccountFragmentActivity::checkNewFacebookAccount, already existed, just update user account Create date in nowConfig.");
						// Case 2.2 Record in Dynamo DB had existed, just updated it in local database.
						// finish account bind process , and display user information		
						mAWSAccessHandler.post(new Runnable() {
							public void run() {
								mHandler.post(new Runnable() {
					    			 public void run() {
					    				 syncUserInfo();
					      	 		} 
								});
							}
						});     		
					} else {
						Log.d("BonRack","AccountFragmentActivity::checkNewFacebookAccount, just rename local database file name to exist GUID.");
						Log.d("BonRack","AccountFragmentActivity::checkNewFacebookAccount, rename the picture directory either.");
						boolean bSuccess = false;
						// Moves the picture directory from the current id to the found id. The
						// result is only logged.
						bSuccess = Misc.RenamePictureDirectory(this, GlobalAccessSingleton.getInstance().glMyConfig.mUserUID,nowConfig.mUserUID);						
						Log.d("BonRack","AccountFragmentActivity::checkNewFacebookAccount, rename bSuccess = " + bSuccess);
						// Case 2.3 normal case, rename the picture directory to the existing GUID.
					}
				} 
          	} 
        }  	
        
        // Assign for other used.
        GlobalAccessSingleton.getInstance().glMyConfig.mName = nowConfig.mName;
        // From this point the found or kept id is the current one, and later uploads and syncs use
        // it.
        GlobalAccessSingleton.getInstance().glMyConfig.mUserUID = nowConfig.mUserUID;
        GlobalAccessSingleton.getInstance().glMyConfig.mDatetime = nowConfig.mDatetime;
        GlobalAccessSingleton.getInstance().glMyConfig.mComments = nowConfig.mComments;
        // A null name falls back to "New User", and "New User" is then replaced by the Facebook
        // name. A user with the default name therefore ends up with the Facebook name.
        if(GlobalAccessSingleton.getInstance().glMyConfig.mName == null){
        	GlobalAccessSingleton.getInstance().glMyConfig.mName = "New User";
        }
        if(GlobalAccessSingleton.getInstance().glMyConfig.mName.equals("New User")){
        	GlobalAccessSingleton.getInstance().glMyConfig.mName = FBuserName;
        		
        }
        // The local config is written before the server updates, so the switch of id survives even
        // if those calls fail.
        GlobalAccessSingleton.getInstance().WriteConfig(GlobalAccessSingleton.getInstance().glMyConfig);
		Map<String,String> UserData_MapArr = new HashMap<String, String>();
		UserData_MapArr.put("UserGuid", nowConfig.mUserUID);
		UserData_MapArr.put("UserName", GlobalAccessSingleton.getInstance().glMyConfig.mName);
		UserData_MapArr.put("UserMail", FBuserEmail);
		UserData_MapArr.put("FacebookID", FBuserID);
		UserData_MapArr.put("AndroidRegID", GlobalAccessSingleton.getInstance().glMyConfig.mregId);
		// The user table receives the profile name. The same map is then reused for the social
		// table with only UserName swapped for the Facebook name.
		GlobalAccessSingleton.getInstance().glAWSDBAccessUserInfo.UpdateUserInfo(UserData_MapArr,"Facebook");
		
		// Finally, update Social Network account table
		UserData_MapArr.remove("UserName");
		UserData_MapArr.put("UserName", FBuserName);
		GlobalAccessSingleton.getInstance().glAWSDBAccessUserInfo.UpdateSocialUserInfo(UserData_MapArr,"Facebook",nowConfig.mUserUID );
		return bnewFBUser;
	}
    
	private void changeUserIcon()
    {
    	// Index 0 of this list is the camera and index 1 is the library, which decides the branch
    	// in pictureSourceOnClick.
    	String[] ListStr = {getString(R.string.Camera),getString(R.string.Select_from_Library)};
		
		AlertDialog.Builder alert = new AlertDialog.Builder(mainContext);
	    alert.setTitle( getString(R.string.changeusericon) );
	    
      	//set list
      	alert.setItems(ListStr, pictureSourceOnClick);
    
      	//set neutral Button
      	alert.setNeutralButton( getString(R.string.Cancel), null);
    
	    alert.show();
    }
    
    DialogInterface.OnClickListener pictureSourceOnClick = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        	// The 'which' argument contains the index position of the selected item
        	switch(which) {
            	// default is written first, but Java still matches case 1 by value. Index 1 opens
            	// the gallery, and index 0 or any other index opens the camera.
            	default: // call camera
            	   Fragment frag = new CameraFragment();
                   if (frag != null) {
	   				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	   				// Puts the camera over the full page on the back stack, so Back removes it.
	   				// The shot returns through onNewPicture.
	   				transaction.add(R.id.fullpage, frag);
	   				transaction.addToBackStack("MoreFragment");
	   				transaction.commit();
	   			}
                   break;
                case 1: // call photo Library
                    
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    
                    GlobalAccessSingleton.getInstance();
					// The picked image returns to onActivityResult under TAG_SELECT_IAMGE.
					startActivityForResult(Intent.createChooser(intent, "Select Image"), GlobalAccessSingleton.getInstance().TAG_SELECT_IAMGE);

                   break;
        	}
        }
    };
    
    /**
     * The input starts with the current name. OK stores any text, even an empty one, shows it and
     * saves it through SaveConfig. Cancel leaves everything as it was.
     */
    private void changeUserName()
    {
		AlertDialog.Builder alert = new AlertDialog.Builder(mainContext);
	 
	    alert.setTitle( getString(R.string.EditName) );
	    alert.setMessage(getString(R.string.YourNameForPublic));
	
	    // Set an EditText view to get user input 
	    final EditText input = new EditText(mainContext);
	    alert.setView(input);
	    input.setText(GlobalAccessSingleton.getInstance().glMyConfig.mName);
	
	    alert.setPositiveButton( getString(R.string.OK),
	    	new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	String value = input.getText().toString();
            	GlobalAccessSingleton.getInstance().glMyConfig.mName = value;
            	setUserNameUIInfo(GlobalAccessSingleton.getInstance().glMyConfig.mName);
            	SaveConfig();
            }
        });
	
	    alert.setNegativeButton( getString(R.string.Cancel),
	    	new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
	          // Canceled.
            }
	    });
	
      alert.show();
    }
    
    private void changeUserComments()
    {
		// Works the same way as changeUserName, but for the public comment.
		AlertDialog.Builder alert = new AlertDialog.Builder(mainContext);
	 
	    alert.setTitle( getString(R.string.EditComments) );
	    alert.setMessage(getString(R.string.AddingCommentsToYourStyle));
	
	    // Set an EditText view to get user input 
	    final EditText input = new EditText(mainContext);
	    alert.setView(input);
	    input.setText(GlobalAccessSingleton.getInstance().glMyConfig.mComments);
	
	    alert.setPositiveButton( getString(R.string.OK),
	    	new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int whichButton) {
            	String value = input.getText().toString();
            	GlobalAccessSingleton.getInstance().glMyConfig.mComments = value;
            	setUserCommentsUIInfo(GlobalAccessSingleton.getInstance().glMyConfig.mComments);
            	SaveConfig();
            }
        });
	
	    alert.setNegativeButton( getString(R.string.Cancel),
	    	new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
	          // Canceled.
            }
	    });
	
      alert.show();
    }
    
    /**
     * Returns true if any network in the map is marked as logged in. An empty map gives false, and
     * so does one whose only entry is "Facebook" set to false.
     */
    public boolean haveAccountConnected()
    {
    	Log.d("BonRack","mSocialAccountLoginState = " + mSocialAccountLoginState );
    	for(boolean b:mSocialAccountLoginState.values())
    		if(b==true)
    			return b;
    	return false;
    }
    
    

    /**
     * Sends a blocking GET and returns true once any response comes back, whatever its status
     * code. A bad address or an I/O error is logged and gives false, so callers run it off the
     * main thread.
     */
    private  Boolean CallhttpRequest( String HttpUrl )
	{
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			request.setURI(new URI(HttpUrl));
			client.execute(request);
			return true;
		} catch (URISyntaxException e) {
			e.printStackTrace();
			Log.e("BonRack","AccountFragmentActivity::CallhttpRequest(),URISyntaxException : "+e.getMessage());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Log.e("BonRack","AccountFragmentActivity::CallhttpRequest(),ClientProtocolException : "+e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("BonRack","AccountFragmentActivity::CallhttpRequest(),IOException : "+e.getMessage());
		}
		return false;
	}
	
    /**
     * Reads the current char off the main thread and asks the server for the opposite value. Then,
     * on the main thread, it flips both the switch and the char, whatever the request returned.
     * For example, index 0 at '0' sends a request ending in Daily, the user id and /1, after which
     * the switch is checked and the char is '1'. Any other char sends nothing and changes nothing.
     */
    View.OnClickListener mDailySwitchClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	new Thread(new Runnable() {
    			 public void run() {
    				 String APIhttpUrl = "http://notify.example/index.php/mock/upatedata/notice/Daily/"+ GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
    	        	 if(Noticication_CharArray[0]=='0'){
    	        		 APIhttpUrl +="/1";
    	        		 CallhttpRequest(APIhttpUrl);
    	        	 } else if(Noticication_CharArray[0]=='1'){
    	        		 APIhttpUrl +="/0";
    	        		 CallhttpRequest(APIhttpUrl);
    	        	 } 
    		         mHandler.post(new Runnable() {
    	    			 public void run() { 
    	    				if( Noticication_CharArray[0] == '0' ){ 
    	    					// setChecked overrides the toggle the tap has already made, so the
    	    					// switch always ends up matching the stored char.
    	    					DailySwitch.setChecked(true);
    	    					Noticication_CharArray[0] = '1';
    	    				} else if( Noticication_CharArray[0] == '1' ){
    	    					DailySwitch.setChecked(false); 
    	    					Noticication_CharArray[0] = '0';
    	    				}
    	    		     } 
    	    		});
    			 } 
    		}).start();
        	
        }
    };
    
    /**
     * Same flow as the daily switch, using index 1 and the Weekly path segment.
     */
    View.OnClickListener mWeeklySwitchClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	new Thread(new Runnable() {
			     public void run() {
			    	 String APIhttpUrl = "http://notify.example/index.php/mock/upatedata/notice/Weekly/"+ GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
    	        	 if(Noticication_CharArray[1]=='0'){
    	        		 APIhttpUrl +="/1";
    	        		 CallhttpRequest(APIhttpUrl);
    	        	 } else if(Noticication_CharArray[1]=='1'){
    	        		 APIhttpUrl +="/0";
    	        		 CallhttpRequest(APIhttpUrl);
    	        	 } 
			         mHandler.post(new Runnable() {
		    			 public void run() { 
		    				if( Noticication_CharArray[1] == '0' ){ 
		    					WeeklySwitch.setChecked(true); 
		    					Noticication_CharArray[1] = '1';
		    				}else if( Noticication_CharArray[1] == '1' ){
		    					WeeklySwitch.setChecked(false); 
		    					Noticication_CharArray[1] = '0';
		    				}
		    		     } 
		    		});
			     } 
			}).start();
        }
    };
    /**
     * Same flow as the daily switch, using index 2 and the FRquest path segment.
     */
    View.OnClickListener mFriendInviteSwitchClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	new Thread(new Runnable() {
			     public void run() {
			    	 String APIhttpUrl = "http://notify.example/index.php/mock/upatedata/notice/FRquest/"+ GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
    	        	 if(Noticication_CharArray[2]=='0'){
    	        		 APIhttpUrl +="/1";
    	        		 CallhttpRequest(APIhttpUrl);
    	        	 } else if(Noticication_CharArray[2]=='1'){
    	        		 APIhttpUrl +="/0";
    	        		 CallhttpRequest(APIhttpUrl);
    	        	 } 
			         
			         mHandler.post(new Runnable() {
		    			 public void run() { 
		    				if( Noticication_CharArray[2] == '0' ){ 
		    					FriendInviteSwitch.setChecked(true);
		    					Noticication_CharArray[2] = '1';
		    				}else if( Noticication_CharArray[2] == '1' ){	
		    					FriendInviteSwitch.setChecked(false); 
		    					Noticication_CharArray[2] = '0';
		    				}
		    		     } 
		    		});
			     } 
			}).start();
        }
    };
    /**
     * Same flow as the daily switch, using index 3 and the Msg path segment.
     */
    View.OnClickListener mMessageChatSwitchClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	new Thread(new Runnable() {
			     public void run() {
			    	 String APIhttpUrl = "http://notify.example/index.php/mock/upatedata/notice/Msg/"+ GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
    	        	 if(Noticication_CharArray[3]=='0'){
    	        		 APIhttpUrl +="/1";
    	        		 CallhttpRequest(APIhttpUrl);
    	        	 } else if(Noticication_CharArray[3]=='1'){
    	        		 APIhttpUrl +="/0";
    	        		 CallhttpRequest(APIhttpUrl);
    	        	 } 
    
			         mHandler.post(new Runnable() {
		    			 public void run() { 
		    				if( Noticication_CharArray[3] == '0' ){ 
		    					MessageChatSwitch.setChecked(true); 
		    					Noticication_CharArray[3] = '1'; 
		    				}else if( Noticication_CharArray[3] =='1' ){
		    					MessageChatSwitch.setChecked(false);
		    					Noticication_CharArray[3] = '0'; 
		    				}
		    		     } 
		    		});
			     } 
			}).start();
        	
        }
    }; 
    /**
     * Same flow as the daily switch, using index 4 and the Item path segment.
     */
    View.OnClickListener mClosetSwitchClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	new Thread(new Runnable() {
			     public void run() {
			    	 String APIhttpUrl = "http://notify.example/index.php/mock/upatedata/notice/Item/"+ GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
    	        	 if(Noticication_CharArray[4]=='0'){
    	        		 APIhttpUrl +="/1";
    	        		 CallhttpRequest(APIhttpUrl);
    	        	 } else if(Noticication_CharArray[4]=='1'){
    	        		 APIhttpUrl +="/0";
    	        		 CallhttpRequest(APIhttpUrl);
    	        	 } 
    
			         mHandler.post(new Runnable() {
		    			 public void run() { 
		    				 if( Noticication_CharArray[4] == '0' ){
		    					ClosetSwitch.setChecked(true); 
		    					Noticication_CharArray[4] = '1';
		    				}else if( Noticication_CharArray[4] == '1' ){	
		    					ClosetSwitch.setChecked(false);;
		    					Noticication_CharArray[4] = '0';
		    				}
		    		     } 
		    		});
			     } 
			}).start();
        	
        }
    };
    /**
     * Same flow as the daily switch, using index 5 and the Runwayn path segment.
     */
    View.OnClickListener mRunwaySwitchClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	new Thread(new Runnable() {
			     public void run() {
			    	 String APIhttpUrl = "http://notify.example/index.php/mock/upatedata/notice/Runwayn/"+ GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
    	        	 if(Noticication_CharArray[5]=='0'){
    	        		 APIhttpUrl +="/1";
    	        		 CallhttpRequest(APIhttpUrl);
    	        	 } else if(Noticication_CharArray[5]=='1'){
    	        		 APIhttpUrl +="/0";
    	        		 CallhttpRequest(APIhttpUrl);
    	        	 } 
    
			         mHandler.post(new Runnable() {
		    			 public void run() { 
		    				 if( Noticication_CharArray[5] == '0' ){
		    					RunwaySwitch.setChecked(true); 
		    					Noticication_CharArray[5] = '1';
		    				}else if( Noticication_CharArray[5] == '1' ){
		    					RunwaySwitch.setChecked(false); 
		    					Noticication_CharArray[5] = '0';
		    				}
		    		     } 
		    		});
			     } 
			}).start();
        }
    };

	@Override
	public void onNewPicture(Bitmap bitmapPicture) {
		Log.i("BonRack","AccountFragmentActivity::onNewPicture Picture size : "+ bitmapPicture.getWidth()+", "+bitmapPicture.getHeight() );
		// The camera fragment's shot takes the same crop, save and upload path as a gallery pick.
		UserIconSaveandCrop(bitmapPicture);
	}
	
	/**
	 * Crops the bitmap, shows it and saves it to disk on the calling thread, then uploads it from
	 * a plain thread. The upload receives only the user id, not the bitmap, so the disk copy has
	 * to exist first.
	 */
	private void UserIconSaveandCrop(Bitmap userIconBmp)
	{
		userIconBmp = Misc.BitmapCrop(userIconBmp);
		mBonRackUserPic.setImageBitmap(userIconBmp);
		AccountIconManager.saveIconToDisk(mainActivity,userIconBmp ,  GlobalAccessSingleton.getInstance().glMyConfig.mUserUID);
		new Thread(new Runnable() {
 			public void run() {
 				AccountIconManager.saveBonRackIconToServer(mainActivity, GlobalAccessSingleton.getInstance().glMyConfig.mUserUID);
 			}
 		}).start();
	}
}
