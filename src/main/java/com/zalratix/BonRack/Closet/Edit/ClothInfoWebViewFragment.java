/*
 * Shows a clothing item's web page in an embedded WebView, and adds a top-bar button that hands
 * the same address to the system browser. The address is held in mURL, which setURL replaces.
 * onActivityCreated reads it once to log a track event and load the page, while the button's
 * listener reads it again at tap time. setURL must therefore run before the view is created for
 * the WebView to show that page.
 */
package com.zalratix.BonRack.Closet.Edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratix.BonRack.R;

import library.TrackedFragment;

public class ClothInfoWebViewFragment extends TrackedFragment {

	Context mainContext = null;
	WebView mBrowser = null;
	/**
	 * Fallback address used when setURL is never called.
	 */
	String mURL = "http://closet.example";
	
	View.OnClickListener mOpenURLOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Open Web Page by System Browser
			Uri uri = Uri.parse(mURL);
			// ACTION_VIEW lets whichever installed app handles the URI's scheme open it;
			// startActivity throws ActivityNotFoundException if none can.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainContext = activity;
		// Set on attach so it is in place before onActivityCreated sends the track event.
		className = "ClothInfoWebViewFragment";
		
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_closet_infoview_page_webview, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// SEND TRACK LOG
		sendTrack("Cloth Info WebView","View",
				  mURL,
				  Long.valueOf(0));
		
		// Order matters: linkUI must fill mBrowser before linkURL reads its settings.
		changeTopBar();
		linkUI();
		linkURL( mURL );
	}

	private void changeTopBar()
	{
		Button left_btn = (Button) getView().findViewById(R.id.topbar_leftbtn);
		Button right_btn_1 = (Button) getView().findViewById(R.id.topbar_rightbtn_1);
		Button right_btn_2 = (Button) getView().findViewById(R.id.topbar_rightbtn_2);
		TextView topbar_label = (TextView) getView().findViewById(R.id.topbar_label);
		ImageView topbar_icon = (ImageView) getView().findViewById(R.id.topbar_icon);
		
		left_btn.setVisibility(View.GONE);
		right_btn_1.setVisibility(View.GONE);
		right_btn_2.setVisibility(View.GONE);
		
		topbar_label.setText(getString(R.string.Details));
   		topbar_icon.setVisibility(View.GONE);
		
		// Set Open in Browser Button
		right_btn_1.setVisibility(View.VISIBLE);
		// Shown again after the blanket hide above, as the only visible top-bar button.
		right_btn_1.setBackgroundColor( Color.TRANSPARENT );
		right_btn_1.setBackgroundResource( R.drawable.openurlinbrowser );
		right_btn_1.setText( getString(R.string.none));
		right_btn_1.setOnClickListener(mOpenURLOnClick);
	}
	
	private void linkUI()
	{
		mBrowser = (WebView)getView().findViewById(R.id.browser);
	}

	public void setURL(String url)
	{
		mURL = url;

	}
	
	private void linkURL(String url)
	{
		WebSettings websettings = mBrowser.getSettings();
		websettings.setSupportZoom(true);
		websettings.setBuiltInZoomControls(true);
		websettings.setJavaScriptEnabled(true);
		websettings.setJavaScriptCanOpenWindowsAutomatically(true);
		websettings.setAllowFileAccess(true);
		websettings.setDomStorageEnabled(true);
		
        // WebClient for WebView to enable redirect pages
		mBrowser.setWebViewClient(new WebViewClient());
		mBrowser.loadUrl(url);
	}
}
