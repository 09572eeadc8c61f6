/*
 * Static helpers for an Android app: reading and setting the music stream volume, reading an
 * integer from the manifest's application meta-data, sharing an image with text through an
 * ACTION_SEND chooser, showing a toast from any thread, and checking the configured operator. The
 * share overloads chain together: the byte-array one decodes to a Bitmap and calls the Bitmap one,
 * which writes a PNG into the public pictures directory and shares it by file URI. The path
 * overload shares an existing file and prefers the channel SDK from Settings when that SDK offers
 * sharing. Most failures in the share and toast helpers are caught and logged.
 */
package com.talrator.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.talrator.common.Consts;
import com.talrator.common.ExceptionHandler;
import com.talrator.common.Log;
import com.talrator.common.Settings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** Some utility methods. */
public final class utils {

	/** Sets volume. */
	public static void setVolume(Context context, int newVolume){
	   	AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	      // A flags value of 0 changes the level without showing the system volume UI; newVolume
	      // is expected to lie between 0 and getMaxVolume.
	      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,newVolume, 0);
	}

	/** Gets volume. */
	public static int getVolume(Context context)
	{
	   	AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/** Gets max volume. */
	public static int getMaxVolume(Context context)
	{
	   	AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	/** Channel meta-data stored in the AndroidManifest.xml. */
	public static String GetChannelID(Context c) 
	{
		// Stays 0 when the lookup fails, so callers get "0" rather than an exception; for example,
		// an excode of 1234 in the manifest yields "1234". When there is no meta-data bundle,
		// ai.metaData is null and the resulting exception is swallowed below.
		int excode=0; 
		try 
		{ 
	       PackageManager pm = c.getPackageManager();  
	       ApplicationInfo ai = pm.getPackageInfo(c.getPackageName(), PackageManager.GET_META_DATA).applicationInfo;  
	       excode=ai.metaData.getInt("excode"); 
		} 
		catch (Exception e) 
		{ 
		} 
	
		return Integer.toString(excode);
	}
	
	@Deprecated
	/** Does not delete temporary file. */
	public static void SharePictureAndText(Context ctx, String tmpName, String desc, Bitmap bm) {
    	final Intent intent = new Intent(Intent.ACTION_SEND);

    	if(tmpName == null)
    	{
    		// The name is resolved inside the public pictures directory, so the default name makes
    		// every call reuse the same file.
    		tmpName = "share.png";
    	}
    	
    	// Create File Object
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        
		FileOutputStream fileOutPutStream;
		File imageFile;
		
		// Open output file
    	try 
		{
			imageFile = new File(path, tmpName);
            fileOutPutStream = new FileOutputStream(imageFile);
		}
		catch (FileNotFoundException e1) 
		{
			e1.printStackTrace();
			// If the output file cannot be opened, nothing is shared.
			return;
		}
    	
		long t1 = System.currentTimeMillis();
        
        // PNG is lossless, so this quality value does not change the output.
        int picQuality = 100; // 1-100
    	if(!bm.compress(Bitmap.CompressFormat.PNG, picQuality, fileOutPutStream)) 
    	{
    		// On failure the stream is closed and nothing is shared.
    		Log.e("TalraTor", "<SharePictureAndText> Compress bitmap failed!");
    		try {
    			fileOutPutStream.close();
    		} 
    		catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    	else 
    	{
        	long t2 = System.currentTimeMillis();
        	Log.i("MySDK Services Java", "bm.compress in " + (t2 - t1) + "ms");
        	
        	// Flush and Close Stream    	
        	try {
				fileOutPutStream.flush();
	        	fileOutPutStream.close();
        	} 
        	catch (IOException e) {
        		e.printStackTrace();
        	}
        	          
			// Create Intent
        	t1 = System.currentTimeMillis();
    		// The stream is already closed at this point, so the receiving app reads a complete
    		// file through this URI.
    		Uri uri = Uri.parse("file://" + imageFile.getAbsolutePath());
    		
            intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");       
            intent.putExtra(android.content.Intent.EXTRA_TEXT, desc);
            ctx.startActivity(Intent.createChooser(intent, ""));
            t2 = System.currentTimeMillis();
        	Log.i("MySDK Services Java", "Intent & Start Activity in " + (t2 - t1) + "ms");
    	}
    }
	
	@Deprecated
	/** Does not delete temporary file. */
	public static void SharePictureAndText(Context ctx, String tmpName, String desc, byte[] pictureInByteArr)
	{
    	try
		{
			long t1 = System.currentTimeMillis();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A sample size of 1 decodes at full resolution. If decoding yields null, the call
			// below fails inside the Bitmap overload, and that exception is caught here.
			opts.inSampleSize = 1;
        	Bitmap bm = BitmapFactory.decodeByteArray(pictureInByteArr, 0, pictureInByteArr.length, opts);
        	long t2 = System.currentTimeMillis();
        	Log.i("MySDK Services Java", "BitmapFactory.decodeByteArray in " + (t2 - t1) + "ms");

    		// Share Picture with Description
    		SharePictureAndText(ctx, tmpName, desc, bm);
		}
		catch(Exception ex)
		{
			Log.e("MySDK Services Java", "Unable to convert byte[] to Bitmap. Sharing cancelled.");
        	ExceptionHandler.HandleException(utils.class.getName(), "SharePictureAndText", ex, true);
		}
	}

	/** Shares an existing image file, through the channel SDK if it supports sharing. */
	public static void SharePictureAndText(Context ctx, String desc, String imageAbsolutePath)
	{
		// Falls back to a plain ACTION_SEND chooser when no channel SDK is set or the SDK has no
		// share API.
		if(Settings.Instance.getChannelSdk() != null && Settings.Instance.getChannelSdk().hasShareAPI())
		{
			Settings.Instance.getChannelSdk().SharePictureAndText(ctx, desc, imageAbsolutePath);
		}
		else
		{
			try
			{
				Log.i("MySDK Services Java", "Share Image path: " + imageAbsolutePath);
				final Intent intent = new Intent(Intent.ACTION_SEND);

				long t1 = System.currentTimeMillis();
				Uri uri = Uri.parse("file://" + imageAbsolutePath);

				intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
				intent.setType("image/*");
				intent.putExtra(android.content.Intent.EXTRA_TEXT, desc);
				ctx.startActivity(Intent.createChooser(intent, ""));
				long t2 = System.currentTimeMillis();
				Log.i("MySDK Services Java", "Intent & Start Activity in " + (t2 - t1) + "ms");

			}
			catch(Exception ex)
			{
				Log.e("MySDK Services Java", "Unable Share .");
				ExceptionHandler.HandleException(utils.class.getName(), "SharePictureAndText", ex, true);
			}
		}

	}
	
	public static void ShowToastMessage(final Context ctx, final String message) {
		try {
        	// The context must be an Activity; any other type throws here and is only logged.
        	// Posting through runOnUiThread lets this be called from background threads.
        	Activity act = (Activity) ctx;
        	act.runOnUiThread(
            	new Runnable() {
	        	    public void run() {
	        	        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();   
	        	    }    
	        	}
        	);
        	
		} catch(Exception ex) {
			Log.e("MySDK Services Java", "ShowToastMessage failed.");
        	ExceptionHandler.HandleException(utils.class.getName(), "ShowToastMessage", ex, true);
		}
	}
	
	/** China Telecom: Extra Button should be shown: yes/no. */
	public static boolean IsMoreGamesButtonVisible() 
	{
		// Calling equals on the constant means a null operator yields false instead of throwing.
		return Consts.Operators.ChinaTelecom.equals(Settings.Instance.getOperator());
	}
	
	/** China Telecom: Disclaimer should be shown: yes/no. */
	public static boolean IsTelecomDisclaimerVisible() 
	{
		return Consts.Operators.ChinaTelecom.equals(Settings.Instance.getOperator());
	}

}
