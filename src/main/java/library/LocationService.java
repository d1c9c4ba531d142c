/*
 * Returns a two-element list, longitude then latitude. It takes the last fix cached by the network
 * provider, or by GPS when the network provider is off, and uses a fixed fallback point when
 * neither yields a fix. No new location request is made.
 */
package library;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.util.ArrayList;

public class LocationService 
{
	public static ArrayList<Double> locationServiceInitial (Activity mActivity) 
	{
	    ArrayList<Double> LocationInfo = new ArrayList<Double>();

	    LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
	    Location location = null;
	    // GPS is asked only when the network provider is disabled. An enabled network provider
	    // with no cached fix goes straight to the fallback.
	    if ( locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER) )
	    {
	        try 
	        {
	        	location = locationManager.getLastKnownLocation( LocationManager.NETWORK_PROVIDER );
			} 
	        catch (Exception e) 
			{
				e.printStackTrace();
				Log.i("BonRack", "LocationService::locationServiceInitial, IOException : " + e.getMessage());
			}
	    } 
	    else if ( locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER) )
	    {
	        location = locationManager.getLastKnownLocation( LocationManager.GPS_PROVIDER );           
	    }
	    
	    if (location != null)
	    {
	    	LocationInfo.add(location.getLongitude());
		    LocationInfo.add(location.getLatitude());
	    }
	    else
	    {
			// Default add Taipei 101 LongLat
	    	LocationInfo.add(121.5688321);
		    LocationInfo.add(25.0331516);
	    }

	    return LocationInfo;	
	}
}
