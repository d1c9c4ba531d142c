/*
 * Shows the runway post feed in a grid and routes taps on its posts to other fragments. After the
 * activity is created, a background HandlerThread is started, the top bar, tab and grid are set
 * up, and posts are read from local storage into mRunwayPostArray. Server work such as new-post
 * checks and Bon toggles runs on that thread, and grid updates are posted back through mUIHandler.
 * Paging and refresh ask SyncUtils to fetch posts relative to mQueryTime, and ReloadRunwayData
 * rereads local posts when called. Detail screens reuse a tagged fragment or add a new one, and
 * each is put on the back stack.
 */
package com.zalratix.BonRack.Runway;

import Database.Data.Data;
import Database.Data.RunwayPostCommentData;
import Database.Data.RunwayPostData;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratix.BonRack.Friends.FacebookManager;
import com.zalratix.BonRack.GlobalAccessSingleton;
import com.zalratix.BonRack.R;
import com.zalratix.BonRack.library.CallbackListener;
import com.zalratix.BonRack.widget.ListAdapter;
import com.zalratix.BonRack.widget.RunwayPostGridViewFactory;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import library.BottomTabFragment;
import library.DBFormatTime;

import service.sync.SyncUtils;

public class RunwayFragment extends BottomTabFragment implements CallbackListener.RunwayPostCallbackListener,
CallbackListener.PostLinkViewPageCallbackListener, CallbackListener.PostPhotoViewPageCallbackListener, SwipeRefreshLayout.OnRefreshListener{

	@SuppressWarnings("UnusedDeclaration")
	public static final	String			mNowFrag			= "RunwayFragment";
	private View						mView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	
	/**
	 * Posts as last read from local storage. LoadRunwayPostData replaces the whole list, the click
	 * handlers index it by grid position, and UpdateRunwayPostListUI copies it.
	 */
	private ArrayList<RunwayPostData>	mRunwayPostArray;

	//UI:
	private final String  				ThreadStr			= "com.zalratix.BonRack.Runway.RunwayFragment";
	private GridView					mGridView;
	private ListAdapter 				mAdapter;
	/**
	 * StartNo and EndNo give the one-based range of the next page request. RunwayAddLoadOldData
	 * recomputes both from the list size before each use, so these starting values are only
	 * defaults.
	 */
	private int 						StartNo				= 1;
	private int 						EndNo				= 3;
	/**
	 * Added to StartNo to get EndNo, so each page request spans StartNo to StartNo+2.
	 */
	private int 						mAddCount			= 2;
	private int 						mAskedCount			= -1;	// posts loaded when a page was last asked for
	/**
	 * Set only by ReloadRunwayData and captured by each UpdateRunwayPostListUI call. It decides
	 * whether the grid gets its adapter set again or only a change notice.
	 */
	private boolean 					mIsNewData			= false;
	/**
	 * Bound to the Looper of the thread that constructs the fragment; runnables that touch views
	 * are posted here.
	 */
	private Handler        				mUIHandler			= new Handler();
	/**
	 * Null until CreateThread runs from onActivityCreated, so onRefresh, the Bon toggle and the
	 * timer task must not post before that.
	 */
	private Handler 					mUpdateDataHandler;
	private HandlerThread 				mUpdateDataThread;
	          
	/**
	 * One builder is shared by the share button and the new-post button. Each dialog sets its
	 * title, message and positive button again before show().
	 */
	private 	AlertDialog.Builder 	mAlertDialog;
	private 	Activity 				mActivity;

	/**
	 * Fixed when the fragment instance is built and not updated in this class; every new-post
	 * check and sync request is made relative to this time.
	 */
	private String mQueryTime = DBFormatTime.DateToString(DBFormatTime.getNowTimeZoneDate(0.0F));
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for dialogs, the adapter, Facebook sharing and sync calls, which all take this
        // Activity rather than getActivity().
        mActivity = activity;
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
		// Inflated without attaching. The findViewById calls made under SettingUI all read from
		// this view, so SettingUI must run after it.
		mView = inflater.inflate(R.layout.frg_runway, container, false);

        return mView;
    }
	@Override
	public void onStart()
	{
		super.onStart();
	}
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		sendTrack(mNowFrag, "View", GlobalAccessSingleton.getInstance().glMyConfig.mUserUID, 0L);
	
		// The order matters: the worker handler must exist before a refresh or Bon toggle can be
		// posted, and SettingUI creates mAdapter and mGridView before LoadRunwayPostData posts an
		// update that uses them.
		CreateThread();
		SettingUI();
		RunwayPostDataProcess();
	}

	@Override
	public void PostLinkPagerOnClick() {
	}

	@Override
	public void PostAuthorIconOnClick(String AuthorId) {
        // The RunwayUserFragment already under this tag is reused and given the new author id
        // before it is shown; otherwise one is created and added to fragment_area under the tag so
        // later taps find it. The back-stack entry named mNowFrag lets Back return to this list.
        // The photo, link, comment and new-post handlers follow the same pattern.
        Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag("RunwayUserFragment");
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction(); //獲取fragmentmanager實例
        if(frag != null) {
            ((RunwayUserFragment)frag).SetInfo(AuthorId);
            transaction.show(frag);//show舊frag
        } else {
            frag = new RunwayUserFragment();////重新new frag
            ((RunwayUserFragment)frag).SetInfo(AuthorId);
            transaction.add(R.id.fragment_area,frag,"RunwayUserFragment");///放新frag
        }
        frag.setUserVisibleHint(true);  
        transaction.addToBackStack(mNowFrag);//新增back stack
        transaction.commit();//要生效需commit
	}

	@Override
	public void ShareBtnOnClick(String PostId, String PostPhotoId, String PostTitle) {
		
		if (mAlertDialog==null) 
			mAlertDialog = new AlertDialog.Builder(mActivity);
		
		// Only 0, 1 and 2 are handled: 2 shows a no-connection error, 0 opens the Facebook share
		// dialog, and 1 asks the user to log in to a social account. Any other value does nothing.
		int Permission = GlobalAccessSingleton.getInstance().glCheckConnectionState();
		if (Permission==2) {
			
			mAlertDialog.setTitle(mActivity.getString(R.string.Error));
			mAlertDialog.setMessage(mActivity.getString(R.string.No_connection));
			mAlertDialog.setPositiveButton(mActivity.getString(R.string.OKNoItem), null);
			mAlertDialog.show();
		}
		else if (Permission==0) {
			// The shared link is built from the post id, and the preview image is the thumbnail of
			// the photo looked up by PostPhotoId.
			String publicURL = "http://www.sample-app.example/runway/view/"+PostId;
			String	url	= GlobalAccessSingleton.getInstance().glAWSS3Accesss.GetRunwayPic(PostPhotoId,"Thumb");
			FacebookManager fbInstance = new FacebookManager(mActivity);
			fbInstance.publishFeedDialog(PostTitle, publicURL, url);
		}
		else if (Permission==1) {
			
			mAlertDialog.setTitle(mActivity.getString(R.string.No_connected_account));
			mAlertDialog.setMessage(mActivity.getString(R.string.Please_login_a_social_network_account_first));
			// Both buttons get null listeners, so either one only closes the dialog.
			mAlertDialog.setPositiveButton(mActivity.getString(R.string.Login), null);
			mAlertDialog.setNegativeButton(mActivity.getString(R.string.Cancel), null);
			mAlertDialog.show();
		}
	}

	@Override
	public void PostPhotoPageItemOnClickListener(int MainPosition, int position) {
        Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag("RunwayPhotoFragment");
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction(); //獲取fragmentmanager實例
        if(frag != null) {
            ((RunwayPhotoFragment)frag).SetInfo(mRunwayPostArray.get(MainPosition));
            transaction.show(frag);//show舊frag
        } else {
            frag = new RunwayPhotoFragment();////重新new frag
            ((RunwayPhotoFragment)frag).SetInfo(mRunwayPostArray.get(MainPosition));
            transaction.add(R.id.fragment_area,frag,"RunwayPhotoFragment");///放新frag
        }
        frag.setUserVisibleHint(true);  
        transaction.addToBackStack(mNowFrag);//新增back stack
        transaction.commit();//要生效需commit
	}

	@Override
	public void PostLinkPageItemOnClickListener(int MainPosition, int position) {
        // Both id lists come from the post at MainPosition and are passed to the link fragment
        // together.
        ArrayList<String>  ItemIds        = mRunwayPostArray.get(MainPosition).ClothesItemIds;
        ArrayList<String>  OwnerIds      = mRunwayPostArray.get(MainPosition).ClothesOwnerIds;
        
        Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag("PostLinkFragment");
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction(); //獲取fragmentmanager實例
        if(frag != null) {
            ((PostLinkFragment)frag).setPostLinkItem(ItemIds,OwnerIds);
            transaction.show(frag);//show舊frag
        } else {
            frag = new PostLinkFragment();////重新new frag
            ((PostLinkFragment)frag).setPostLinkItem(ItemIds,OwnerIds);
            transaction.add(R.id.fragment_area,frag,"PostLinkFragment");///放新frag
        }
        frag.setUserVisibleHint(true);  
        transaction.addToBackStack(mNowFrag);//新增back stack
        transaction.commit();//要生效需commit
	}	
	
	@Override
    public void onRefresh() {
		// The server check runs on the worker thread. When at least one post is newer than
		// mQueryTime, a sync is requested with range 0 to 0 and the last flag true. The spinner is
		// stopped on the UI thread in every case, including when offline.
		mUpdateDataHandler.post(new Runnable() {					
			@Override
			public void run() {
				boolean IsConnect = GlobalAccessSingleton.getInstance().hasConnectivity(); 
				if(IsConnect)
				{
					int NewPostCount = RunwayDataManager.GetRunwayNewPostListFromServer(mQueryTime).size();
					if(NewPostCount>0)
						SyncUtils.TriggerRunwayRefresh(mActivity, mQueryTime, 0, 0, true);
				}
				mUIHandler.post(new Runnable() {
							
					@Override
					public void run() 
					{
						mSwipeRefreshLayout.setRefreshing(false);
					}
				});
			}
		});
     
    }

	@Override
	public void BomToggleBtnOnClick(final String PostId) {
		mUpdateDataHandler.post(new Runnable() {					
			@Override
			public void run() {
				// The server answer decides the action. "0" adds a Bon comment from this user; any
				// other value is taken as the id of the existing Bon and removed. The grid is
				// redrawn from mRunwayPostArray after the local step and again after the remote
				// steps, and the servlet call is made only when the DynamoDB call returns true.
				String BonState = RunwayDataManager.CheckRunwayPostBonFromServer(PostId,GlobalAccessSingleton.getInstance().glMyConfig.mUserUID);
				if (BonState.equals("0")) {
					RunwayPostCommentData CommentData = new RunwayPostCommentData();
					CommentData.RunwayId 	= PostId;
					CommentData.UserId 		= GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
					CommentData.CommentTime= DBFormatTime.DateToString(DBFormatTime.getNowTimeZoneDate(0.0F)); 
					CommentData.CommentType = RunwayDataManager.CommentType_Bon;
					RunwayDataManager.WriteRunwayCommentToLocal(CommentData);
					UpdateRunwayPostListUI();
					// Written locally above, so only DynamoDB and the servlet remain.
					if (RunwayDataManager.StoreRunwayPostCommentToDynamoDB(CommentData))
						RunwayDataManager.StoreRunwayPostCommentToServer(CommentData);
					UpdateRunwayPostListUI();
				} 
				else {
					RunwayDataManager.DeleteRunwayCommentToLocal(PostId,BonState,RunwayDataManager.CommentType_Bon);
					UpdateRunwayPostListUI();
					// Deleted locally above, so only DynamoDB and the servlet remain.
					if (RunwayDataManager.DeleteRunwayPostCommentToDynamoDB(PostId, BonState))
						RunwayDataManager.DeleteRunwayPostCommentFromServer(PostId, BonState);
					UpdateRunwayPostListUI();
				}
			}
		});
	}

	@Override
	public void CommentToggleBtnOnClick(String PostId) {
        Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag("PostCommentFragment");
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction(); //獲取fragmentmanager實例
        if(frag != null) {
            ((PostCommentFragment)frag).SetInfo(PostId,RunwayDataManager.CommentType_Comment);
            transaction.show(frag);//show舊frag
        } else {
            frag = new PostCommentFragment();////重新new frag
            ((PostCommentFragment)frag).SetInfo(PostId,RunwayDataManager.CommentType_Comment);
            transaction.add(R.id.fragment_area,frag,"PostCommentFragment");///放新frag
        }
        frag.setUserVisibleHint(true);  
        transaction.addToBackStack(mNowFrag);//新增back stack
        transaction.commit();//要生效需commit
	}
	
	@Override
	public void RunwayAddLoadOldData() {
		// Example: with 6 posts loaded, StartNo is 7 and EndNo is 9; with an empty list they are 1
		// and 3. LoadRunwayPostData also calls this when local storage holds no posts.
		StartNo=mRunwayPostArray.size()+1;
		EndNo=StartNo+(mAddCount);
		// Offline, nothing is requested and the list stays as it is. While the list has not grown
		// since the last page was asked for, it is not asked for again: an empty last page ends it.
		if(GlobalAccessSingleton.getInstance().hasConnectivity() && mAskedCount!=mRunwayPostArray.size()) {
			mAskedCount=mRunwayPostArray.size();
			SyncUtils.TriggerRunwayRefresh(mActivity, mQueryTime, StartNo, EndNo, false);
		}
	}
	
	//Functions:
	private void CreateThread() {
		mUpdateDataThread = new HandlerThread(ThreadStr);
		// The thread must be started before its Looper is read, because getLooper returns null for
		// a thread that has not started.
		mUpdateDataThread.start();
		mUpdateDataHandler = new Handler(mUpdateDataThread.getLooper());
	}
	
	/**
	 * Each tick only posts the same new-post check as onRefresh onto the worker thread. The Timer
	 * thread never calls the server itself, and checks run one at a time in post order.
	 */
	TimerTask task = new TimerTask() {
        @Override
        public void run() {
        	mUpdateDataHandler.post(new Runnable() {					
    			@Override
    			public void run() {
    				boolean IsConnect = GlobalAccessSingleton.getInstance().hasConnectivity(); 
    				if(IsConnect)
    				{
    					int NewPostCount = RunwayDataManager.GetRunwayNewPostListFromServer(mQueryTime).size();
    					if(NewPostCount>0)
    						SyncUtils.TriggerRunwayRefresh(mActivity, mQueryTime, 0, 0, true);
    				}
    			}
        	});
    	
        }
    };
    
    //每秒檢查一次是否有新貼文
    private void BuildTimerTask()
    {
        Timer timer = new Timer();
        // The task runs at once and then every 1000 ms on a new Timer thread. A TimerTask can be
        // scheduled only once, so a second call on the same fragment instance throws
        // IllegalStateException.
        timer.schedule(task, 0L, 1000L);
    }
    	
	private void SettingUI() {
		SettingTopBar();
		SettingBottomFocusTag();
		SettingGridTableView();
		
	    mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.RunwayPost_SwipeRefreshLayout);
	    // This fragment is the listener, so a pull-to-refresh gesture runs onRefresh.
	    mSwipeRefreshLayout.setOnRefreshListener(this);
	}
	private void SettingTopBar() {
		//Top bar Label
		TextView	TopBar_TitleLabel	= (TextView)mView.findViewById(R.id.topbar_label);
		TopBar_TitleLabel.setText(getString(R.string.Runway));
		//Top bar icon:
		ImageView 	TopBar_Icon		= (ImageView)mView.findViewById(R.id.topbar_icon);
		TopBar_Icon.setVisibility(View.GONE);
		//Top bar left button
		Button TopBar_LeftBtn	= (Button)mView.findViewById(R.id.topbar_leftbtn);
		TopBar_LeftBtn.setBackgroundResource(R.drawable.post);
		// Of the top-bar buttons, only the left one is given a click handler here; it uses the
		// same connection-state codes as sharing before opening a new post.
		TopBar_LeftBtn.setOnClickListener(AddNewRunwayPost);
		//Top bar 1st right button
		Button TopBar_RightBtn	= (Button)mView.findViewById(R.id.topbar_rightbtn_1);
		TopBar_RightBtn.setVisibility(View.GONE);		
		
	}
	
	private void SettingBottomFocusTag() {
		// Registers the Runway radio button with this fragment's tag through BottomTabFragment.
		this.setTabIDAndTag(R.id.RadioBtnRunway, mNowFrag);
	}

	private void SettingGridTableView() {
		RunwayPostGridViewFactory mFactory = new RunwayPostGridViewFactory(mActivity, this);
		// The factory and the adapter are both given this fragment, which implements the callback
		// interfaces the grid items call into.
		mAdapter = new ListAdapter((FragmentActivity)mActivity, this, true);
		mAdapter.SetFactoryMode(mFactory);
		mAdapter.mGridNumber = 1;
		mGridView	= (GridView)mView.findViewById(R.id.RunwayPost_GridView);
		mGridView.setAdapter(mAdapter);	
	}
	
	private void RunwayPostDataProcess() {
		
		Log.d("BonRack", "RunwayFragment::RunwayPostDataProcess()");
		
		LoadRunwayPostData();
	}
	
	View.OnClickListener AddNewRunwayPost = new View.OnClickListener() 
	{
		@Override
		public void onClick(View view) {
			
			if (mAlertDialog==null) 
				mAlertDialog = new AlertDialog.Builder(mActivity);
			
			int Permission = GlobalAccessSingleton.getInstance().glCheckConnectionState();
			if (Permission==2) {
				
				mAlertDialog.setTitle(mActivity.getString(R.string.Error));
				mAlertDialog.setMessage(mActivity.getString(R.string.No_connection));
				mAlertDialog.setPositiveButton(mActivity.getString(R.string.OKNoItem), null);
				mAlertDialog.show();
			}
			else if (Permission==0) {
	            // When the state is 0, RunwayNewPostFragment is shown or added with no info passed
	            // to it, unlike the other detail screens.
	            Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag("RunwayNewPostFragment");
	            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
	            
	            if(frag != null)
	            {
	                transaction.show(frag);
	            } else {
	                frag = new RunwayNewPostFragment();
	                transaction.add(R.id.fragment_area,frag,"RunwayNewPostFragment");
	            }
	            frag.setUserVisibleHint(true);  
	            transaction.addToBackStack(mNowFrag);//新增back stack
	            transaction.commit();
			}
			else if (Permission==1) {
				
				mAlertDialog.setTitle(mActivity.getString(R.string.No_connected_account));
				mAlertDialog.setMessage(mActivity.getString(R.string.Please_login_a_social_network_account_first));
				mAlertDialog.setPositiveButton(mActivity.getString(R.string.Login), null);
				mAlertDialog.setNegativeButton(mActivity.getString(R.string.Cancel), null);
				mAlertDialog.show();
				
			}
		}
	};
	
	private void LoadRunwayPostData() {
		// The list is replaced, not merged, by what local storage holds now, and the grid is
		// updated from it. An empty result asks for the first page, 1 to 3, if the device is
		// online. Because mAskedCount starts at -1, that first request is not blocked.
		mRunwayPostArray = RunwayDataManager.GetAvailableRunwayPostFromLocal();
		UpdateRunwayPostListUI();
		if(mRunwayPostArray.size()==0)
			RunwayAddLoadOldData();
	}
	
	private void UpdateRunwayPostListUI() {
		// The same post objects are copied into a new list typed as the base Data class. The
		// posted Runnable then works on this list even if a later reload replaces
		// mRunwayPostArray.
		ArrayList<Data> DataArray  = new ArrayList<Data>();
		for(int i=0;i<mRunwayPostArray.size();i++){
			DataArray.add(mRunwayPostArray.get(i));
		}
		mUIHandler.post(new Runnable() {
			ArrayList<Data> RunwayPostArray;
			boolean IsNewData;
			@Override
			public void run() {
				mAdapter.SetData(RunwayPostArray);
				// When mIsNewData was set as this update was made, the adapter is attached to the
				// grid again; otherwise only a change notice is sent. A later update made before
				// this one runs does not change which.
				if(IsNewData)
					mGridView.setAdapter(mAdapter);
				else
					mAdapter.notifyDataSetChanged();
			}
			// An anonymous class cannot take constructor arguments, so init hands over the copied
			// list and the flag, and returns the Runnable for posting.
			public Runnable init(ArrayList<Data> DataArray, boolean NewData)
			{
				this.RunwayPostArray = DataArray;
				this.IsNewData = NewData;
				return this;
			}
		}.init(DataArray, mIsNewData));
	}
	
	// One sync thread at a time sets the flag and makes its update with it.
	public synchronized void ReloadRunwayData(boolean IsNewData) {
		Log.d("BonRack", "RunwayFragment::ReloadRunwayData");
		// The flag keeps this value after the call, so later updates made elsewhere, such as by
		// the Bon toggle, make the same choice until the next reload.
		mIsNewData = IsNewData;
		LoadRunwayPostData();
	}
}
