/*
 * Shows the app's More tab: a fixed list of six rows whose text and colour come from ChangeUIState
 * and whose clicks are handled by ItemClicked, both keyed by row position 0 to 5. A row either
 * starts another activity (account settings, the store page, a feedback email chooser) or builds a
 * fragment. That fragment is added over fragment_area and pushed on the back stack. The top bar
 * and the list are wired in onActivityCreated, once the inflated view exists.
 */
package com.zalratix.BonRack;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zalratix.BonRack.More.AboutBonRackFragment;
import com.zalratix.BonRack.More.AccountFragmentActivity;
import com.zalratix.BonRack.More.TextViewFragment;

import library.BottomTabFragment;

public class MoreFragment extends BottomTabFragment
{
	private ListView MyListView;
	/**
	 * Set in onAttach and used as the context for the account-settings intent.
	 */
	private Activity mMainActivity = null;
	private ListInfoAdapter MyAdapter = null;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mMainActivity = activity;
		// className is not declared here, so it comes from BottomTabFragment.
		className = "MoreFragment";
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The layout is not attached to container here; the framework adds the returned view
		// itself.
		return inflater.inflate(R.layout.frg_more, container, false);       		 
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
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if((mMainActivity != null))
		{
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		setTabIDAndTag(R.id.RadioBtnMore, "MoreFragment");
		changeTopBar();
		// getView is non-null here because onCreateView has already returned the inflated layout.
		MyListView = (ListView)getView().findViewById(R.id.listView1);
		MyAdapter = new ListInfoAdapter(getActivity().getBaseContext()); 
		MyListView.setAdapter(MyAdapter);	
		MyListView.setOnItemClickListener(ItemClicked);

	}

	public void onRefresh()
	{
		Log.d("BonRack", "MoreFragment onRefresh()");
	}

	private void changeTopBar()
	{
		Button left_btn = (Button)getView().findViewById(R.id.topbar_leftbtn);
		Button right_btn_1 = (Button)getView().findViewById(R.id.topbar_rightbtn_1);
		// 這邊topbar的ID一定要和main_layout內的相同
		Button right_btn_2 = (Button)getView().findViewById(R.id.topbar_rightbtn_2);
		TextView topbar_label = (TextView)getView().findViewById(R.id.topbar_label);
		ImageView topbar_icon = (ImageView)getView().findViewById(R.id.topbar_icon);
		left_btn.setVisibility(View.GONE);
		right_btn_1.setVisibility(View.GONE);
		right_btn_2.setVisibility(View.GONE);
		topbar_label.setText(getString(R.string.BonRack));
		topbar_icon.setVisibility(View.VISIBLE);
		
	}

	/**
	 * Must stay in step with getCount and the cases in onItemClick. A recycled row at any other
	 * position would keep its previous text and colour. Rows 0 and 5 share the same background
	 * colour.
	 */
	private void ChangeUIState(int position, ViewHolder holder)
	{
		switch(position)
		{
			case 0:			
			{	
				holder.mText.setText(R.string.ConnectSocial);
				holder.mTableView.setBackgroundColor(Color.argb(255, 132, 202, 228));
				break;
			}
			case 1:				
			{	
				holder.mText.setText(R.string.AboutBonRack);
				holder.mTableView.setBackgroundColor(Color.argb(255, 189, 165, 205));
				break;
			}
			case 2:			
			{	
				holder.mText.setText(R.string.Feedback);
				holder.mTableView.setBackgroundColor(Color.argb(255, 241, 163, 205));
				break;
			}
			case 3:			
			{	
				holder.mText.setText(R.string.WriteaReview);
				holder.mTableView.setBackgroundColor(Color.argb(255, 252, 201, 148));
				break;
			}
			case 4:			
			{
				holder.mText.setText(R.string.PrivacyPolicy);
				holder.mTableView.setBackgroundColor(Color.argb(255, 201, 251, 159));
			}
			// This break, though outside the braces, still ends case 4, so it does not fall into
			// case 5.
			break;
			
			case 5:			
			{	
				holder.mText.setText(R.string.TermsofService);
				holder.mTableView.setBackgroundColor(Color.argb(255, 132, 202, 228));
				break;
			}
			
		}
			
	}

	AdapterView.OnItemClickListener ItemClicked = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> adapter, View v, int pos, long id)
		{
			Fragment TargetFrag = null;
			switch(pos)
			{
				case 0:  // Social Settings
				{

		             // get the Account Activity
		            Intent intent = new Intent();
		            intent.setClass(mMainActivity, AccountFragmentActivity.class);
		            // Started through the fragment's startActivityForResult, so any result is
		            // routed back to this fragment rather than straight to the activity.
		            startActivityForResult(intent, 1);

					break;
				}
				
				case 1:  // About BON-RACK
				{
					TargetFrag = new AboutBonRackFragment();
					break;
				}
				case 2:  // Feedback
				{
					// Empty arguments mean no debug text and no attachment, so a plain mail is
					// built.
					SendToMail("", "");
					break;
				}
				case 3:  // Rate this app
				{
					try
					{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zalratix.BonRack")));
					}
					catch(ActivityNotFoundException e)
					{
						// Used when no installed app handles the market scheme, so the store page
						// opens in a browser instead.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.zalratix.BonRack")));
					}
					break;
				}
				case 4:  // Privacy Policy
				{
					TargetFrag = new TextViewFragment();
					((TextViewFragment)TargetFrag).setText(getString(R.string.PrivacyPolicy), R.raw.privacypolicy);
					break;
				}
				case 5:  // Terms of Service
				{
					TargetFrag = new TextViewFragment();
					((TextViewFragment)TargetFrag).setText(getString(R.string.TermsofService), R.raw.termsofservice);
					break;
				}
				
			}
			// Only positions 1, 4 and 5 set a fragment; the other rows started an activity and
			// skip the transaction.
			if(TargetFrag!=null)
			{
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				// The new fragment is added, not replaced, so this fragment stays underneath and
				// Back pops straight to it.
				transaction.add(R.id.fragment_area, TargetFrag); 
				transaction.addToBackStack("MoreFragment");
				transaction.commit();
			}
		}
		
		
	};
	class ListInfoAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;

	    public ListInfoAdapter(Context context) {
	        // Cache the LayoutInflate to avoid asking for a new one each time.
	        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }

	    /**
	     * The list always shows six option rows.
	     *
	     * @see android.widget.ListAdapter#getCount()
	     */
	    @Override
	    public int getCount() {
	        // Fixed at six to match the positions handled by ChangeUIState and onItemClick.
	        return 6;
	    }

	    /**
	     * The position itself stands for the row.
	     *
	     * @see android.widget.ListAdapter#getItem(int)
	     */
	    @Override
	    public Object getItem(int position) {
	        return position;
	    }

	    /**
	     * Use the position as a unique id.
	     *
	     * @see android.widget.ListAdapter#getItemId(int)
	     */
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    /**
	     * Make a view to hold each row.
	     *
	     * @see android.widget.ListAdapter#getView(int, android.view.View,
	     *      android.view.ViewGroup)
	     */
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {

	        // A ViewHolder keeps references to children views to avoid unneccessary calls
	        // to findViewById() on each row.
	        ViewHolder holder;

	        // When convertView is not null, we can reuse it directly, there is no need
	        // to re-inflate it. We only inflate a new View when the convertView supplied
	        // by ListView is null.
	        if (convertView == null) {
	            // Inflated only when the list has no recycled row to offer, and the holder is then
	            // stored as the view's tag.
	            convertView = mInflater.inflate(R.layout.optionsview, parent, false);                   
	            holder = new ViewHolder();
	            holder.mTableView = (TableLayout)convertView.findViewById(R.id.options_TableView);
	            holder.mText = (TextView)convertView.findViewById(R.id.options_textView1);
	            // The text colour is set only at inflation, since recycled rows keep it.
	            holder.mText.setTextColor(Color.argb(255, 120, 120, 120));

	            convertView.setTag(holder);
	        } else {
	            // A recycled row already carries its holder, so no findViewById lookups are
	            // repeated.
	            holder = (ViewHolder)convertView.getTag();
	        }

	        // Bind the data efficiently with the holder.
	        
	        ChangeUIState(position, holder);


	        return convertView;
	    }
	}
	private static class ViewHolder
	{
		public TextView mText;
		public TableLayout mTableView;
	}

	/**
	 * Builds a feedback email with a debug block and the app version, then lets the user pick a
	 * sending app. PhotoFilePath must not be null.
	 */
	public void SendToMail(String debugInfo, String PhotoFilePath)
    {
        String subject         =   "Feedback for "+getString(R.string.BonRack);
        String EmailReceiver    =   "feedback@example.com";
        String versionName      =   "";
        // If the package lookup fails, the version stays empty and the mail is still sent.
        try{versionName         =   getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;}
        catch (PackageManager.NameNotFoundException e) {e.printStackTrace();}
        String send_context     =   "--Debugging Info--\n";       
        send_context            +=  debugInfo+"\n";
        send_context            +=  getString(R.string.BonRack)+": "+versionName+"\n";
        send_context            +=  "------------------\n";
        send_context            +=  "My Comments: ";
        Intent sendIntent       =   new Intent(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {EmailReceiver});
        sendIntent.putExtra(Intent.EXTRA_TEXT, send_context);
        // A non-empty path is attached as a JPEG through a file URI. Otherwise the message/rfc822
        // type steers the chooser toward mail apps.
        if(PhotoFilePath.length()>0) {sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+PhotoFilePath));sendIntent.setType("image/jpeg");}
        else                             sendIntent.setType("message/rfc822");	
        // Started from the host activity and wrapped in a chooser, so the user always picks the
        // app even when one default is set.
        getActivity().startActivity(Intent.createChooser(sendIntent, "Send Feedback email in:"));
    }
}
