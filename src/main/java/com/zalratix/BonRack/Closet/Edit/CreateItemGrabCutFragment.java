/*
 * Lets the user remove the background from the new cloth photo with a native GrabCut library, then
 * saves the result as a new closet item. After layout sizing, the native state is initialised from
 * the photo and a first cut is queued. Finger strokes are drawn red (erase) or green (pin) on an
 * overlay; when the finger lifts, the stroke's points are copied and handed to a single worker
 * thread, which maps them into image pixels, marks them as background or foreground, saves the
 * pixels for undo, reruns the cut and posts the new image back to the UI thread. The static pixel
 * arrays and mNowClothImage are shared between that worker and the click handlers. Next classifies
 * the cut image's colours, saves the item and replaces this screen with the item's info view.
 */
package com.zalratix.BonRack.Closet.Edit;

import Database.DBAccess;
import Database.Data.ClothItemData;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratix.BonRack.Closet.ClothesDataManager;
import com.zalratix.BonRack.GlobalAccessSingleton;
import com.zalratix.BonRack.R;
import com.zalratix.BonRack.library.CallbackListener;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import library.Misc;
import library.TrackedFragment;

/**
 * The host activity must implement CallbackListener.ClosetCallbackListener, and the saved item's
 * type is looked up from mClothType, which stays at index 0 unless setType is called first.
 */
public class CreateItemGrabCutFragment extends TrackedFragment
{

	// This is the integer array which is reused during grabcut processing.
	private static int[] inputImage;

	// This is the integer array which is reused during grabcut processing.
	private static int[] outputImage;
	
	// This is saved the original image of before grabcut processing.
	private static int[] undoImage;
	
	// These are mask of GrabCut, position, size of grabcut rectangle.
	private static int MASK_TOP		= 10;
	/**
	 * The mask rectangle is 300 by 400 units; adjustUI multiplies both by mScale to get the
	 * on-screen size of the frame, the cut image and the stroke overlay.
	 */
	private static int MASK_WIDTH	= 300;
	private static int MASK_HEIGHT	= 400;
	
	// These are constant values for the size of full cloth picture
	private static int	CLOTH_FULL_WIDTH	= 600;
	/**
	 * Only the width enters the math: TriggerDoCut divides the shown width by it to turn touch
	 * points into image pixels, and applies the same ratio to y.
	 */
	private static int	CLOTH_FULL_HEIGHT	= 800;
	
	// This is the height of top bar.
	private static int TOPBAR_HEIGHT		= 44;
	
	/**
	 * Root view inflated in onCreateView; every findViewById in this class searches it.
	 */
	private View				v;
	private Context				mContext;
	
	private ImageView			mBackgroundView = null;
	
	private ImageView			mImageBackgroundFrame = null;
	private ImageView			mImageGrabcut = null;
	private ImageView			mImageDrawGesture = null;
	private ImageButton			mEarserBtn;
	private ImageButton			mPinBtn;
	private ImageButton 		mUndoBtn;
	private ImageButton 		mInfoBtn;
	private FrameLayout			mInfoBlockView_Layout = null;
	
	private FrameLayout			mSaveingView = null;
	private TextView			mSaveingText = null;
	
	// These are members about gestures.
	private MyGestureDetector mMyGesture;
	/**
	 * MyGestureDetector gets down and scroll events through this detector; the touch listener
	 * passes ACTION_UP to it separately.
	 */
	private GestureDetector mUserGesture;
	
	// Bitmap of image used to draw the pinned path.
	private Bitmap				mBitmapDrawGesture = null;

	/**
	 * Points of the current stroke in fragment-view coordinates; cleared on each down, filled by
	 * onScroll and copied by TriggerDoCut.
	 */
	private ArrayList<Point>	mDrawPointArray = null;
	private Canvas				mCanvasDrawGesture = null;
	private Paint				mPaintDrawGesture_Red = null;
	private Paint				mPaintDrawGesture_Green = null;
	/**
	 * Offset of the mask frame inside the fragment view, set in adjustUI and subtracted from touch
	 * coordinates to reach overlay-bitmap and image coordinates.
	 */
	private int					mDrawStartX = 0;
	private int					mDrawStartY = 0;

	// This is the image being processed dynamically when an user change the cropping area.
	private Bitmap 				mNowClothImage = null;
	
	// This is the width and height being showed in the UI.
	private int					mShowWidth = 0;
	private int					mShowHeight = 0;
	
	// This is the clothing type of the cloth.
	private int					mClothType = 0;

	// These are callback listener to ClosetFragment.
	private CallbackListener.ClosetCallbackListener	mClosetListener;

	/**
	 * Starts at -1 so the first setCutMode call always updates the buttons.
	 */
	private int					mCutMode = -1;
	private static int			CUT_MODE_EARSE = 0;
	private static int			CUT_MODE_PIN = 1;
	
	// Scale from the mask size to the shown size.
	private float				mScale = 1.0f;
	
	// Generate the UI handler
	private Handler mUIHandler = new Handler();
	
	// Cuts run one at a time, in the order of the strokes: they share the pixel arrays.
	private ExecutorService mCutThread = Executors.newSingleThreadExecutor();
	
	
	/**
	 * Keeps the activity as the context; CreateCallbackListener later casts it to the closet
	 * listener.
	 */
	@Override
	public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        className = "CreateItemGrabCutFragment";
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// shutdown lets already queued cuts finish but accepts no new ones.
		mCutThread.shutdown();
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {			

	    v = inflater.inflate(R.layout.frg_closet_createitem_grabcut, container, false);
	    
	    mMyGesture = new MyGestureDetector();
	    mUserGesture = new GestureDetector(getActivity(), mMyGesture);
	    
		// The root consumes every touch and routes it to the stroke gesture handling.
		v.setOnTouchListener(FragmentTouchListener);
	    
		return v;
	}
	
	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Order matters: linkUI finds the views that setCutMode restyles and prepareGrabCut fills,
		// while adjustUI only queues its sizing, so the overlay bitmap and point list exist only
		// once that posted task has run.
		CreateCallbackListener();
		changeTopBar();
		linkUI();
		adjustUI();
		addSavingPage();
		setCutMode(CUT_MODE_EARSE);
		prepareGrabCut(true);
	}
	
	/**
	 * Rethrows the ClassCastException with a readable message, so a host that does not implement
	 * the closet listener fails when the screen starts rather than on save.
	 */
	private void CreateCallbackListener() {
        try {
        	mClosetListener = (CallbackListener.ClosetCallbackListener) mContext;
        } catch (ClassCastException e) {
            throw new ClassCastException(mContext.toString()
                    + " must implement OnClosetReloadClothListener");
        }

    }
	
    /**
     * Index into DBAccess.getTypes() that showEditClothView uses for the saved item's type.
     */
    public void setType(int type) {
    	mClothType = type;
    }
    
	/**
	 * Reuses the shared top bar: the left button pops this fragment, the first right button saves,
	 * and the second right button and the icon are hidden.
	 */
	private void changeTopBar() {
    	
    	Button left_btn = (Button) v.findViewById(R.id.topbar_leftbtn);
    	Button right_btn_1 = (Button) v.findViewById(R.id.topbar_rightbtn_1);
    	Button right_btn_2 = (Button) v.findViewById(R.id.topbar_rightbtn_2);
    	TextView topbar_label = (TextView) v.findViewById(R.id.topbar_label);
    	ImageView topbar_icon = (ImageView) v.findViewById(R.id.topbar_icon);
    	
    	left_btn.setVisibility(View.VISIBLE);
    	left_btn.setText(R.string.PreStep);
    	left_btn.setTextSize(20.0f);
    	left_btn.setTextColor(Color.WHITE);
    	left_btn.setBackgroundColor(Color.TRANSPARENT);
    	left_btn.setOnClickListener(mBackStepOnClick);

    	right_btn_1.setVisibility(View.VISIBLE);
    	right_btn_1.setText(R.string.Next);
    	right_btn_1.setTextSize(20.0f);
    	right_btn_1.setTextColor(Color.WHITE);
    	right_btn_1.setBackgroundColor(Color.TRANSPARENT);
    	right_btn_1.setOnClickListener(mNextOnClick);

    	right_btn_2.setVisibility(View.GONE);
    	
    	String title = getString(R.string.Step)+"(2/2)"+getString(R.string.Remove_background);
    	topbar_label.setText(title);
    	topbar_icon.setVisibility(View.GONE);
    }
    
	/**
	 * The cut view shows the unmodified photo until the first cut replaces it; the info panel
	 * starts hidden and closes when tapped.
	 */
	private void linkUI() {
	
		mBackgroundView = (ImageView) v.findViewById(R.id.BackgroundView);

		mImageBackgroundFrame = (ImageView) v.findViewById(R.id.imageBackgroundFrame);
		mImageGrabcut = (ImageView) v.findViewById(R.id.imageGrabcut);

		mImageGrabcut.setImageBitmap(GlobalAccessSingleton.getInstance().NewClothImage);
		
		mImageDrawGesture = (ImageView) v.findViewById(R.id.imageDrawGesture);
		
		ImageButton backorig_btn	= (ImageButton) v.findViewById(R.id.BackOrigbtn);
		mEarserBtn					= (ImageButton) v.findViewById(R.id.Eraserbtn);
		mPinBtn						= (ImageButton) v.findViewById(R.id.Pinbtn);
		mUndoBtn					= (ImageButton) v.findViewById(R.id.Undobtn);
		mInfoBtn					= (ImageButton) v.findViewById(R.id.Infobtn);
		
		backorig_btn.setOnClickListener(mBackOrigOnClick);
		mEarserBtn.setOnClickListener(mEarserOnClick);
		mPinBtn.setOnClickListener(mPinOnClick);
		mUndoBtn.setOnClickListener(mUndoOnClick);
		mInfoBtn.setOnClickListener(mInfoOnClick);
		
		mInfoBlockView_Layout = (FrameLayout) v.findViewById(R.id.InfoBlockView);
		mInfoBlockView_Layout.setVisibility(View.GONE);
		mInfoBlockView_Layout.setOnClickListener(InfoBlockViewCancelOnClick);
	}
	
	/**
	 * The Processing overlay starts hidden; while it is shown its listener consumes every touch,
	 * so no strokes or taps reach the views behind it during saving.
	 */
	private void addSavingPage() {
	    mSaveingView = (FrameLayout)v.findViewById(R.id.saveingFrameLayout);
	    
	    mSaveingText = (TextView)v.findViewById(R.id.loadingTextView);
	    mSaveingText.setText(getString(R.string.Processing));

	    mSaveingView.setVisibility(View.GONE);

	    // Swallow touches while the saving page is shown.
	    mSaveingView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}});
	}
	
	/**
	 * The sizing runs in a task posted to the main-thread handler rather than inline, so the frame
	 * width is read after onActivityCreated has returned.
	 */
	private void adjustUI() {
		
		//Assume that height of screen is larger than that of width.
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				// Example: a frame 480 px wide gives mScale = 480/300*0.8 = 1.28, a 384 by 512
				// frame, mDrawStartX = (480-384)/2 = 48 and mDrawStartY = 44-10 = 34.
				int viewWidth = mImageBackgroundFrame.getWidth();
				
				// Initial the scale by viewWidth.
				mScale = (float)viewWidth/MASK_WIDTH * 0.8f;
				
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mImageBackgroundFrame.getLayoutParams();
				params.topMargin = MASK_TOP;
				params.width = (int)(MASK_WIDTH * mScale);
				params.height = (int)(MASK_HEIGHT * mScale);
				
				mImageBackgroundFrame.setLayoutParams(params);
				mImageGrabcut.setLayoutParams(params);
				
				mShowWidth = params.width;
				mShowHeight = params.height;
				
				// The stroke overlay has the same size as the frame, so a line drawn on it uses
				// touch coordinates minus mDrawStartX and mDrawStartY.
				mBitmapDrawGesture = Bitmap.createBitmap(params.width, params.height, Bitmap.Config.ARGB_8888);

				mCanvasDrawGesture = new Canvas(mBitmapDrawGesture);
				
				mImageDrawGesture.setLayoutParams(params);
				mImageDrawGesture.setImageBitmap(mBitmapDrawGesture);
				
				mPaintDrawGesture_Red = new Paint();
				mPaintDrawGesture_Red.setAlpha(240);
				mPaintDrawGesture_Red.setColor(Color.RED);
				mPaintDrawGesture_Red.setStrokeWidth(2);

				mPaintDrawGesture_Green = new Paint();
				mPaintDrawGesture_Green.setAlpha(240);
				mPaintDrawGesture_Green.setColor(Color.GREEN);
				mPaintDrawGesture_Green.setStrokeWidth(2);
				
				mDrawPointArray = new ArrayList<Point>();
				// Takes the frame to be centred horizontally in the view; the y offset is the
				// top-bar height less the frame's top margin.
				mDrawStartX = (viewWidth - (int)(MASK_WIDTH * mScale))/2;
				mDrawStartY = TOPBAR_HEIGHT - MASK_TOP;
			}
		});
	}
	
	/**
	 * onScroll does not mark the end of a stroke, so ACTION_UP is passed on by hand to submit it;
	 * returning true keeps the rest of the gesture coming to this view.
	 */
	View.OnTouchListener FragmentTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v , MotionEvent event) {
			mUserGesture.onTouchEvent(event);
			
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mMyGesture.onActionUp(event);
			}
			
			return true;
		}
	};
	
	View.OnClickListener mBackStepOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            getActivity().getSupportFragmentManager().popBackStack();
		}
	};
	
	/**
	 * Shows the Processing overlay first, then runs the save as a separate message on the UI
	 * handler instead of inside the click.
	 */
	View.OnClickListener mNextOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mSaveingView.setVisibility(View.VISIBLE);
		    mUIHandler.post(new Runnable() {
				@Override
				public void run(){
					showEditClothView();
				}
			});
		}
	};

	/**
	 * Reloads the original photo and restarts the native state without cutting; the undo button is
	 * greyed because there is no cut to undo.
	 */
	View.OnClickListener mBackOrigOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			prepareGrabCut(false);
			
			mUndoBtn.setBackgroundResource(R.drawable.btn_default_normal_disable);
		}
	};
	
	View.OnClickListener mEarserOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setCutMode(CUT_MODE_EARSE);
		}
	};
	
	View.OnClickListener mPinOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setCutMode(CUT_MODE_PIN);
		}
	};
	
	/**
	 * Rolls back one cut: UndoGrabCut resets the native side and the view gets undoImage, the
	 * pixels saved just before the last stroke cut. Only one snapshot exists, so the button is
	 * greyed afterwards.
	 */
	View.OnClickListener mUndoOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UndoGrabCut();
		
			mUndoBtn.setBackgroundResource(R.drawable.btn_default_normal_disable);
			
		    mNowClothImage.setPixels(undoImage, 0, mNowClothImage.getWidth(), 0, 0,
		    								mNowClothImage.getWidth(), mNowClothImage.getHeight());
		    
		    mImageGrabcut.setImageBitmap(mNowClothImage);
		}
	};
	
	View.OnClickListener mInfoOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mInfoBlockView_Layout.setVisibility(View.VISIBLE);
		}
	};
	
	View.OnClickListener InfoBlockViewCancelOnClick = new View.OnClickListener()
	{		
		@Override
		public void onClick(View v)
		{
			mInfoBlockView_Layout.setVisibility(View.GONE);
		}
	};

	/**
	 * Rebuilds everything a cut works on from the global NewClothImage: mNowClothImage, the three
	 * static arrays of width times height pixels, and the native state through InitialGrabCut.
	 * Only the first array allocation is guarded; on OutOfMemoryError it shows an error dialog and
	 * leaves the screen. With bDoCut the first cut runs on the worker thread and its result is
	 * posted back, since views are only touched on the UI thread.
	 */
	private void prepareGrabCut(boolean bDoCut) {
		
		int imgWidth = GlobalAccessSingleton.getInstance().NewClothImage.getWidth();
		int imgHeight = GlobalAccessSingleton.getInstance().NewClothImage.getHeight();
		
	    mNowClothImage = Bitmap.createBitmap(GlobalAccessSingleton.getInstance().NewClothImage, 0, 0,
			    											imgWidth, imgHeight);
	   
		try {
		    inputImage = new int[imgWidth * imgHeight];
		}
		catch (OutOfMemoryError e) {
			Log.e("BonRack", "CreateItemGrabCutFragment::prepareGrabCut(), OutOfMemoryError, imgWidth="+imgWidth+", imgHeight="+imgHeight);
            new AlertDialog.Builder(mContext)
            		.setTitle(mContext.getString(R.string.Error))
            		.setMessage(mContext.getString(R.string.OutOfMemoryError))
            		.setPositiveButton(mContext.getString(R.string.OKNoItem), null).show();
            
            getActivity().getSupportFragmentManager().popBackStack();
            return;
		}
		
		mNowClothImage.getPixels(inputImage, 0, imgWidth, 0, 0, imgWidth, imgHeight);

		outputImage = new int[imgWidth * imgHeight];
		undoImage = new int[imgWidth * imgHeight];
		// undoImage starts as the uncut photo.
		mNowClothImage.getPixels(undoImage, 0, imgWidth, 0, 0, imgWidth, imgHeight);
		
		InitialGrabCut(imgWidth, imgHeight, inputImage);

		if (bDoCut == true) {
			// Queued on the same worker as the stroke cuts, so it finishes before any of them use
			// the shared arrays.
			mCutThread.execute(new Runnable() {
				@Override
				public void run() {
					DoGrabCut(outputImage);
				    mNowClothImage.setPixels(outputImage, 0, imgWidth, 0, 0, imgWidth, imgHeight);
					mUIHandler.post(new Runnable() {
						@Override
						public void run() {
							mImageGrabcut.setImageBitmap(mNowClothImage);
						}
					});
				}
			});
		}
		else {
			// Re-assign because touched as back orignal.
			mImageGrabcut.setImageBitmap(mNowClothImage);
		}
	}
	
	/**
	 * Switches the tool and swaps the two button backgrounds so the active one looks focused;
	 * choosing the current mode again changes nothing.
	 */
	private void setCutMode(int mode) {
		if (mode == CUT_MODE_EARSE) {
			if (mCutMode != CUT_MODE_EARSE) {
				mCutMode = CUT_MODE_EARSE;
				mEarserBtn.setBackgroundResource(R.drawable.btn_default_normal_disable_focused);
				mPinBtn.setBackgroundResource(R.drawable.grabcut_btn_style);
			}
		}
		else {
			if (mCutMode != CUT_MODE_PIN) {
				mCutMode = CUT_MODE_PIN;
				mEarserBtn.setBackgroundResource(R.drawable.grabcut_btn_style);
				mPinBtn.setBackgroundResource(R.drawable.btn_default_normal_disable_focused);
			}
		}
	}
	
	/**
	 * Runs on the UI thread behind the Processing overlay: it classifies the colours of the cut
	 * image, fills a new ClothItemData from the user config, saves item and image locally, and
	 * replaces this screen with the new item's info view.
	 */
	private void showEditClothView()
	{
		ClothItemData NewItem = new ClothItemData();
		
		int imgWidth = GlobalAccessSingleton.getInstance().NewClothImage.getWidth();
		int imgHeight = GlobalAccessSingleton.getInstance().NewClothImage.getHeight();
		
		inputImage = new int[imgWidth * imgHeight];
		mNowClothImage.getPixels(inputImage, 0, imgWidth, 0, 0, imgWidth, imgHeight);
		
		// ColorClassifier fills indexes with up to four colour indexes; negative entries are
		// skipped and repeats are dropped by comparing against the numbers already stored as
		// strings in mColor. Example: indexes 3, 3, -1, 7 add 3 and 7.
		int color_num = 4;
		int threshold = 8;
		int[] indexes = new int[color_num];
		ColorClassifier(inputImage, imgWidth, imgHeight, color_num, threshold, indexes);

		// put in the ClothData.
		for (int i = 0; i < color_num; i++) {
			int newColor = indexes[i];
			
			if (newColor >= 0) {
				boolean bFound = false;
				for (int j = 0;j < NewItem.mColor.size(); j++) {
					String numStr = NewItem.mColor.get(j);
					int nowColorIndex = Misc.ConvertStringToNonEmptyInteger(numStr);

					if (newColor == nowColorIndex) {
						bFound = true;
						break;
					}
				}

				// Not found, so added the new color.
				if (bFound == false) {
					NewItem.mColor.add(String.valueOf(newColor));
				}
			}
		}

		ArrayList<String> PhotoArray = new ArrayList<String>();
		// The photo list holds the item id.
		PhotoArray.add(NewItem.mItemId);
		NewItem.mType = DBAccess.getTypes().get(mClothType);
		NewItem.mGender = GlobalAccessSingleton.getInstance().glMyConfig.mGender;
		NewItem.mUserId = GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
		NewItem.mOwnerUID = GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
		NewItem.mPhoto = PhotoArray;
		
		ClothesDataManager.SaveClothItemAllDataToLocal(getActivity(), NewItem, mNowClothImage);
		
		// The saved image is also published as NowEditClothImage before the closet reloads.
		GlobalAccessSingleton.getInstance().NowEditClothImage = mNowClothImage;
		
		mClosetListener.ClosetReload();
		
		// Two pops leave this screen and the step before it; the new item's info view is then
		// added on top with its own back-stack entry.
		getActivity().getSupportFragmentManager().popBackStack();
        getActivity().getSupportFragmentManager().popBackStack();
        ClothInfoViewFragment frag = new ClothInfoViewFragment();
        frag.SetInfo(NewItem);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_area, frag,"ClothItemInfoViewFragment");
        transaction.addToBackStack("WardrobeFragment");
        transaction.commit();
    }	
	
	/**
	 * Turns one drag into a stroke: onDown starts it, onScroll records and draws it, and
	 * onActionUp, called from the touch listener, submits it.
	 */
	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e)
		{
			// Each stroke starts fresh: the previous stroke's drawing and points are cleared.
			mBitmapDrawGesture.eraseColor(Color.TRANSPARENT);
 			mDrawPointArray.clear();
			return true;
		}

		
        public void onActionUp(MotionEvent e1)
		{
        	Log.d("BonRack","MyGestureDetector::onActionUp()");

			// A tap draws no stroke: nothing to cut, and the undo state stays.
			if (mDrawPointArray.size() > 0) {
				TriggerDoCut();
			}
        }
			
		/**
		 * e1 is the down event of the whole drag, so only the first call uses it, storing both the
		 * down point and the current point; later calls store only the current point and draw from
		 * the last stored one, making the stroke a chain of short segments.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			float fStartX = e1.getX();
			float fStartY = e1.getY();
			
			float fEndY = e2.getY();
			float fEndX = e2.getX();
			
			int iCount = mDrawPointArray.size();
			
			if (iCount >= 1) {
				// Take last existed point as the start point.
				Point pt = mDrawPointArray.get(iCount-1);
				fStartX = pt.x;
				fStartY = pt.y;
				
				Point pt_end = new Point();
				pt_end.x = (int)fEndX;
				pt_end.y = (int)fEndY;
				mDrawPointArray.add(pt_end);
			}
			else {
				Point pt_st = new Point();
				pt_st.x = (int)fStartX;
				pt_st.y = (int)fStartY;
				
				Point pt_end = new Point();
				pt_end.x = (int)fEndX;
				pt_end.y = (int)fEndY;
				
				mDrawPointArray.add(pt_st);
				mDrawPointArray.add(pt_end);
			}

			if (mCutMode == CUT_MODE_EARSE) {
				// Subtracting the frame offset turns fragment-view coordinates into overlay-bitmap
				// coordinates.
				mCanvasDrawGesture.drawLine(fStartX-mDrawStartX, fStartY-mDrawStartY, fEndX-mDrawStartX, fEndY-mDrawStartY, mPaintDrawGesture_Red);
			}
			else if (mCutMode == CUT_MODE_PIN) {
				mCanvasDrawGesture.drawLine(fStartX-mDrawStartX, fStartY-mDrawStartY, fEndX-mDrawStartX, fEndY-mDrawStartY, mPaintDrawGesture_Green);
			}

			mImageDrawGesture.setImageBitmap(mBitmapDrawGesture);
		
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		
		/**
		 * Runs on the worker: maps each stored point into image pixels by removing the frame
		 * offset and dividing by mShowWidth/600, marks the pixels along each segment, saves the
		 * image for undo, then reruns the cut. Example: with a 384 px frame the ratio is 0.64, so
		 * a touch at x = 240 with offset 48 becomes (240-48)/0.64 = 300.
		 */
		private void TriggerDoCut() {
			// The next stroke clears and refills the list, or changes the mode, while this cut
			// waits or runs.
			final ArrayList<Point> DrawPointArray = new ArrayList<Point>(mDrawPointArray);
			final int CutMode = mCutMode;
			mCutThread.execute(new Runnable() {
				@Override
				public void run() {
					
					// Assume his counter is larger than 1 due to onSroll() called before onActionUp().
					int iCount = DrawPointArray.size();
					
					float ShowSzieToFullScale = (float)mShowWidth / CLOTH_FULL_WIDTH;
					
					int prerealX = 0;
					int prerealY = 0;
					for (int i=0;i<iCount;i++) {
						Point pt = DrawPointArray.get(i);
						
						int realX = (int)((pt.x-mDrawStartX) / ShowSzieToFullScale);
						int realY = (int)((pt.y-mDrawStartY) / ShowSzieToFullScale);
						
						if (i == 0) {					
							prerealX = realX;
							prerealY = realY;
						}
						else {
							// Steps along the longer axis one pixel at a time while the other axis
							// advances by the slope; j stops at iFillCount-1, so each end point is
							// marked as the start of the next segment. Example: (10,10) to (14,12)
							// gives 4 steps of 1 and 0.5, marking (10,10), (11,10), (12,11),
							// (13,11). Two equal points give a count of zero and mark nothing.
							int iFillCount;
							int iCountX = Math.abs(realX - prerealX);
							int iCountY = Math.abs(realY - prerealY);
							
							float SegmentX, SegmentY;
							if (iCountX > iCountY) {
								iFillCount = iCountX;
								SegmentX = (float)(realX-prerealX)/iFillCount;
								SegmentY = (float)(realY-prerealY)/iFillCount;
							}
							else {
								iFillCount = iCountY;
								SegmentX = (float)(realX-prerealX)/iFillCount;
								SegmentY = (float)(realY-prerealY)/iFillCount;
							}
							
							for (int j=0;j<iFillCount;j++) {
								
								int ShiftX = (int)(j*SegmentX);
								int ShiftY = (int)(j*SegmentY);

								int stepX = prerealX+ShiftX;
								int stepY = prerealY+ShiftY;
								
								//Check the startX and startY can't exceed the boundary of bitmap.
								if (stepX >= 0 && stepY >= 0 && stepX < mNowClothImage.getWidth() && stepY < mNowClothImage.getHeight()) {
									
									if (CutMode == CUT_MODE_EARSE) {
										SetBackground(stepX, stepY);
									}
									else if (CutMode == CUT_MODE_PIN) {
										SetForeground(stepX, stepY);
									}

								}
							}
							
							prerealX = realX;
							prerealY = realY;
						}
					}

					// Do undo preparation before DoGrabCut().
					mNowClothImage.getPixels(undoImage, 0, mNowClothImage.getWidth(), 0, 0,
							mNowClothImage.getWidth(), mNowClothImage.getHeight());

					// DoGrabCut writes into the shared outputImage, which is copied into
					// mNowClothImage before the UI thread shows it.
					DoGrabCut(outputImage);
				    
					mNowClothImage.setPixels(outputImage, 0,
													mNowClothImage.getWidth(), 0, 0,
													mNowClothImage.getWidth(),
													mNowClothImage.getHeight());

					// The overlay is cleared only once the new cut is shown, so the stroke stays
					// visible while the cut is processed; the undo button is then restyled as
					// active.
					mUIHandler.post(new Runnable() {
						@Override
						public void run() {
							mImageGrabcut.setImageBitmap(mNowClothImage);
							
					        mBitmapDrawGesture.eraseColor(Color.TRANSPARENT);
					        mImageDrawGesture.setImageBitmap(mBitmapDrawGesture);
					        
					        mUndoBtn.setBackgroundResource(R.drawable.grabcut_btn_style);
						}
					});
				}
			});
			
		}
	}
	
	/* This function is used to initiate grabcut library. */
	public native boolean InitialGrabCut(int width, int height, int[] pixels);
	
	/* These function is used to hint the area which is background in the mask. */
	public native boolean SetBackground(int x, int y);
	
	/* These function is used to hint the area which is foreground in the mask. */
	public native boolean SetForeground(int x, int y);
	
	/* These function is used to do grabcut according to the hints the mask. */
	public native boolean DoGrabCut(int[] pixels);
	
	/* These function is used to undo grabcut. */
	public native boolean UndoGrabCut();
	
	public native boolean testAWS(int width, int height);
	
	/**
	 * Called in the code here only from showEditClothView, with four colours and threshold 8;
	 * results come back through indexes.
	 */
	public native boolean ColorClassifier(int[]pixels, int width, int height, int color_num, int threshold, int[]indexes);
	
    static {
		// Loads the native library when the class is initialised, before any native method can be
		// called.
		System.loadLibrary("BonRack");
    }
	
}
