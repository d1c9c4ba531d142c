/*
 * Shows an about screen for the app. Once the activity exists, it sets up the shared top bar with
 * a title and a single cancel button that pops the back stack, then fills in the app icon and the
 * installed version name.
 */
package com.zalratix.BonRack.More;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratix.BonRack.R;

import library.TrackedFragment;

public class AboutBonRackFragment extends TrackedFragment implements View.OnClickListener{
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    // Sets the inherited className field to this screen's name.
	    className = "AboutBonRackFragment";
	    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
							Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frg_more_about, container, false);
		// With a listener set, the root view is clickable, so touches on its background stop here
		// instead of reaching views beneath; onClick itself does nothing.
		v.setOnClickListener(this);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Both helpers call getView(), which is only set after onCreateView has returned, so they
		// must run here and not earlier.
		changeTopBar();
		setUIInfo();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onClick(View v) {
	}
	
	private void changeTopBar(){
		Button left_btn = (Button) getView().findViewById(R.id.topbar_leftbtn);
		Button right_btn_1 = (Button) getView().findViewById(R.id.topbar_rightbtn_1);
		Button right_btn_2 = (Button) getView().findViewById(R.id.topbar_rightbtn_2);
		TextView topbar_label = (TextView) getView().findViewById(R.id.topbar_label);
		ImageView topbar_icon = (ImageView) getView().findViewById(R.id.topbar_icon);

		// Every top bar control is hidden first and only the left button is shown again below, so
		// the bar ends up with just the title and the cancel button.
		left_btn.setVisibility(View.GONE);
		right_btn_1.setVisibility(View.GONE);
		right_btn_2.setVisibility(View.GONE);
		topbar_label.setText(getString(R.string.AboutBonRack));
		topbar_icon.setVisibility(View.GONE);
		
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.cancelbtn);
		left_btn.setOnClickListener(mCancelClickListener);
	}
	
	View.OnClickListener mCancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	};
	
	private void setUIInfo() {
		ImageView icon = (ImageView) getView().findViewById(R.id.aboutbonrack_icon);
		// The icon is decoded from the drawable's raw stream into a bitmap and not taken as a
		// drawable resource.
		Bitmap iconBitmap = BitmapFactory.decodeStream(this.getActivity().getResources().openRawResource(R.drawable.icon_nobg));
		icon.setImageBitmap(iconBitmap);
		
		TextView version = (TextView) getView().findViewById(R.id.aboutbonrack_version);
		
		String versionName;
		try {
			// Looks up the version name of this app's own package with flags 0; if the lookup
			// throws, the text view keeps whatever the layout gave it.
			versionName = this.getActivity().getPackageManager().getPackageInfo(this.getActivity().getPackageName(), 0 ).versionName;
			version.setText(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
