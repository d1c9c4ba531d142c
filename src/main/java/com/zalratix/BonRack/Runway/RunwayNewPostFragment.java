/*
 * Builds a new runway post: the user adds photos from the camera or the image library, tags closet
 * items through a picker, and edits a comment, and Send then uploads everything on a background
 * thread. The photo pager and the link pager each keep one default view as their last page, which
 * opens the matching picker; each added photo or link is inserted just before it.
 * mRunwayPhotoArray holds the bitmaps in the same order as the photo pager's added views, and each
 * delete icon's tag is the shared index into both. onActivityCreated must create the icon-loading
 * thread before setUserInfo posts to it, and linkUI must build both adapters before
 * setSelectedItems or setNewPicture is called.
 */
package com.zalratix.BonRack.Runway;

import Database.Data.RunwayPostData;
import Database.DiskAccess;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratix.BonRack.Closet.ClothesDataManager;
import com.zalratix.BonRack.Friends.AccountIconManager;
import com.zalratix.BonRack.GlobalAccessSingleton;
import com.zalratix.BonRack.R;
import com.zalratix.BonRack.library.CallbackListener;
import com.zalratix.BonRack.widget.CameraFragment;
import com.zalratix.BonRack.widget.ClothGridView;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import library.DBFormatTime;
import library.Misc;
import library.TrackedFragment;

public class RunwayNewPostFragment extends TrackedFragment
{

	/**
	 * Used both as the name sent to sendTrack and as the back stack name for the camera and picker
	 * transactions.
	 */
	public static final String mNowFrag = "RunwayNewPostFragment";
	

	private Button mSendBtn;
	private ViewPager mPhotoViewPager;
	private ViewPager mLinksViewPager;
	/**
	 * Holds either the user's comment or the suggestion prompt string. The prompt string means
	 * that no comment was entered, and the upload replaces it with a blank.
	 */
	private String mComments;
	private TextView mPostComments;
	private MyLinksPagerAdapter mLinksAdapter;
	private View v;
	/**
	 * Index i matches the delete icon tag i in the photo adapter, so adds and removes must happen
	 * here and in the adapter together.
	 */
	private ArrayList<Bitmap> mRunwayPhotoArray = new ArrayList<Bitmap>();
	private LayoutInflater mInflater;
	/**
	 * Maps the item UID (key) to the owner UID (value). Insertion order decides both the order of
	 * the link views and the order of the two parallel lists that are uploaded.
	 */
	private LinkedHashMap<String, String> mSelectedItemList = new LinkedHashMap<String, String>();
	private FrameLayout mUploadingView;
	/**
	 * Looper thread used only to load the account icon away from the UI thread.
	 */
	private Handler mUpdateUIHandler;
	private HandlerThread mUpdateUIThread;
	/**
	 * Created when the field is initialised, so it is bound to the looper of the thread that
	 * constructs the fragment. Background work posts its view updates through it.
	 */
	private Handler mUIHandler = new Handler();
	private CallbackListener.RunwayCallbackListener mListener = null;
	// Kept for the upload, which goes on after Back detaches the fragment.
	private Activity mActivity;
		
	public RunwayNewPostFragment()
	{
		super();
		// Placeholder only; linkUI overwrites it with the suggestion prompt.
		this.mComments = " ";
	}
	
	
    @Override
    public void onAttach(Activity activity) 
    {
        super.onAttach(activity);
        mActivity = activity;
        try 
        {
        	// The cast makes the host activity supply RunwayReload. A host without the interface
        	// fails here, at attach time, with a clearer message.
        	mListener = (CallbackListener.RunwayCallbackListener) activity;
        }
        catch (ClassCastException e) 
        {
            throw new ClassCastException(activity.toString() + " must implement OnRunwayDataReloadListener");
        }
    }
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mInflater = inflater;
		v = inflater.inflate(R.layout.frg_runway_new_post, container, false);
		// make the background be not clickable
	    v.setOnTouchListener(new View.OnTouchListener()
	    {
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
				return true;
			}
		});
		return v;
	}
	
	
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		sendTrack(mNowFrag, "View", GlobalAccessSingleton.getInstance().glMyConfig.mUserUID, 0l);
		// Must come before setUserInfo, because updateUserIcon posts to mUpdateUIHandler. linkUI
		// runs last because it uses getView(), which exists only after onCreateView.
		CreateThread();
		changeTopBar();
		setUserInfo();
		linkUI();
	}
	
	
	public void onStop()
	{
		super.onStop();
	}	
	
	
	// Get the photo picked from the library for the photo viewer
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled picker adds nothing.
		if (requestCode == GlobalAccessSingleton.getInstance().TAG_SELECT_IAMGE  &&  Activity.RESULT_OK == resultCode)
		{
			Bitmap photo = null;
			try
			{
				Uri photoUri = data.getData();
				// The angle is read from the picked URI, and Misc.rotateBitmap is given that angle
				// with 600 and 800 as its size arguments.
				float rotation = Misc.rotationForImage(this.getActivity(), photoUri);
				InputStream is = this.getActivity().getContentResolver().openInputStream(photoUri);
				BitmapFactory.Options options = new BitmapFactory.Options();
			    // The full bitmap is decoded, not only its bounds.
			    options.inJustDecodeBounds=false;
			    Bitmap origphoto = BitmapFactory.decodeStream(is, null, options);
			    photo = Misc.rotateBitmap(this.getActivity(), origphoto, rotation, 600, 800);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			if (photo == null) return; // nothing readable was picked
			
			// Setting the same adapter again makes the ViewPager drop and re-create its pages, so
			// the newly inserted view is shown.
			MyPhotosPagerAdapter nowAdapter = (MyPhotosPagerAdapter) mPhotoViewPager.getAdapter();
			nowAdapter.setNewPhoto(photo);
			mPhotoViewPager.setAdapter(nowAdapter);
			// Added after the adapter, keeping the bitmap list in step with the photo views.
			mRunwayPhotoArray.add(photo);
		}
	}
	
	
    private void CreateThread()
    {
        mUpdateUIThread = new HandlerThread("com.zalratix.BonRack.RunwayNewPostFragment.UpdateUI");
        // getLooper blocks until the started thread has prepared its looper, so the handler below
        // always gets a valid looper.
        mUpdateUIThread.start();
        mUpdateUIHandler = new Handler(mUpdateUIThread.getLooper());
    }
	
	
	// Change icons on the TopBar
	private void changeTopBar()
	{
    	Button left_btn = (Button) v.findViewById(R.id.topbar_leftbtn);
    	Button right_btn_1 = (Button) v.findViewById(R.id.topbar_rightbtn_1);
    	Button right_btn_2 = (Button) v.findViewById(R.id.topbar_rightbtn_2);
    	TextView topbar_label = (TextView) v.findViewById(R.id.topbar_label);
    	ImageView topbar_icon = (ImageView) v.findViewById(R.id.topbar_icon);
    	left_btn.setTextColor(Color.WHITE);
    	left_btn.setBackgroundColor(Color.TRANSPARENT);
    	left_btn.setText(R.string.Cancel);
    	left_btn.setOnClickListener(CancelImgBtnOnClick);
		right_btn_1.setVisibility(View.GONE);
		right_btn_2.setVisibility(View.GONE);
    	topbar_label.setText(R.string.Post_Message);
    	topbar_icon.setVisibility(View.GONE);        	
	}

	
	// Set now User info
	private void setUserInfo()
	{
		ImageView user_icon = (ImageView) v.findViewById(R.id.runway_header_icon);
		TextView user_name = (TextView) v.findViewById(R.id.runway_header_username);
		TextView now_datetime = (TextView) v.findViewById(R.id.runway_header_time);
		
		updateUserIcon(user_icon, GlobalAccessSingleton.getInstance().glMyConfig.mUserUID);
		user_name.setText(GlobalAccessSingleton.getInstance().glMyConfig.mName);
		// Shows the current time (offset 0) in the format without seconds as the post time
		// preview.
		now_datetime.setText(DBFormatTime.getTimeWithoutSeconds(DBFormatTime.DateToString(DBFormatTime.getNowTimeZoneDate(0))));
	}
	
	
	// Update Post User Icon
	private void updateUserIcon(ImageView user_icon, String userUID)
	{
		// An anonymous class cannot declare a constructor, so init stores the arguments and
		// returns this before the runnable is posted.
		mUpdateUIHandler.post(new Runnable()
		{
			ImageView mUserIcon;
			String mUserUID;
			Drawable icon;
			
			public Runnable init(ImageView user_icon, String UserGuid)
			{
				this.mUserIcon = user_icon;
				this.mUserUID = UserGuid;
				return this;
			}
			
			@Override
			public void run()
			{
				// The icon is fetched on the background looper and then handed to mUIHandler,
				// because the ImageView may only be changed on the UI thread.
				icon = AccountIconManager.getBonRackIcon(mActivity, this.mUserUID);
				mUIHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						mUserIcon.setImageDrawable(icon);
					}	
            	});
			}
		}.init(user_icon, userUID));
	}	
	
	
	// init all the UI
	private void linkUI()
	{
		// Init Enter Post Comments
		mComments = getString(R.string.Suggestion_comments);
		// From here on the label shows the prompt until the user enters a comment, and mComments
		// equal to this prompt string means "no comment".
		mPostComments = (TextView) v.findViewById(R.id.runway_header_comment_enter_textview);
		mPostComments.setOnClickListener(mEditCommentsOnClick);
		mPostComments.setText(mComments);

		
		// Init Photo ViewPager
		mPhotoViewPager = (ViewPager) v.findViewById(R.id.frg_runway_new_post_photoviewpage);
		MyPhotosPagerAdapter photosAdapter = new MyPhotosPagerAdapter();
		// A new adapter starts with only its default view, which opens the photo source dialog.
		mPhotoViewPager.setAdapter(photosAdapter);

		// Init Link ViewPager
		mLinksViewPager = (ViewPager) v.findViewById(R.id.frg_runway_new_post_linkviewpage);
		mLinksAdapter = new MyLinksPagerAdapter();
		mLinksViewPager.setAdapter(mLinksAdapter);

		// Set Send button
		mSendBtn = (Button) v.findViewById(R.id.frg_runway_new_post_send_btn);
		mSendBtn.setOnClickListener(mSendPostOnClick);
	
		
		// for uploading screen
		mUploadingView = (FrameLayout) getView().findViewById(R.id.uploadingFrameLayout);
		// The overlay stays hidden until Send. While it is visible, its touch listener consumes
		// every touch so the form cannot be changed during the upload.
		mUploadingView.setVisibility(View.GONE);
		mUploadingView.setOnTouchListener(new View.OnTouchListener()
	    {
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
				return true;
			}
		});
	}

	
	// set Selected Items
	public void setSelectedItems(LinkedHashMap<String, String> ItemList)
	{
		// The map is stored by reference, not copied, and the link pager is rebuilt from its
		// current entries.
		mSelectedItemList = ItemList;
		reArrangeTagListView();
	}
	
	
	// add a new picture to the photo viewer
	public void setNewPicture(Bitmap bitmapPicture)
	{
		// Same steps as a successful library pick in onActivityResult: insert into the adapter,
		// rebuild the pager, then append to the bitmap list.
		MyPhotosPagerAdapter nowAdapter = (MyPhotosPagerAdapter) mPhotoViewPager.getAdapter();
		nowAdapter.setNewPhoto(bitmapPicture);
		mPhotoViewPager.setAdapter(nowAdapter);
		mRunwayPhotoArray.add(bitmapPicture);
	}
	

	// after set Selected Items, rearrange the tag list view
	private void reArrangeTagListView()
	{
		// removeAll leaves only the default view. Each entry is then inserted before it in map
		// order, so a map {A→u1, B→u2} gives the pages [A, B, default].
		mLinksAdapter.removeAll();
		mLinksViewPager.setAdapter(mLinksAdapter);
		
		for (Map.Entry<String, String> entry : mSelectedItemList.entrySet())
		{
			mLinksAdapter.addNewItem(entry.getKey(), entry.getValue());
			mLinksViewPager.setAdapter(mLinksAdapter);
		}
	}
	
	
	// things after click send button
	View.OnClickListener mSendPostOnClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View arg0)
		{
			// With no photos the user only sees a dialog and nothing is uploaded. Tags and comment
			// are optional.
			if (mRunwayPhotoArray.size() == 0)
			{
				new AlertDialog.Builder(getActivity())
					.setTitle(getString(R.string.No_Photo))
					.setMessage(getString(R.string.Please_upload_at_least_one_photo))
					.setPositiveButton(getString(R.string.OK),null)
					.show();					
			}
			else
			{		
				// The overlay is shown on the UI thread before the worker starts, so the form is
				// blocked for the whole upload.
				mUploadingView.setVisibility(View.VISIBLE);
				
		        (new Thread(new Runnable()
		        {
		            public void run()
		            {
		                // All store and write calls run in order on this worker thread. Only after
		                // they return is the reload posted back to the UI thread.
		                uploadPostToServer();
		        		mUIHandler.post(new Runnable()
		        		{
		        			@Override
		        					public void run()
		        					{
		                                if (mListener != null)
			                            {
		                                	// Asks the host to reload the runway list, passing
		                                	// true and "RunwayFragment".
		                                	mListener.RunwayReload(true, "RunwayFragment");
			                            }
		        						mUploadingView.setVisibility(View.GONE);
		        						// After Back the screen is gone already, and nothing more is popped.
		        						if (isAdded())
		        							getActivity().getSupportFragmentManager().popBackStack();
		                        	}	
		                	});		        		
		            }
		        })).start();
			}
		}
		
	};
	

	// upload post info to local, S3 and Server
	private void uploadPostToServer()
	{
		// Three lists built for the post: photo IDs, item UIDs, and owner UIDs, the last two
		// index-aligned.
		ArrayList<String> PhotoUIDArray = new ArrayList<String>();
		ArrayList<String> TagsUIDArray = new ArrayList<String>();
		ArrayList<String> TagsOwnerUIDArray = new ArrayList<String>();
		
		Log.d("BonRack", "RunwayNewPostFragment::uploadPostToServer, mRunwayPhotoArray.size() = " + mRunwayPhotoArray.size());
		Log.d("BonRack", "RunwayNewPostFragment::uploadPostToServer, mSelectedItemList.size() = " + mSelectedItemList.size());
		
		// Store the photo to local, and S3
		for (int i=0; i<mRunwayPhotoArray.size(); i++)
		{
			Bitmap photo = mRunwayPhotoArray.get(i);
			// The thumbnail is made with Misc.rotateBitmap at angle 0, sized by the closet
			// thumbnail constants.
			Bitmap thumbPhoto = Misc.rotateBitmap(mActivity, photo, 0, ClothesDataManager.THUMB_SIZE_WIDTH, ClothesDataManager.THUMB_SIZE_HEIGHT);
			// Each photo gets a fresh upper-case random UUID, used as the key for both the
			// full-size and the thumbnail stores.
			String PhotoID = UUID.randomUUID().toString().toUpperCase(Locale.US);
			PhotoUIDArray.add(PhotoID);
			RunwayDataManager.StoreRunwayPhotoToDisk(mActivity, photo, PhotoID, DiskAccess.ImageSize_Full);
			RunwayDataManager.StoreRunwayPhotoToDisk(mActivity, thumbPhoto, PhotoID, DiskAccess.ImageSize_Thumb);
			// The S3 calls receive only the ID and size, not the bitmap, so the disk writes for
			// that ID come first.
			RunwayDataManager.StoreRunwayPhotoToS3(mActivity, PhotoID, DiskAccess.ImageSize_Full);
			RunwayDataManager.StoreRunwayPhotoToS3(mActivity, PhotoID, DiskAccess.ImageSize_Thumb);
		}
		

		
		// create TagsUID Array
		for (Map.Entry<String, String> entry : mSelectedItemList.entrySet())
		{
			// Entry k puts its item at index k of TagsUIDArray and its owner at index k of
			// TagsOwnerUIDArray.
			TagsUIDArray.add(entry.getKey());
			TagsOwnerUIDArray.add(entry.getValue());
		}		
		
		
		// Replace the suggestion text or empty comments with a blank
		if (mComments.equals(mActivity.getString(R.string.Suggestion_comments)) || mComments.length() == 0)
		{
			// The editor already turns an empty entry into the prompt. Here both cases become a
			// single space, so the prompt text is never uploaded as a comment.
			mComments = " ";
		}
		
		// create RunwayPostData
		RunwayPostData PostData = new RunwayPostData();
		// The post gets its own UUID, separate from the photo IDs.
		PostData.RunwayId = UUID.randomUUID().toString().toUpperCase(Locale.US);
		PostData.UserId = GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
		// Create and modify times both come from the current time at offset 0, through two
		// separate calls.
		PostData.CreateTime     = DBFormatTime.DateToString(DBFormatTime.getNowTimeZoneDate(0));
		PostData.ModifyTime = DBFormatTime.DateToString(DBFormatTime.getNowTimeZoneDate(0));
		PostData.RunwayDescribe = mComments;
		PostData.PhotoIds = PhotoUIDArray;
		PostData.ClothesItemIds = TagsUIDArray;
		PostData.ClothesOwnerIds = TagsOwnerUIDArray;
		
		// Store to DynamoDB, Local and Server
		RunwayDataManager.WriteRunwayPostDataToDynamoDB(PostData);
		RunwayDataManager.WriteRunwayPostDataToLocal(PostData);
		RunwayDataManager.WriteRunwayPostDataToServer(PostData);
	}
	
	
	// Edit Comments
	View.OnClickListener mEditCommentsOnClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{	
			AlertDialog.Builder alert = new AlertDialog.Builder(RunwayNewPostFragment.this.getActivity());

			alert.setTitle(getString(R.string.Edit_comments));
			alert.setMessage(getString(R.string.Suggestion_comments));
			
			// Set an EditText view to get user input 
			final EditText input = new EditText(RunwayNewPostFragment.this.getActivity());
			// Clears the prompt so the editor opens empty instead of holding the prompt as text.
			if (mComments.equals(getString(R.string.Suggestion_comments))) mComments = "";
			input.setText(mComments);
			alert.setView(input);

			alert.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					Editable value = input.getText();
					mComments = value.toString();
					// An empty entry or a single space restores the prompt, so the label never
					// shows a blank comment, and mComments keeps the prompt as its "no comment"
					// value.
					if (mComments.length() == 0 || mComments.equals(" ")) mComments = getString(R.string.Suggestion_comments);
					mPostComments.setText(mComments);
				}
			});

			alert.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					// Canceled.
				}
			});

			alert.show();
		}
	};
	
	
	// Photo of the Post, when click, need to choose the photo source
	private View.OnClickListener mPhotoOnClickListener = new View.OnClickListener()
	{
		
		public void onClick(View arg0)
		{
			// The order matters: photoSourceOnClick treats index 1 as the library and every other
			// index as the camera.
			final String[] ListStr = {getString(R.string.Camera), getString(R.string.Select_from_Library)};
			AlertDialog.Builder photoSourceAlertDialog = new AlertDialog.Builder(getActivity());
			photoSourceAlertDialog.setTitle(getString(R.string.Select_photo_for_runway));
			photoSourceAlertDialog.setItems(ListStr, photoSourceOnClick);
			photoSourceAlertDialog.setNeutralButton(getString(R.string.Cancel), null);
			photoSourceAlertDialog.show();
		}
	};
	
	
	// When click the delete icon on the photo
	private View.OnClickListener mPhotoTrashCanOnClickListener = new View.OnClickListener()
	{
		
		public void onClick(View arg0)
		{
			MyPhotosPagerAdapter nowAdapter = (MyPhotosPagerAdapter) mPhotoViewPager.getAdapter();
			
			// The tag is the shared index into the adapter's photo views and mRunwayPhotoArray. It
			// is set by setNewPhoto and renumbered by removePhoto.
			int position = (Integer)arg0.getTag();
			
			nowAdapter.removePhoto(position);
			
			mPhotoViewPager.setAdapter(nowAdapter);
			// position is an int, so the index overload of remove is used, matching the view just
			// removed from the adapter.
			mRunwayPhotoArray.remove(position);
		}
	};
	
	
	// Handle when click the photo source
	DialogInterface.OnClickListener photoSourceOnClick = new DialogInterface.OnClickListener()
    {
        public void onClick(DialogInterface dialog, int which)
        {
            switch (which)
            {
	            // Library: the picked image comes back through onActivityResult with the
	            // TAG_SELECT_IAMGE request code.
	            case 1:	
	                Intent intent = new Intent();
	                intent.setType("image/*");
	                intent.setAction(Intent.ACTION_GET_CONTENT);
	                startActivityForResult(Intent.createChooser(intent, "Select Image"), GlobalAccessSingleton.getInstance().TAG_SELECT_IAMGE);	            	
	            	break;
	            default:
	                // Camera: a CameraFragment is added over R.id.fullpage and put on the back
	                // stack, so Back returns to this form.
	                Fragment frag = new CameraFragment();
	                final FragmentTransaction transaction = RunwayNewPostFragment.this.getActivity().getSupportFragmentManager().beginTransaction();
	                transaction.add(R.id.fullpage, frag);
	                transaction.addToBackStack(RunwayNewPostFragment.mNowFrag);
	                transaction.commit();
	                break;
            }
        }
    };
	
	
	// handle when click the cancel button on the TopBar
	private View.OnClickListener CancelImgBtnOnClick = new View.OnClickListener()
	{
		
		public void onClick(View v)
		{
			getActivity().getSupportFragmentManager().popBackStack();
		}
	};
	
	
	// handle when click the link button
	private View.OnClickListener mItemLinkOnClickListener = new View.OnClickListener()
	{
		
		public void onClick(View arg0)
		{
			// Reuses a picker already added under this tag and shows it, passing true as the third
			// argument. Otherwise it creates a new one with false and adds it under the tag. Both
			// receive the current mSelectedItemList instance.
			Fragment frag = RunwayNewPostFragment.this.getActivity().getSupportFragmentManager().findFragmentByTag("ClosetItemPickerFragment");
			FragmentTransaction transaction = RunwayNewPostFragment.this.getActivity().getSupportFragmentManager().beginTransaction(); 
	        if (frag != null)
	        {	        	
	        	((ClosetItemPickerFragment)frag).SetInfo(null, null, true, mSelectedItemList);
	            transaction.show(frag);
	        }
	        else
	        {
	        	frag = new ClosetItemPickerFragment();
	        	((ClosetItemPickerFragment)frag).SetInfo(null, null, false, mSelectedItemList);
	        	transaction.add(R.id.fragment_area, frag, "ClosetItemPickerFragment");
	        }
	        frag.setUserVisibleHint(true);
	        transaction.addToBackStack(RunwayNewPostFragment.mNowFrag);
	        transaction.commit();
		}
	};

	
	// Photo Adapter
	public class MyPhotosPagerAdapter extends PagerAdapter
	{
		/**
		 * Photo views come first, and the default "add photo" view is always the last element.
		 */
		private List<View> viewList = new ArrayList<View>();

		public MyPhotosPagerAdapter()
		{
			View myView = mInflater.inflate(R.layout.frg_runway_new_post_photo, null);
			viewList.add(myView);
			myView.setOnClickListener(mPhotoOnClickListener);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Positions past the end of the list are ignored.
			if (position<viewList.size()) container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			View nowView;
			// Out-of-range positions return null and add nothing to the container.
			if (position>=viewList.size())
				nowView = null;
			else
			{
				nowView = viewList.get(position);
				container.addView(nowView, 0);
			}
			return nowView;
		}

		@Override
		public int getCount()
		{
			return viewList.size();
		}

		public float getPageWidth(int page)
		{
			// Each page takes 60% of the pager width, so more than one page is visible at once.
			return (super.getPageWidth(page) * 0.6f);
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return (arg0 == arg1);
		}
		
		public void setNewPhoto(Bitmap photo)
		{
			View myView = mInflater.inflate(R.layout.frg_runway_new_post_photo_added, null);
			ImageView nowPhotoImageView = (ImageView) myView.findViewById(R.id.runway_photo_added);
			ImageView nowTrashCanImageView = (ImageView) myView.findViewById(R.id.runway_photo_delete);
			// size-1 is the index the new view will take, because it is inserted before the
			// default view. From [p0, default] the tag is 1, and the list becomes [p0, p1,
			// default].
			nowTrashCanImageView.setTag(viewList.size()-1);
			nowTrashCanImageView.setOnClickListener(mPhotoTrashCanOnClickListener);
			nowPhotoImageView.setImageBitmap(photo);
			// Insert into viewList (the last view is default view, so insert before the last one)
			View defaultView = viewList.get(viewList.size()-1);
			viewList.remove(viewList.size()-1);
			viewList.add(myView);
			viewList.add(defaultView);
		}
		
		
		// remove a photo and renumber the delete icons of the remaining photos
		public void removePhoto(int position)
		{
			// Walks only the photo views (the default view is excluded) and numbers the kept ones
			// from 0, skipping the removed one. With tags 0, 1, 2 and position 1, the remaining
			// two get 0 and 1.
			int iTag = 0;
			for (int i=0; i<viewList.size()-1; i++)
			{
				View nowView = viewList.get(i);
				if (i != position)
				{
					ImageView nowTrashCanImageView = (ImageView) nowView.findViewById(R.id.runway_photo_delete);
					nowTrashCanImageView.setTag(iTag);
					iTag = iTag + 1;
				}
			}
			viewList.remove(position);
		}
	}
	
	
	// Links Adapter
	public class MyLinksPagerAdapter extends PagerAdapter
	{
		/**
		 * Same layout as the photo adapter: link views first, then the default "add link" view
		 * last.
		 */
		private List<View> viewList = new ArrayList<View>();
		private LayoutInflater mLayoutInflater;
		/**
		 * Both are recomputed in every getPageWidth call and stay 0 until the first call.
		 * addNewItem uses the width as it stands at that moment.
		 */
		private int mLinksViewPagerWidth = 0;
		private int mLinksViewPagerHeight = 0;
		/**
		 * Captured in instantiateItem and stays null until the pager first instantiates a page.
		 * addNewItem and removeAll call removeView on it.
		 */
		private ViewGroup mContainer;

		public MyLinksPagerAdapter()
		{
			View myView = mInflater.inflate(R.layout.frg_runway_new_post_link, null);
			viewList.add(myView);
			myView.setOnClickListener(mItemLinkOnClickListener);
			mLayoutInflater = (LayoutInflater) RunwayNewPostFragment.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			if (position<viewList.size()) container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			mContainer = container;
			View nowView;
			if (position>=viewList.size())
				nowView = null;
			else
			{
				nowView = viewList.get(position);
				container.addView(nowView, 0);
			}
			return nowView;
		}

		@Override
		public int getCount()
		{
			return viewList.size();
		}

		@SuppressLint("NewApi")
		public float getPageWidth(int page)
		{
			Rect mGlobalRectSrc = new Rect();
			// Besides returning the width, this measures the pager's visible height and derives a
			// 3:4 tile width, e.g. 400 px high gives 400/1.33 ≈ 300 px.
			mLinksViewPager.getGlobalVisibleRect(mGlobalRectSrc);
			mLinksViewPagerHeight = mGlobalRectSrc.bottom - mGlobalRectSrc.top;
			mLinksViewPagerWidth  = (int) (mLinksViewPagerHeight/1.33f);
			// Each link page takes 20% of the pager width.
			return (super.getPageWidth(page) * 0.2f);
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return (arg0 == arg1);
		}
		
		
		// add a new link to the links pager view
		@SuppressLint("InflateParams")
		public void addNewItem(String itemUID, String ownerUID)
		{
			Log.d("BonRack", "RunwayNewPostFragment::MyLinksPagerAdapter, addNewItem start viewList.size() = " + viewList.size());
			View myView = mLayoutInflater.inflate(R.layout.runway_body_link, null);
			ClothGridView LinkClothView = (ClothGridView) myView.findViewById(R.id.RunwayPostLink_ClothView);
			LinkClothView.mType = ClothGridView.ClothLayoutType_RunwayLink;
			// Uses the width last computed in getPageWidth.
			LinkClothView.SetLayoutSize(mLinksViewPagerWidth);
			LinkClothView.setData(ownerUID, itemUID);
			LinkClothView.ShowData(0);
			
			View defaultView = viewList.get(viewList.size()-1);
			// The default view is detached from the container before the list is reordered. The
			// setAdapter calls that follow re-add the views in list order.
			mContainer.removeView(defaultView);
			viewList.remove(viewList.size()-1);
			viewList.add(myView);
			viewList.add(defaultView);
		}
		
		
		// remove all the items in the links view pager
		public void removeAll()
		{
			Log.d("BonRack", "RunwayNewPostFragment::MyLinksPagerAdapter, removeAll start viewList.size() = " + viewList.size());
			
			View nowView;
			// iCount is the index of the default view. Removing from iCount-1 down to 0 deletes
			// every link view without shifting indices not yet visited, so a list of size 3
			// removes i=1 and i=0 and leaves [default].
			int iCount = viewList.size()-1;
			for (int i=iCount-1; i>=0; i--)
			{
				nowView = viewList.get(i);
				mContainer.removeView(nowView);
				viewList.remove(i);
			}
			
			Log.d("BonRack", "RunwayNewPostFragment::MyLinksPagerAdapter, removeAll end viewList.size() = " + viewList.size());
		}
	}

}
