/*
 * Base fragment that reports screen views and events to Google Analytics through EasyTracker.
 * Subclasses set className, which is sent as the screen name on each resume and each time the
 * fragment becomes visible.
 */
package library;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public abstract class TrackedFragment extends Fragment 
{
	protected String className = "";
	protected Tracker tracker = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		tracker = EasyTracker.getInstance(getActivity());
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		
		tracker.set("&cd", className);
        tracker.send(MapBuilder.createAppView().build());
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisible) 
	{	
		super.setUserVisibleHint(isVisible);
		// setUserVisibleHint can arrive before onCreate, while tracker is still null, and the view
		// is skipped then.
		if(isVisible && tracker != null)
		{	        
	        tracker.set("&cd", className);
	        tracker.send(MapBuilder.createAppView().build());
		}
	}
	
	public void sendTrack(String category, String action, String label, long value)
	{
		if(tracker != null)
		{
			tracker.send(MapBuilder.createEvent(category, action, label, value).build());
		}
	}
}
