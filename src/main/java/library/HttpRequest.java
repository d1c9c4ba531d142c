/*
 * Sends form-encoded POST requests with Apache HttpClient and returns the raw HttpResponse.
 * SendHttpResuest checks the mode and delegates to HttpPostRequest. That method turns each map
 * entry into one form field, encodes the body as UTF-8, and runs the request on the calling
 * thread. Failures are logged and reported as a null response.
 */
package library;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpRequest 
{
	public static final int HttpPostStr = 0;
	public static final int HttpGetStr = 1;
	
	/**
	 * Only HttpPostStr sends a request; any other mode returns null. HttpAPIUrl is the full URL.
	 */
	public static HttpResponse SendHttpResuest(int HttpReqMod, HashMap<String, String> RequestValueMapHash, String HttpAPIUrl)
	{
		HttpResponse  response = null;
		
		if(HttpReqMod == HttpPostStr)
		{
			response = HttpPostRequest(RequestValueMapHash, HttpAPIUrl);
		}
		
		return response;
	}
	
	private static HttpResponse HttpPostRequest(HashMap<String, String> RequestValueMapHash, String HttpAPIUrl)
	{
		HttpResponse  response = null;
		
		try
		{
			// A new DefaultHttpClient is made on each call, so no connection is shared between
			// requests.
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(HttpAPIUrl);
			
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			
			// Field order follows HashMap iteration, which is unspecified. A null map throws here,
			// lands in the generic catch, and the method returns null.
			for (Map.Entry<String, String> entry : RequestValueMapHash.entrySet()) 
			{
			    String key = entry.getKey();
			    String value = entry.getValue();
			    nameValuePairs.add(new BasicNameValuePair(key, value));
			}
			
			HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			
			httpPost.setEntity(entity);

			// Execute HTTP Post Request			
			response = httpClient.execute(httpPost);
		} 
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
			Log.e("BonRack", "HttpRequest::HttpPostRequest(), ClientProtocolException : " + e.getMessage());
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			Log.e("BonRack", "HttpRequest::HttpPostRequest(), IOException : " + e.getMessage());
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			Log.e("BonRack", "HttpRequest::HttpPostRequest(), Exception : " + e.getMessage());
		}
		
		return response;
	}
}
