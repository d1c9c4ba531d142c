/*
 * Handles the first step of adding a clothing item. The user pans, zooms and rotates a photo under
 * a fixed outline mask and picks a clothing type; on Next, the part under the mask is cropped and
 * scaled into a 600×800 image. setPicture must supply the bitmap before onActivityCreated, which
 * builds the top bar, wires the views, sizes the mask and installs the type menu, in that order.
 * The mask's on-screen size comes from mScale, set in a posted runnable, and clipImage reuses that
 * scale and the mask's layout params to map the mask back to bitmap pixels. The result is stored
 * in GlobalAccessSingleton.NewClothImage, and only the type number is passed to
 * CreateItemGrabCutFragment.
 */
package com.zalratix.BonRack.Closet.Edit;

import Database.DBAccess;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratix.BonRack.GlobalAccessSingleton;
import com.zalratix.BonRack.R;

import library.TrackedFragment;

public class CreateItemAdjustPhotoFragment extends TrackedFragment {

	//Mask Size definition
	private static int CLOSET_BASE_TAG = 1000;
	/**
	 * Tag for the empty area around the type menu; tapping it closes the menu without changing the
	 * type.
	 */
	private static int CLOSET_NONE_TAG = 9999;
	/**
	 * The mask in base units is a 300×400 outline 50 px from the top; its drawn width and height
	 * are these times mScale, but the top offset is not scaled.
	 */
	private static int MASK_TOP = 50;
	private static int MASK_WIDTH = 300;
	private static int MASK_HEIGHT = 400;
	
	/**
	 * The final image is exactly twice the mask size in each direction, which clipImage relies on
	 * as an integer ratio of 2.
	 */
	private static int CLOTH_FULL_WIDTH = 600;
	private static int CLOTH_FULL_HEIGHT = 800;
	private FrameLayout mClothTypeSelecFrameLayout;

	
	Context mainContext = null;
	
	private Handler mUIHandler = new Handler();

	
	private	Bitmap mBitmapPicture = null;
	private ImageView Zoombgimg = null;
	private ImageView mZoomimg = null;
	private ImageView mOutlineImageView =null;

	
	/**
	 * Screen pixels per mask unit; stays 1.0 until adjustUI's posted runnable runs.
	 */
	private float mScale = 1.0f;
	
	/**
	 * Type index: 0 top, 1 pant, 2 dress, per the tags in addClothTypeMenu.
	 */
	private int mNowActionItemType;
	private ImageButton mMenuBtn = null;

	//Button Action
	View.OnClickListener mCancelOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	};
	
	/**
	 * clipImage runs before the transaction so NewClothImage is written before the next step is
	 * shown.
	 */
	View.OnClickListener mNextOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Clip Image before Step
			clipImage( mZoomimg );
			
			// Next step : Cut Out Cloth Image
			Fragment frag  = new CreateItemGrabCutFragment(); 
			
			// Pass the value to target layer
			if( frag != null ){				
				((CreateItemGrabCutFragment)frag).setType( mNowActionItemType);
				
				// The new fragment is added over this one rather than replacing it, and the
				// back-stack entry lets Cancel or Back return to this page.
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				transaction.add(R.id.fragment_area, frag);
				transaction.addToBackStack("CreateItemAdjustPhotoFragment");
				transaction.commit();
			}
		}
	};
	
    View.OnClickListener mRotateLeftOnClick = new View.OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		// Rotates whatever the view currently shows, so repeated taps add up; the cast
    		// requires the drawable to be a BitmapDrawable. -90 turns counter-clockwise, and
    		// createBitmap with the matrix returns a new bitmap with width and height swapped,
    		// e.g. 1500×2000 becomes 2000×1500.
    		Drawable origDrawable = mZoomimg.getDrawable();
    		BitmapDrawable origBitmapDrawable = (BitmapDrawable) origDrawable;
    		Bitmap origbitmap = origBitmapDrawable.getBitmap();
    		
    		Matrix matrix = new Matrix();
    		matrix.postRotate(-90, origbitmap.getWidth()/2.0f, origbitmap.getHeight()/2.0f);
    			
    		// Create a rotated bitmap
    		Bitmap bmp = Bitmap.createBitmap(origbitmap, 0, 0, origbitmap.getWidth(), origbitmap.getHeight(), matrix, true);
    		mZoomimg.setImageBitmap(bmp);
    	}
    };

    View.OnClickListener mRotateRightOnClick = new View.OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		// Same as the left rotation, but +90 turns clockwise.
    		Drawable origDrawable = mZoomimg.getDrawable();
    		BitmapDrawable origBitmapDrawable = (BitmapDrawable) origDrawable;
    		Bitmap origbitmap = origBitmapDrawable.getBitmap();

    		Matrix matrix = new Matrix();
    		matrix.postRotate(90, origbitmap.getWidth()/2.0f, origbitmap.getHeight()/2.0f);
    			
    		// Create a rotated bitmap
    		Bitmap bmp = Bitmap.createBitmap(origbitmap, 0, 0, origbitmap.getWidth(), origbitmap.getHeight(), matrix, true);
    		mZoomimg.setImageBitmap(bmp);
    	}
    };
    
    
    View.OnClickListener clothtype_menuOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// toggle show and hide the frame layout
			if( mClothTypeSelecFrameLayout.getVisibility() == View.GONE ){
				mClothTypeSelecFrameLayout.setVisibility( View.VISIBLE);
			}
			else{
				mClothTypeSelecFrameLayout.setVisibility( View.GONE );
			}
		}
	};
    
    View.OnClickListener clothtype_SelectAreaOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Every view sharing this listener must carry an Integer tag, as set in
			// addClothTypeMenu, or this cast fails.
			int nowTag = ((Integer)v.getTag()).intValue();
			if( nowTag != CLOSET_NONE_TAG ){
				// Get new type
				int iNewType = nowTag - CLOSET_BASE_TAG;
				
				// Example: the pant button's tag 1001 gives type 1; choosing the current type
				// again skips the redraw.
				if( iNewType != mNowActionItemType ){
					// Renew Item Type
					mNowActionItemType = iNewType;
					
					// The icon and outline are swapped on a later main-thread pass, but
					// mNowActionItemType has already changed, so a Next tap in between still uses
					// the new type.
					mUIHandler.post(new Runnable() {
						@Override
						public void run() {
							
							// Change the Menu Image
							mMenuBtn.setImageDrawable( DBAccess.getTypesIcon(getActivity(), mNowActionItemType) );
							
							// Change the Mask draw
							mOutlineImageView.setImageDrawable(DBAccess.getTypesOutLineDrawable(getActivity(), mNowActionItemType));
						}
					});
				}
			}
			
			// Close the Frame Layout
			mClothTypeSelecFrameLayout.setVisibility( View.GONE );
		}
	};
	
	//*********************************************************************************************
	// Activity Override Function
	//*********************************************************************************************
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainContext = activity;
		className = "CreateItemAdjustPhotoFragment";

	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            						 Bundle savedInstanceState) {
		
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.frg_closet_createitem_adjustphoto,
				container, false);
		
		// Consume touches so they do not reach the views below
		v.setOnTouchListener( new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
		});
		
		return v;
    }
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		changeTopBar();
		
		// Reset before linkUI and addClothTypeMenu read it to choose the first outline and icon.
		mNowActionItemType = 0;
		
		linkUI();
		// adjustUI only posts its work, so the mask is sized after this method returns.
		adjustUI();
		addClothTypeMenu();
	}


	//*********************************************************************************************
	// Page Function
	//*********************************************************************************************
	public void setPicture( Bitmap bitmapPicture )
	{
		mBitmapPicture = bitmapPicture;
	}

	
	private void changeTopBar()
	{
		Button left_btn = (Button) getView().findViewById(R.id.topbar_leftbtn);
		Button right_btn_1 = (Button) getView().findViewById(R.id.topbar_rightbtn_1);
		Button right_btn_2 = (Button) getView().findViewById(R.id.topbar_rightbtn_2);
		TextView topbar_label = (TextView) getView().findViewById(R.id.topbar_label);
		ImageView topbar_icon = (ImageView) getView().findViewById(R.id.topbar_icon);

		// Top Bar Upper
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setText(R.string.Cancel);
		left_btn.setTextSize(20);
		left_btn.setTextColor(Color.WHITE);
		left_btn.setBackgroundColor(Color.TRANSPARENT);
		left_btn.setOnClickListener(mCancelOnClick);
		
		right_btn_1.setVisibility(View.VISIBLE);
		right_btn_1.setText(R.string.Next);
		right_btn_1.setTextSize(20);
		right_btn_1.setTextColor(Color.WHITE);
		right_btn_1.setBackgroundColor(Color.TRANSPARENT);
		right_btn_1.setOnClickListener(mNextOnClick);
		
		right_btn_2.setVisibility(View.GONE);
		String title = getString(R.string.Step) + "(1/2)"+
					   getString(R.string.Zoom_and_Crop);
		topbar_label.setText(title);
		topbar_icon.setVisibility(View.GONE);
	}
	
	private void linkUI()
	{
		Zoombgimg = (ImageView) getView().findViewById(R.id.imageZoomBackgroundView);
		mZoomimg = (ImageView) getView().findViewById(R.id.imageZoomView);

		// Make the listener for zoom
		MulitPointTouchListener zoomListener = new MulitPointTouchListener(Zoombgimg);
		mZoomimg.setOnTouchListener(zoomListener);
		mZoomimg.setScaleType(ImageView.ScaleType.MATRIX);
		// Shows the bitmap from setPicture; MATRIX scale type draws it through the image matrix,
		// which clipImage later reads back.
		mZoomimg.setImageBitmap(mBitmapPicture);
		
		// Make the listener for turn left / turn right
		ImageButton turnleft_btn = (ImageButton)getView().findViewById(R.id.leftbtn);
		ImageButton turnright_btn = (ImageButton)getView().findViewById(R.id.rightbtn);
		turnleft_btn.setOnClickListener(mRotateLeftOnClick);
		turnright_btn.setOnClickListener(mRotateRightOnClick);
		
		//Draw the mask
		mOutlineImageView = (ImageView) getView().findViewById(R.id.outline);
		mOutlineImageView.setImageDrawable(DBAccess.getTypesOutLineDrawable(getActivity(),mNowActionItemType));

	}
	
	//Adjust the UI element based on the size of real device
	private void adjustUI(){
		
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				// Posted because getWidth stays 0 until the view is laid out. Example: a 750 px
				// wide view gives mScale = 750/300*0.8 = 2.0, so the mask is drawn at 600×800 px,
				// 50 px from the top.
				float viewWidth = mZoomimg.getWidth();
				
				//calculate the scale of current UI versus actual min UI
				mScale = viewWidth / MASK_WIDTH * 0.8f;
				
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mOutlineImageView.getLayoutParams();
				params.topMargin = MASK_TOP;
				
				params.width = (int)(MASK_WIDTH * mScale);
				params.height = (int)(MASK_HEIGHT * mScale);
				mOutlineImageView.setLayoutParams(params);
			}
		});
		
	}
	
	private void addClothTypeMenu()
	{
		// Add Show/Hide Frame Layout Function
		mClothTypeSelecFrameLayout = (FrameLayout)getView().findViewById(R.id.clothtype_selectareaframe);
		View mClothTypeSelecView = getView().findViewById(R.id.clothtype_selectarea);
		mMenuBtn = (ImageButton) getView().findViewById(R.id.clothtype_menubtn);
		// Alpha 100 of 255 makes the button background partly see-through.
		mMenuBtn.getBackground().setAlpha(100);
		mMenuBtn.setOnClickListener(clothtype_menuOnClick);
		mMenuBtn.setImageDrawable( DBAccess.getTypesIcon(getActivity(), mNowActionItemType) );

		// Closed the frame layout
		mClothTypeSelecFrameLayout.setVisibility( View.GONE );
		
		// None select area
		mClothTypeSelecView.setOnClickListener( clothtype_SelectAreaOnClick );
		// Each selectable view is tagged CLOSET_BASE_TAG plus its type, and the empty area gets
		// the none tag, for clothtype_SelectAreaOnClick to decode.
		mClothTypeSelecView.setTag( Integer.valueOf(CLOSET_NONE_TAG) );
		
		// Dress select button
		ImageButton dressBtn = (ImageButton)getView().findViewById(R.id.clothtype_dress);
		dressBtn.setTag( Integer.valueOf(CLOSET_BASE_TAG + 2));
		dressBtn.setOnClickListener( clothtype_SelectAreaOnClick );
		
		// Pant select button
		ImageButton pantBtn = (ImageButton)getView().findViewById(R.id.clothtype_pant);
		pantBtn.setTag( Integer.valueOf(CLOSET_BASE_TAG + 1));
		pantBtn.setOnClickListener( clothtype_SelectAreaOnClick );
		
		// Top select button
		ImageButton topBtn = (ImageButton)getView().findViewById(R.id.clothtype_top);
		topBtn.setTag( Integer.valueOf(CLOSET_BASE_TAG + 0));
		topBtn.setOnClickListener( clothtype_SelectAreaOnClick );
	}
	

	//*********************************************************************************************
	// Clip Image Function
	//*********************************************************************************************
	private void clipImage( ImageView zoomedImageView ){
		// Depends on adjustUI having sized the mask; params.width is its on-screen width and left
		// centres it. Example: a 750 px view and a 600 px mask give left = 75.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mOutlineImageView.getLayoutParams();

		
		float viewWidth = mZoomimg.getWidth();
		int left = (int)(viewWidth - params.width)/2;
				
		
		
		// Get the scale
		RectF bitmapOrigRect = new RectF();
		RectF bitmapZoomedRect = new RectF();
				
		Drawable origDrawable = zoomedImageView.getDrawable();
		bitmapOrigRect.right = origDrawable.getIntrinsicWidth();
		bitmapOrigRect.bottom = origDrawable.getIntrinsicHeight();
		
		bitmapZoomedRect.right = origDrawable.getIntrinsicWidth();
		bitmapZoomedRect.bottom = origDrawable.getIntrinsicHeight();
		
		// The image matrix holds the pan and zoom; mapping the bitmap's bounds through it gives
		// where the bitmap sits on screen. photoScale is screen pixels per bitmap pixel, e.g. a
		// 2000 px tall bitmap shown 1000 px tall gives 0.5.
		Matrix m = zoomedImageView.getImageMatrix();
		m.mapRect(bitmapZoomedRect);
		float photoScale = bitmapZoomedRect.height()/bitmapOrigRect.height();
				
				
		// Calculate the left
		int realLeft = (int)(( left - bitmapZoomedRect.left)/ photoScale);
		int realTop  = (int)((MASK_TOP - bitmapZoomedRect.top) / photoScale);
		int realWidth = (int)(MASK_WIDTH / (photoScale/mScale));
		int realHeight = (int)(MASK_HEIGHT / (photoScale/mScale));

		// fitwidth and fitheight start as right and bottom edges; the branches below turn them
		// into sizes measured from the clamped left and top.
		int fitleft = realLeft;
		int fittop = realTop;
		int fitwidth = realLeft + realWidth;
		int fitheight = realTop + realHeight;
		
		// Create a new bitmap
		BitmapDrawable origBitmapDrawable = (BitmapDrawable) origDrawable;
		Bitmap origbitmap = origBitmapDrawable.getBitmap();
		// A mask edge left of the bitmap clamps to 0, and the right edge then already equals the
		// width from 0.
		if( fitleft < 0 ){
			fitleft = 0;
		}
		else{
			fitwidth = fitwidth - fitleft;
		}

		if( fittop < 0 ){
			fittop = 0;
		}
		else{
			fitheight = fitheight - fittop;
		}
		
		// Caps the region at the bitmap's right and bottom so createBitmap stays in bounds; in the
		// example a 1500×2000 bitmap leaves 1200×1600 untouched.
		if( fitwidth > origbitmap.getWidth() - fitleft ){
			fitwidth =  origbitmap.getWidth() - fitleft;
		}

		if( fitheight > origbitmap.getHeight() - fittop ){
			fitheight = origbitmap.getHeight() - fittop;
		}
		
		// A photo moved off the mask leaves nothing inside it: the picture stays empty.
		if( fitwidth <= 0 || fitheight <= 0 ){
			GlobalAccessSingleton.getInstance().NewClothImage = Bitmap.createBitmap( CLOTH_FULL_WIDTH, CLOTH_FULL_HEIGHT, Bitmap.Config.ARGB_8888 );
			return;
		}
		
		Bitmap newBitmap = Bitmap.createBitmap(origbitmap, 
											   fitleft, fittop, 
											   fitwidth, fitheight );

		//****
		//Create the Thumb Bitmap
		//****
		int fitThumbeft = (int)((bitmapZoomedRect.left - left)/mScale);
		// Places the crop inside a 300×400 mask-unit frame: where the photo starts right of or
		// below the mask edge, that gap becomes empty margin; otherwise the offset is negative and
		// clamps to 0. The size converts bitmap pixels back to mask units, 1200*(0.5/2.0) = 300 in
		// the example.
		int fitThumtop = (int)((bitmapZoomedRect.top - MASK_TOP)/mScale);
		int fitThumwidth = (int)(fitwidth * (photoScale/mScale));
		int fitThumheight =(int)(fitheight * (photoScale/mScale));
		
		if( fitThumbeft < 0 ){
			fitThumbeft = 0;
		}
		if( fitThumtop < 0 ){
			fitThumtop = 0;
		}
		
		// Keeps the target rect inside the 300×400 frame.
		if( fitThumwidth > MASK_WIDTH - fitThumbeft ){
			fitThumwidth = MASK_WIDTH - fitThumbeft;
		}
				
		if( fitThumheight > MASK_HEIGHT - fitThumtop ){
			fitThumheight = MASK_HEIGHT - fitThumtop;
		}
		
		Bitmap newThumbBitmap = Bitmap.createBitmap( MASK_WIDTH, 
													 MASK_HEIGHT, 
													 Bitmap.Config.ARGB_8888 );

		Canvas thumbCanvas = new Canvas(newThumbBitmap);
		thumbCanvas.drawBitmap(newBitmap,  new Rect( 0, 0, fitwidth, fitheight ), 
										   new Rect( fitThumbeft, fitThumtop, fitThumbeft+fitThumwidth, fitThumtop+fitThumheight ), null);
		
		//*****
		//Create the Full Bitmap
		//*****
		float FullThumbRatio = CLOTH_FULL_WIDTH / MASK_WIDTH;
		// CLOTH_FULL_WIDTH / MASK_WIDTH is integer division, 600/300 = 2, so the mask-unit rect
		// doubles into the 600×800 frame; pixels outside it stay transparent.
		int fitFullleft = (int)(fitThumbeft * FullThumbRatio);
		int fitFulltop = (int)(fitThumtop * FullThumbRatio);
		int fitFullwidth =(int)(fitThumwidth * FullThumbRatio);
		int fitFullheight = (int)(fitThumheight * FullThumbRatio);
		
		Bitmap newFullBitmap = Bitmap.createBitmap( CLOTH_FULL_WIDTH, 
													CLOTH_FULL_HEIGHT, 
				   									Bitmap.Config.ARGB_8888 );
						
		Canvas fullCanvas = new Canvas(newFullBitmap);
		// drawBitmap scales the whole crop into the target rect, stretching it if the two shapes
		// differ.
		fullCanvas.drawBitmap(newBitmap, new Rect( 0, 0, fitwidth, fitheight ), 
				  					     new Rect( fitFullleft, fitFulltop, fitFullleft+fitFullwidth, fitFulltop+fitFullheight ), null);

		// Overwrites any earlier image in the singleton; the empty-mask case above stores a blank
		// 600×800 bitmap instead.
		GlobalAccessSingleton.getInstance().NewClothImage = newFullBitmap;

	
	}
}
