/*
 * Displays a raw text resource with a title in the top bar. The caller stores both values with
 * setText, and onActivityCreated restores them from saved state when there is any. It then sets up
 * the top bar and loads the text. getResource reads the whole resource into memory, and
 * getStringResource decodes it, using UTF-8 unless a charset is given.
 */
package com.zalratix.BonRack.More;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratix.BonRack.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import library.TrackedFragment;

/**
 * Shows a raw text resource under a title. setText must be called before onActivityCreated, or the
 * title is empty and resource id 0 is loaded; a fragment the framework makes again gets both back
 * from its saved state.
 */
public class TextViewFragment extends TrackedFragment {
	private String mTitle = "";
	private int textfileId = 0;
	
	/**
	 * These values live in fields, and are kept in the saved state for a fragment recreated by the
	 * framework.
	 */
	public void setText(String title, int id){
		mTitle = title;
		textfileId = id;
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    className = "TextViewFragment";
	    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
							Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frg_more_textview, container, false);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When saved state exists, its values replace the fields, so on a recreated fragment a
		// setText call made before this point is overridden.
		if (savedInstanceState != null) {
			mTitle = savedInstanceState.getString("mTitle");
			textfileId = savedInstanceState.getInt("textfileId");
		}
		
		changeTopBar();
		setUIInfo();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mTitle", mTitle);
		outState.putInt("textfileId", textfileId);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	private void changeTopBar(){
		Button left_btn = (Button) getView().findViewById(R.id.topbar_leftbtn);
		Button right_btn_1 = (Button) getView().findViewById(R.id.topbar_rightbtn_1);
		Button right_btn_2 = (Button) getView().findViewById(R.id.topbar_rightbtn_2);
		TextView topbar_label = (TextView) getView().findViewById(R.id.topbar_label);
		ImageView topbar_icon = (ImageView) getView().findViewById(R.id.topbar_icon);

		// Hides every top bar control, then shows only the left button as cancel; the label shows
		// mTitle, which stays empty if setText was never called.
		left_btn.setVisibility(View.GONE);
		right_btn_1.setVisibility(View.GONE);
		right_btn_2.setVisibility(View.GONE);
		topbar_label.setText(mTitle);
		topbar_icon.setVisibility(View.GONE);
		
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.cancelbtn);
		left_btn.setOnClickListener(mCancelClickListener);
	}
	
	View.OnClickListener mCancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Going back is done by popping the activity's fragment back stack, which returns to
			// whatever screen was added before this one.
			getActivity().getSupportFragmentManager().popBackStack();
		}
	};
	
	private void setUIInfo() {
		TextView show_text = (TextView) getView().findViewById(R.id.txtRawResource);
		
		try{
			// Any failure, such as id 0 or a missing resource, ends in the catch below and shows a
			// fixed error message in place of the text.
			String content = this.getStringResource(textfileId);
			show_text.setText(content);
		}catch(Exception ex){
			show_text.setText("Error: can't show content.");
		}
	}
	
	public byte[] getResource(int id) throws IOException {
	     Resources resources = this.getActivity().getResources();
	     InputStream is = resources.openRawResource(id);
	     ByteArrayOutputStream bout = new ByteArrayOutputStream();
	     // Each read fills at most 4 * 5120 = 20480 bytes, so a 50000-byte resource needs at least
	     // three reads before read returns -1.
	     byte[] readBuffer = new byte[4 * 5120];

	     try {
	          int read = is.read(readBuffer, 0, readBuffer.length);
	          while (read != -1) {
	               bout.write(readBuffer, 0, read);
	               read = is.read(readBuffer, 0, readBuffer.length);
	          }

	          // The output stream grows to hold the whole resource, so the returned array is its
	          // full content.
	          return bout.toByteArray();
	     } finally {
	          // The stream is closed even when reading throws, and the exception still reaches the
	          // caller.
	          is.close();
	     }
	}

	@SuppressLint("NewApi")
	public String getStringResource(int id, Charset encoding) throws IOException {
	     return new String(getResource(id), encoding);
	}

	@SuppressLint("NewApi")
	public String getStringResource(int id) throws IOException {
	// Decodes the whole byte array as UTF-8; the overload above takes any charset instead.
	return new String(getResource(id), Charset.forName("UTF-8"));
	}
}
