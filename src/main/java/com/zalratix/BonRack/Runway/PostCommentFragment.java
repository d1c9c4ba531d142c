/*
 * Shows the comment thread of one runway post and lets the user add a comment. SetInfo must supply
 * the post id and comment type before onActivityCreated, which starts a private HandlerThread,
 * wires up the list and buttons, and queues the loading. All database and server work runs on that
 * thread's handler, in posting order: a local read, then a server sync followed by a second local
 * read. Each read copies the comments and posts them to mUIHandler, so the adapter gets its data
 * on the thread that created that handler. A sent comment is appended to the list at once, then
 * stored and reloaded on the background thread.
 */
package com.zalratix.BonRack.Runway;

import Database.Data.Data;
import Database.Data.RunwayPostCommentData;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalratix.BonRack.GlobalAccessSingleton;
import com.zalratix.BonRack.R;
import com.zalratix.BonRack.widget.ListAdapter;
import com.zalratix.BonRack.widget.PostCommentListViewFactory;

import java.util.ArrayList;

import library.DBFormatTime;
import library.TrackedFragment;

public class PostCommentFragment extends TrackedFragment {
	public static final String		mNowFrag = "PostCommentFragment";

	private View					v;
	private LayoutInflater			mInflater;
	private ListView				mListview;
	private ListAdapter				mAdapter;
	private ArrayList<RunwayPostCommentData>	mCommentData;
	private EditText				mCommentEditText;

	private String					mRunwayId;
	/**
	 * Defaults to the plain comment type when SetInfo is never called. It selects which comments
	 * are read and synced, but a comment sent from this screen is always stored with
	 * CommentType_Comment.
	 */
	private int						mCommentType = RunwayDataManager.CommentType_Comment;

	// Handler global variable
	private HandlerThread			mUpdateUIThread;
	private Handler					mUpdateUIHandler;
	/**
	 * Created with no looper argument, so it binds to the looper of the thread that constructs the
	 * fragment; runnables posted here update the list on that thread.
	 */
	private Handler					mUIHandler = new Handler();
	
	// Activity global variable
	private Activity				mActivity;

	/**
	 * Call before the fragment reaches onActivityCreated, because the first track event and both
	 * loads read these values at that point.
	 */
	public void SetInfo(String RunwayId, int CommentType) {
		mRunwayId = RunwayId;
		mCommentType = CommentType;
	}

	//------------------------------------------------------------------------------------------------------------
	//	Fragment Life Cycle
	//------------------------------------------------------------------------------------------------------------
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		className = "ItemListViewFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		v = inflater.inflate(R.layout.frg_runway_comment, container, false);
		v.setOnTouchListener(ViewTouchListener);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sendTrack(mNowFrag, "View", mRunwayId, 0L);
		// Order matters: the handler must exist before LoadCommentData posts to it, and SettingUI
		// must create mAdapter before any queued load reaches UpdateCommentListViewUI.
		CreateThread();
		SettingUI();
		LoadCommentData();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	//------------------------------------------------------------------------------------------------------------
	//	Help Function
	//------------------------------------------------------------------------------------------------------------
	private void CreateThread() {
		// The null checks keep one thread and one handler per fragment instance if
		// onActivityCreated runs again, instead of starting another thread.
		if (mUpdateUIThread == null) {
			mUpdateUIThread = new HandlerThread("com.zalratix.BonRack.PostCommentFragment.UpdateUI");
			mUpdateUIThread.start();
		}
		if (mUpdateUIHandler == null) {
			mUpdateUIHandler = new Handler(mUpdateUIThread.getLooper());
		}
	}

	private void SettingUI() {
		SettingLinkListView();

		Button SendBtn = (Button) v.findViewById(R.id.comment_enter_send_btn);
		SendBtn.setOnClickListener(SendBtnClickListener);

		mCommentEditText = (EditText) v.findViewById(R.id.comment_enter_edit_text);

		ImageView BackBtn = (ImageView) v.findViewById(R.id.runway_comment_backbtn);
		BackBtn.setOnClickListener(CancelClickListener);
	}

	private void SettingLinkListView() {
		PostCommentListViewFactory mFactory = new PostCommentListViewFactory(mActivity, this);
		mAdapter = new ListAdapter((FragmentActivity) mActivity, this, false);
		mAdapter.SetFactoryMode(mFactory);
		mAdapter.mGridNumber = 1;
		// Link list view
		mListview = (ListView) v.findViewById(R.id.runway_comment_listview);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(CommentListItemClickListener);
	}

	private void LoadCommentData() {
		LoadCommentDataFromLocal();
		// Both calls only post work to the same single-threaded queue. The local read therefore
		// always finishes before the sync starts, and cached comments appear before the network
		// answers.
		LoadCommentDataFromServer();
	}

	private void LoadCommentDataFromLocal() {
		Log.d("BonRack", "PostCommentFragment::LoadCommentDataFromLocal");

		mUpdateUIHandler.post(new Runnable() {
			@Override
			public void run() {
				// Runs on the background thread and replaces mCommentData with a new list read
				// from the local store.
				mCommentData = RunwayDataManager.GetRunwayCommentListFromLocal(mRunwayId, mCommentType);
				Log.d("BonRack", "PostCommentFragment::LoadCommentDataFromLocal, size "+mCommentData.size());
				UpdateCommentListViewUI();
			}
		});
	}

	private void LoadCommentDataFromServer() {
		mUpdateUIHandler.post(new Runnable() {
			@Override
			public void run() {
				// Without connectivity the sync is skipped, and the screen keeps the result of the
				// local read.
				if (GlobalAccessSingleton.getInstance().hasConnectivity()) {
					RunwayDataManager.SyncRunwayCommentList(mRunwayId, mCommentType);
					// This posts a fresh local read behind the current task, so the list is
					// refreshed from the store after the sync has written to it.
					LoadCommentDataFromLocal();
				}
			}
		});
	}

	private void UpdateCommentListViewUI() {
		// Copies the comments into a list typed as Data because the adapter takes Data. Because of
		// the copy, later changes to mCommentData, such as an appended comment, don't alter the
		// list the pending UI task hands to the adapter.
		ArrayList<Data> DataArray = new ArrayList<Data>();
		for (int i = 0; i < mCommentData.size(); i++) {
			DataArray.add(mCommentData.get(i));
		}
		mUIHandler.post(new Runnable() {
			ArrayList<Data> CommentDataArray;
			// init stores the copy in the runnable and returns it, so the value is fixed when the
			// task is posted rather than read from a field when it runs.
			public Runnable init(ArrayList<Data> DataArray) {
				CommentDataArray = DataArray;
				return this;
			}
			@Override
			public void run() {
				mAdapter.SetData(CommentDataArray);
				mAdapter.notifyDataSetChanged();
			}
		}.init(DataArray));
	}


	//------------------------------------------------------------------------------------------------------------
	//	UI Listener function
	//------------------------------------------------------------------------------------------------------------
	View.OnTouchListener ViewTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			// Consuming every touch on the root stops taps on empty areas from reaching views
			// behind this fragment.
			return true;
		}
	};

	AdapterView.OnItemClickListener CommentListItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
		}
	};

	View.OnClickListener CancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	};

	View.OnClickListener SendBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!checkAccountAvailable()) {
				return;
			}
			
			// Text that is empty after trimming shows an error dialog and sends nothing. Non-empty
			// text is stored as typed, without trimming.
			if ("".equals(mCommentEditText.getText().toString().trim())) {
				new AlertDialog.Builder(mActivity)
						.setTitle(mActivity.getString(R.string.Error))
						.setMessage(mActivity.getString(R.string.NullChar))
						.setPositiveButton(mActivity.getString(R.string.OKNoItem), null).show();
			} else {
				RunwayPostCommentData CommentData = new RunwayPostCommentData();
				CommentData.RunwayId = mRunwayId;
				CommentData.UserId = GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
				CommentData.CommentText = mCommentEditText.getText().toString();
				CommentData.CommentTime = DBFormatTime.DateToString(DBFormatTime.getNowTimeZoneDate(0.0F));
				CommentData.CommentType = RunwayDataManager.CommentType_Comment;
				Log.e("BonRack", "PostCommentFragment::SendBtnClickListener(), CommentTime = "+CommentData.CommentTime);
				// Appending and redrawing before storing gives the user immediate feedback. The
				// background task then reloads from the store, which replaces this list.
				mCommentData.add(CommentData);
				UpdateCommentListViewUI();
				mCommentEditText.setText("");
				
				// Posted to the same queue as the loads, so the store and its reload run after any
				// pending sync.
				mUpdateUIHandler.post(new Runnable() {
					RunwayPostCommentData PostCommentData;
					public Runnable init(RunwayPostCommentData CommentData) {
						PostCommentData = CommentData;
						return this;
					}
					@Override
					public void run() {
						RunwayDataManager.StoreRunwayPostComment(PostCommentData);
						LoadCommentDataFromLocal();
					}
				}.init(CommentData));
				
			}
		}
	};
	
	//	check has a connected social account && has network connect
	private boolean checkAccountAvailable() {
		// Connectivity is checked before the social account, so a user with neither sees only the
		// no-connection dialog. On either failure the caller returns without sending.
		if (!GlobalAccessSingleton.getInstance().hasConnectivity()) {
			new AlertDialog.Builder(mActivity)
					.setTitle(mActivity.getString(R.string.Error))
					.setMessage(mActivity.getString(R.string.No_connection))
					.setPositiveButton(mActivity.getString(R.string.OKNoItem), null).show();
			return false;
		}else if(!GlobalAccessSingleton.getInstance().glScialAccount.haveAccountConnected()){
			new AlertDialog.Builder(mActivity)
				.setTitle(mActivity.getString(R.string.No_connected_account))
				.setMessage(mActivity.getString(R.string.Please_login_a_social_network_account_first))
				.setPositiveButton(mActivity.getString(R.string.Login), null)
				.setNegativeButton(mActivity.getString(R.string.Cancel), null)
				.show();
			return false;
		}
		return true;
	}
	
}
