package com.talrator.common.wordsapi;

import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrator.common.ExceptionHandler;
import com.talrator.common.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Class used to establish a connection to fetch data from the server.
 * Only used internally by the SDK.
 */
public class DataConn extends AsyncTask<String, String, String>
{
	/** Error string returned when the server could not be reached. */
	public static final String SERVER_NOT_AVAILABLE = "SERVER_NOT_AVAILABLE";
	/**
	 * Error string returned when the server answers 401; callers compare it by value, so it must
	 * stay distinct from any JSON body and from SERVER_NOT_AVAILABLE.
	 */
	public static final String UNAUTHORIZED_401 = "UNAUTHORIZED_401";
	
	/**
	 * Sending a request to the server.
	 * Returns the server's JSON response as a string.
	 *
	 * @param serverURL The URL to contact for the server part
	 * @param json JSON to process by the server
	 * @param isPost True to use POST method, False to use GET
	 * @return The result of the operation
	**/
	private String getServerJson(String serverURL, String json, boolean isPost)
	{
		try
		{
			Log.i("MySDK WordsAPI", "Sending request to " + serverURL);

			// makeRequest returns null on I/O failure, so the next line throws and the catch below
			// turns it into a null result.
			HttpResponse httpResponse = makeRequest(serverURL, json, isPost);

            int statusCode = httpResponse.getStatusLine().getStatusCode();
			
        	// Any status other than 200 ends here; only 401 keeps its own marker, every other
        	// status collapses to SERVER_NOT_AVAILABLE.
        	if (statusCode != 200)
        	{
				switch (statusCode) {
					case 401:
						return UNAUTHORIZED_401;
					default:
						return SERVER_NOT_AVAILABLE;
				}
			}

         	BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));   
         	StringBuilder builder = new StringBuilder();

         	for (String line = null; (line = reader.readLine()) != null;) 
         	    builder.append(line).append("\n"); 	
         	reader.close();
         	
         	Log.i("MySDK WordsAPI", "Words API JSON received from server: " + builder.toString());

         	JsonParser parser = new JsonParser(); 
         	// The cast fails if the body is a JSON array or primitive; that exception is caught
         	// and the method returns null.
         	JsonObject jsonobj = (JsonObject) parser.parse(builder.toString());

         	if (jsonobj != null)
         	{
         		Log.i("MySDK WordsAPI", "Going to load JSON values.");

         		// The body is re-serialized, so the caller gets normalized JSON rather than the
         		// raw text with its added newlines.
         		return jsonobj.toString();
         	}
		}
		catch(Exception ex)
		{ 
			Log.e("MySDK Common Java", ex.getMessage()); 
		}
		
		// Reached on any exception or unreadable body; callers treat null like
		// SERVER_NOT_AVAILABLE.
		return null;
	}
	
	private HttpResponse makeRequest(String url, String json, boolean isPost)
	{
						
		HttpUriRequest request;
		HttpResponse response = null;
		
		if(isPost)  request = new HttpPost(url);
		else		request = new HttpGet(url);
		
		try 
		{
			// The system http.agent property is sent as the user agent so requests carry the
			// device's default agent string.
			request.getParams().setParameter("http.useragent", System.getProperty("http.agent"));    		     
		    Log.i("MySDK Common Java", "User agent set to " + System.getProperty("http.agent"));   

		    if(isPost)
			{
		    	((HttpPost) request).setEntity(new StringEntity(json, "UTF-8"));
			}
		    
		    request.setHeader("Accept", "application/json");
		    request.setHeader("Content-type", "application/json");
		     
		    // A new client is built per request; nothing is pooled or reused between calls.
		    HttpClient httpClient = new DefaultHttpClient();
		    
		    response = httpClient.execute(request);
		}
		catch(UnsupportedEncodingException e)
		{
			Log.e("MySDK Common Java", e.getMessage());
			return null;
		}
		catch(ClientProtocolException e)
		{
			Log.e("MySDK Common Java", e.getMessage());
			return null;
		}
		catch(IOException e)
		{
			Log.e("MySDK Common Java", e.getMessage());
			return null;
		}
		 
		return response;
	}

	@Override
	/**
	 * When this object is created it will run this code in the background.
	 *
	 * @param params 1st: JSON as String; 2nd: URL; 3rd: should use isPost or not. Must be: "true" or "false"
	 * @return JSON from server as string, an error string, or null on failure
	**/
	protected String doInBackground(String... params) 
	{
		// Stays null if reading params fails, e.g. fewer than three arguments.
		String result = null;
		
		try
		{
			String json     = params[0];
			String ServerURL = params[1];
			String PostStr  = params[2];
			
			Log.i("MySDK WordsAPI", "Send Leaderboard JSON: " + json);

			// Any value other than exactly "true", including null, selects GET.
			result = getServerJson(ServerURL, json, "true".equals(PostStr));
		}
		catch(Exception ex)
		{
			Log.e("MySDK WordsAPI", "FAILURE sending Leaderboard JSON!");
			ExceptionHandler.HandleException(DataConn.class.getName(), "doInBackground", ex, true);
		}
		
		return result;
	}
	
	/**
	 * The base behavior only; WordsApi overrides this to deliver the result on the UI thread.
	 */
	@Override
	/** After execution is done this method returns the results. */
	protected void onPostExecute(String result) 
	{
		super.onPostExecute(result);
	}
	
}
