package library;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvertDataType 
{	
	/**
	 * With a null jsonTag the whole text must be a JSON array; otherwise the array is read from
	 * that key. getString turns numbers and booleans into text, so {"a":["x",1]} with tag "a"
	 * gives ["x", "1"]. On a parse error, or with no array under that key, the list holds
	 * whatever was read so far and is never null.
	 */
	public static ArrayList<String> ConvertJSONStringToArrayList(String jsonString, String jsonTag)
	{
		ArrayList<String> retArray = new ArrayList<String>();
		try
		{
			JSONArray jsonArray;
			if (jsonTag == null)
			{
				jsonArray = new JSONArray(jsonString);
			}
			else
			{
				JSONObject json = new JSONObject(jsonString);
				jsonArray = json.getJSONArray(jsonTag);
			}
								
			for(int i = 0; i < jsonArray.length(); i++)
			{
				retArray.add(jsonArray.getString(i));
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			Log.e("BonRack", "ConvertDataType::ConvertJSONStringToArrayList() " + e.getMessage());
		}
		
		return retArray;
	}
	
	/**
	 * This is the inverse. A null jsonTag gives the bare array; otherwise it gives an object with
	 * one key, so ["x"] with tag "a" gives {"a":["x"]}. It returns an empty string if the put
	 * fails.
	 */
	public static String ConvertArrayListToJSONString(ArrayList<String> arrayList, String jsonTag)
	{
		JSONArray mJsonArray = new JSONArray(arrayList);
		String retString = "";
		
		if (jsonTag == null)
		{
			retString = mJsonArray.toString();
		}
		else 
		{
			JSONObject mJsonObject = new JSONObject();
			try 
			{
				mJsonObject.put(jsonTag, new JSONArray(arrayList));
				retString = mJsonObject.toString();
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		
		return retString;
    }
	
	public static float convertDpToPixel(float dp, Context context)
	{
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // 160 dpi is the baseline where one dp equals one pixel, so at 320 dpi, 10 dp gives 20 px.
	    float px = dp * (metrics.densityDpi / 160f);
	    return px;
	}

	public static float convertPixelsToDp(float px, Context context)
	{
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    float dp = px / (metrics.densityDpi / 160f);
	    return dp;
	}
	
	/**
	 * Same as the two-argument form with a null tag.
	 */
	public static ArrayList<String> ConvertJSONStringToArrayList(String jsonString)
	{
		ArrayList<String> retArray = new ArrayList<String>();
		try
		{
			JSONArray json = new JSONArray(jsonString);
								
			for(int i = 0; i < json.length(); i++)
			{
				retArray.add(json.getString(i));
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			Log.e("BonRack", "ConvertDataType::ConvertJSONStringToArrayList() " + e.getMessage());
		}
		
		return retArray;
	}
	
	public static String ConvertArrayListToJSONString(ArrayList<String> arrayList)
	{
		JSONArray json = new JSONArray(arrayList);
		return json.toString();
    }
}
