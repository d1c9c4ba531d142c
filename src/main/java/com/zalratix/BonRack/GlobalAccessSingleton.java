/*
 * Holds one process-wide object that owns every data-access helper the app uses, plus shared UI,
 * sync and notification state kept in public fields. These helpers cover configuration, local and
 * server SQLite wrappers, AWS database and S3 access, and disk access. Callers get it through
 * getInstance and call prepareSharedObject once; that reads the configuration first and then
 * builds the helpers in a fixed order. The AWS helpers are created on a background task, so their
 * fields stay null until it runs. After that task, an AccountFragmentActivity is created and
 * initialised on the handler's thread. The class also sends push-notification and sync requests as
 * blocking HTTP GETs and reports the connection state.
 */
package com.zalratix.BonRack;

import Database.AWSClass.AmazonClientManager;
import Database.AWSClass.AmazonClientManagerRunway;
import Database.AWSClass.TVMClient.Response;
import Database.AWSDBAccess_Clothes;
import Database.AWSDBAccess_Friend;
import Database.AWSDBAccess_Outfit;
import Database.AWSDBAccess_Runway;
import Database.AWSDB_AccessClothes;
import Database.AWSDB_AccessOutfit;
import Database.AWSDB_AccessUserInfo;
import Database.AWSS3_Access;
import Database.ConfigAccess;
import Database.DBAccess;
import Database.DiskAccess;
import Database.LocalDBAccess_Clothes;
import Database.LocalDBAccess_Friend;
import Database.LocalDBAccess_Outfit;
import Database.LocalDBAccess_Runway;
import Database.OutFitDBAccess;
import Database.ServerDBAccess_Clothes;
import Database.ServerDBAccess_Friend;
import Database.ServerDBAccess_Outfit;
import Database.ServerDBAccess_Runway;
import Database.SyncManagement;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.facebook.Session;
import com.zalratix.BonRack.More.AccountFragmentActivity;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

// 這個是Singleton，用來在程式裡面，作為operation
// 的物件，使用者只需建立一次即可長久使用。
public class GlobalAccessSingleton 
{	
	//共用變數很多，若有更好的方法歡迎修改!!
	//account activity
	public AccountFragmentActivity glScialAccount = null;
	//aws client manager
	public AmazonClientManager glClientManager = null;
	/**
	 * Second client manager, kept apart from glClientManager through its own preferences file and
	 * validated by ValidateCredentialsRunwayTask.
	 */
	public AmazonClientManagerRunway glRunwayClientManager = null;
	// aws DB and S3 access.
	public AWSDBAccess_Clothes glAWSDBAccess_Clothes = null;
	/**
	 * These and every AWS field down to glAWSS3Accesss are assigned only inside
	 * ValidateCredentialsTask.doInBackground, so they read as null until that background step has
	 * run.
	 */
	public AWSDBAccess_Outfit glAWSDBAccess_Outfit = null;
	public AWSDBAccess_Friend glAWSDBAccess_Friend = null;
	public AWSDBAccess_Runway glAWSDBAccess_Runway = null;
	
	public AWSDB_AccessUserInfo glAWSDBAccessUserInfo = null;
	
	//use in register when AWSDBAccess_Clothes is not initial yet but user do register
	public AWSDB_AccessClothes glAWSDBAccessClothes = null;
	//use in register when AWSDBAccess_Outfit is not initial yet but user do register
	public AWSDB_AccessOutfit glAWSDBAccesssOutfit = null;
	
	public AWSS3_Access glAWSS3Accesss = null;
	// Clothes and OutFit record database access.
	public DBAccess glClothDBAccess = null;
	// OutFit record database access.
	public OutFitDBAccess glOutFitRecordDBAccess = null;
	// config clss 
	public ConfigAccess.BonRackUserConfiguration glMyConfig = null;
	//local sqlite
	public LocalDBAccess_Clothes glLocalDBAccess_Clothes = null;
	public LocalDBAccess_Outfit glLocalDBAccess_Outfit = null;
	public LocalDBAccess_Friend glLocalDBAccess_Friend = null;
	public LocalDBAccess_Runway glLocalDBAccess_Runway = null;
	
	//change cloth position
	public int glWindows_Height ;
	public int glWindows_Width;
	//server sqlite	
	public ServerDBAccess_Clothes glServerDBAccess_Clothes = null;
	public ServerDBAccess_Outfit glServerDBAccess_Outfit = null;
	public ServerDBAccess_Friend glServerDBAccess_Friend = null;
	public ServerDBAccess_Runway glServerDBAccess_Runway = null;
	//disk access
	public DiskAccess glDiskAccess = null;
	//Sync Management
	public SyncManagement glSyncManagement = null;
	/**
	 * Plain public flags that start false; nothing in this class sets or reads them afterwards.
	 */
	public boolean glClosetSyncing = false;
	public boolean glFriendsClosetSyncing = false;
	public boolean glRecmmendClosetSyncing = false;
	public boolean glOutfitSyncing = false;

	/**
	 * Start true; this class never changes them.
	 */
	public boolean glClosetViewControllerReloadCloth = true;
	public boolean glOutFitViewControllerReloadCloth = true;
	
	//Notification
	public int glFriendsNewClothCount = 0;
	public int glFriendRequestCount = 0;
	
	//tag lib
	public Bitmap NewClothImage = null;
	public Bitmap NowEditClothImage = null;
	public int TAG_SELECT_IAMGE = 12345;
	//for takeing from web
	public String NotificationFriendGuid = null;
	public String NotificationFriendName = null;
	
	/**
	 * Static, so every helper constructor here reads the same context; only the constructor
	 * assigns it.
	 */
	private static Context mContext = null;
	private static GlobalAccessSingleton instance = null;
	/**
	 * Created with the no-argument Handler constructor, so it binds to the looper of the thread
	 * that builds the singleton, and that thread must have one.
	 */
	private Handler mUIHandler = new Handler();

	/**
	 * Package-private, so code outside this package can reach the object only through getInstance.
	 */
	GlobalAccessSingleton(Context context) 
	{
		mContext = context;
	}

	/**
	 * Builds the object lazily on the first call with whatever context is stored, then always
	 * returns that same object; the check is not synchronized, so the first call should come from
	 * one thread.
	 */
	public static GlobalAccessSingleton getInstance() 
	{
		if (instance == null) 
		{
			instance = new GlobalAccessSingleton(mContext);
		}
		return instance;
	}
	

	/**
	 * ReadConfig must run before addClothDBAccess, which reads glMyConfig.mUserUID; the AWS step
	 * returns at once while its tasks are still running.
	 */
	public void prepareSharedObject()
	{
		// read the configuration from Config file.  
		ReadConfig() ;
		// get the device token for using push notification.
		getDeviceToken() ;
		// add the AWSDBAccess for Amazon database operation.
		addAWSDBAccess();
		// add the Clothes and OutFit record database access.
		addClothDBAccess();
		// add the OutFit record database access.
		addOutFitRecordDBAccess();
		// add local DB;
		addLocalDBAccess();
		
		// The server and disk helpers take no context and depend on nothing built earlier.
		addServerDBAccess(); 
		
		addDiskAccess();
		
		
	}

	/**
	 * Each call builds a fresh ConfigAccess and replaces glMyConfig, and the log lines expect
	 * readConfig to return a non-null configuration.
	 */
	public synchronized void ReadConfig()
    {
        //init database operation class
        ConfigAccess ConfigAccessdb = new ConfigAccess(mContext);
        //read user config.
        glMyConfig = ConfigAccessdb.readConfig();
        
        // debug info
        Log.i("BonRack", "GlobalAccessSingleton.ReadConfig(), nowConfig.mDatetime=" + glMyConfig.mDatetime);
        Log.i("BonRack", "GlobalAccessSingleton.ReadConfig(), nowConfig.mNewUser=" + glMyConfig.mNewUser);
        Log.i("BonRack", "GlobalAccessSingleton.ReadConfig(), nowConfig.mName=" + glMyConfig.mName);
        
    }

    //get device token
	public synchronized void getDeviceToken()
    {
        // device token for push notification service; not implemented, does nothing.
    }

    //write config
    public synchronized void WriteConfig(ConfigAccess.BonRackUserConfiguration nowConfig)
    {
        // update the user configuration.
        
        //init database operation class
        ConfigAccess ConfigAccessdb = new ConfigAccess(mContext);
        //write user config.
        ConfigAccessdb.writeConfig(nowConfig);
        
    }
	
	/**
	 * Each client manager gets its own private preferences file, so the two keep their stored
	 * state apart.
	 */
	public void addAWSDBAccess()
	{
		this.glClientManager = new AmazonClientManager(mContext.getSharedPreferences("com.zalratix.BonRack", Context.MODE_PRIVATE));
		this.glRunwayClientManager = new AmazonClientManagerRunway(mContext.getSharedPreferences("com.zalratix.BonRack.Runway", Context.MODE_PRIVATE));
		// validate the AWS credentials in the background
        new ValidateCredentialsTask().execute();
        // Both tasks run off the UI thread, and neither result is waited for here.
        new ValidateCredentialsRunwayTask().execute();
	}
	
	//add local DB
	public void addLocalDBAccess()
	{
		// Each local SQLite helper is built from the static context set by the constructor.
		this.glLocalDBAccess_Clothes = new LocalDBAccess_Clothes(mContext);
		this.glLocalDBAccess_Outfit = new LocalDBAccess_Outfit(mContext);
		this.glLocalDBAccess_Friend = new LocalDBAccess_Friend(mContext);
		this.glLocalDBAccess_Runway = new LocalDBAccess_Runway(mContext);
	}
	//add Server DB
	private void addServerDBAccess()
	{
		this.glServerDBAccess_Clothes = new ServerDBAccess_Clothes();
		this.glServerDBAccess_Outfit = new ServerDBAccess_Outfit();
		this.glServerDBAccess_Friend = new ServerDBAccess_Friend();
		this.glServerDBAccess_Runway = new ServerDBAccess_Runway();
	}
	
	
	//add disk access
	private void addDiskAccess()
	{
		this.glDiskAccess = new DiskAccess();
	}

	public void addClothDBAccess()
	{
		// Throws a NullPointerException if ReadConfig has not filled glMyConfig yet.
		this.glClothDBAccess = new DBAccess(mContext, this.glMyConfig.mUserUID);
	}
	
	public void addOutFitRecordDBAccess()
	{
		this.glOutFitRecordDBAccess = new OutFitDBAccess(mContext);
	}

	/**
	 * Returns true only for an active, connected network, and a non-Ethernet network must also
	 * report itself available. For example, a connected Wi-Fi network that is not available gives
	 * false, while connected Ethernet gives true either way.
	 */
	public boolean hasConnectivity() {
		boolean _hasConnectivity = false;
		
		ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager == null) {
			_hasConnectivity = false;
		} else {
	    	NetworkInfo info = connManager.getActiveNetworkInfo();
	    	if ((info != null) && (info.isConnected())) {
	    		if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
	    			_hasConnectivity = true;
	    		} else if (!info.isAvailable()) {
	    			_hasConnectivity = false;
	    		} else {
	    			_hasConnectivity = true;
	    		}
	    	} else {
	    		_hasConnectivity = false;
	    	}
		}
    	return _hasConnectivity;
	}
	
	
    /** Creates the AWS access objects and validates the AWS credentials.
     **/
    private class ValidateCredentialsTask extends AsyncTask<Class<?>, Void, Response> {

        /**
         * Builds all AWS access objects on the background thread, then validates the first client
         * manager's credentials and hands the response to onPostExecute.
         */
        @Override
    	protected Response doInBackground(Class<?>... params) {
            
        	// add the Clothes and OutFit database access.
        		glAWSDBAccess_Clothes = new AWSDBAccess_Clothes();
                glAWSDBAccess_Outfit = new AWSDBAccess_Outfit();
                glAWSDBAccess_Friend = new AWSDBAccess_Friend();
                glAWSDBAccess_Runway = new AWSDBAccess_Runway();
                
                //set userinfo in DB 
                glAWSDBAccessUserInfo = new AWSDB_AccessUserInfo();
                glAWSDBAccessClothes = new AWSDB_AccessClothes();
                glAWSDBAccesssOutfit = new AWSDB_AccessOutfit();   
                
                glAWSS3Accesss = new AWSS3_Access();
        	// The result is only logged, so nothing depends on it.
        	return glClientManager.validateCredentials();            
        }

        @Override
        protected void onPostExecute(Response response) {
            // A null response counts as a failure.
            if ( (response != null) && (response.requestWasSuccessful()) ) {
                Log.i("BonRack", "GlobalAccessSingleton::ValidateCredentialsTask() Successful");
            	
            }
            else {
                Log.i("BonRack", "GlobalAccessSingleton::ValidateCredentialsTask() Failed");
            	
            }
            // Posted whether validation succeeded or not, so the account object is always created
            // once this task ends.
            mUIHandler.post(new Runnable() {
				@Override
				public void run() {
					glScialAccount = new AccountFragmentActivity();
					glScialAccount.init();
				}
            });
            
        }
    }
	
    /** Validates the runway AWS credentials.
     **/
    private class ValidateCredentialsRunwayTask extends AsyncTask<Class<?>, Void, Response> {

        @Override
    	protected Response doInBackground(Class<?>... params) {
        	
        	// Only validates, builds no access objects, and the outcome is only logged.
        	return glRunwayClientManager.validateCredentials();            
        }

        @Override
        protected void onPostExecute(Response response) {
            if ( (response != null) && (response.requestWasSuccessful()) ) {
                Log.i("BonRack", "GlobalAccessSingleton::ValidateCredentialsRunwayTask() Successful");
                
            }
            else {
                Log.i("BonRack", "GlobalAccessSingleton::ValidateCredentialsRunwayTask() Failed");
                
            }
        }
    }
    
    /**
     * Sends a blocking HTTP GET on the calling thread, so it belongs off the UI thread. The path
     * is action/toGUID/fromGUID/type; for example, ("Chat", "0", "hi there", F, T) ends in
     * "/Chat/T/F/0/hi%20there".
     */
    public void sendNoftification(String action, String type, String msg, String fromGUID, String toGUID)
    {
    	Log.d("BonRack", "GlobalAccessSingleton::sendNoftification() action = "+action);
    	String serverAddress = "http://push.example/index.php/mock/push";
    	String requestString = serverAddress + "/" + action + "/" + toGUID + "/" + fromGUID + "/" + type;
    	// The message is appended only for a Chat of type "0", and a null action or type throws
    	// here.
    	if(action.equals("Chat") && type.equals("0"))
    	{
    		requestString += "/" + Uri.encode(msg);
    	}
    	Log.d("BonRack", "GlobalAccessSingleton::sendNoftification() requestString = "+requestString);
    	try {
            HttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(requestString);
            HttpResponse response = client.execute(request);
            String retSrc = EntityUtils.toString(response.getEntity());
            Log.d("BonRack", "GlobalAccessSingleton::sendNoftification() response = "+retSrc);
        } catch (ClientProtocolException e) {
            // Failures are only printed, so the caller gets no sign that the request failed.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Blocking GET that passes the table, the two keys and the action as query parameters.
     */
    public void sendInfoToWebServer(String table, String hashkey, String rangekey, String action)
    {
    	String serverAddress = "http://sync.example/sync/syncByPk?api=YOUR_API_KEY";
    	try {
    		// Only the keys are URL-encoded (a space becomes "+"), and a null key throws a
    		// NullPointerException here; table and action are appended as given.
    		String hashkeyUTF8 = URLEncoder.encode(hashkey,"utf-8");
    		String rangekeyUTF8 = URLEncoder.encode(rangekey,"utf-8");
    		String requestString = serverAddress + "&table=" + table + "&keyHash=" + hashkeyUTF8 + "&keyRange=" + rangekeyUTF8 + "&action=" + action;
            HttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(requestString);
            HttpResponse response = client.execute(request);
            String retSrc = EntityUtils.toString(response.getEntity());
            Log.i("BonRack", "GlobalAccessSingleton::sendInfoToWebServer() response = "+retSrc);
        } catch (ClientProtocolException e) {
            // An unsupported encoding raises UnsupportedEncodingException, a subclass of
            // IOException, so it lands here.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    // 2 = no network, 0 = logged in with Facebook, 1 = otherwise
    public int glCheckConnectionState()
    {
    	int ConnectionState;
    	Session session = Session.getActiveSession();  
    	// The network check comes first, so being offline gives 2 even with an open Facebook
    	// session.
    	if(!getInstance().hasConnectivity()){
    		ConnectionState = 2;
    	}else if (session != null && session.isOpened()) {
    		ConnectionState = 0;
    	}else {
    		ConnectionState = 1;
    	}
    	return ConnectionState;
    }
    

    /**
     * Tries getFilesDir up to five times and swallows any exception; the first success leaves the
     * loop at once.
     */
    public File getAppFileDir(Context context){   
        File src = null;
        boolean GotFilesDir = false;
        int time = 5;

        for(int now_times = 0;(now_times < time)&&(!GotFilesDir);now_times++){
            try { 
                src = context.getFilesDir();
                GotFilesDir = true;
                break;
            }catch (Exception e) {              
            }          
        }       
             // Null when all five attempts threw.
             return src;
        
    }

}
