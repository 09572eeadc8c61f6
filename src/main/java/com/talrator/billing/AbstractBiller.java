/*
 * Fronts a billing wrapper that a subclass picks, adding setup, gift offers and exit dialogs
 * around it. Setup runs through initialiseFromActivity or the deprecated constructor, in this
 * order: load or refresh the global Settings, start cross promotion, read billing points from a
 * JSON asset into billingPoints, let the subclass assign actualBillingSDK, then hand it the map.
 * Nearly every other method delegates to that wrapper, so setup must run first. doBilling
 * refreshes gift data in the background and may show a gift dialog before the purchase. exit and
 * exitUnity put update and cross-promotion dialogs ahead of the wrapper's own exit.
 */
package com.talrator.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrator.common.Consts;
import com.talrator.common.ExceptionHandler;
import com.talrator.common.HttpCaller;
import com.talrator.common.IUpdaterDialogCallback;
import com.talrator.common.Log;
import com.talrator.common.MyPhoneInfo;
import com.talrator.common.Settings;
import com.talrator.common.SettingsData;
import com.talrator.common.StartUp;
import com.talrator.common.Updater;
import com.talrator.common.cp.CrossPromotion;
import com.talrator.common.cp.ICrossPromotionDialogCallback;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;

public abstract class AbstractBiller {
	/**
	 * Filled by initializeMySDK and keyed by billing index. If the asset cannot be opened or
	 * parsed, it stays the empty map created just before the read. The price and amount getters
	 * read this map directly, while doBilling asks the wrapper for its point.
	 */
	protected HashMap<String, BillingPoint> billingPoints; // maps Billing IDs to ChinaMobile and ChinaUnicom specific codes
	
	/**
	 * Assigned only by the subclass in setBillingSDK; every delegating method dereferences it.
	 */
	protected IBillingWrapper actualBillingSDK;
	
	/**
	 * Lets initialiseFromActivity run SDK setup only once per instance.
	 */
	private boolean isInitialized = false;
	
	/**
	 * Leaves all state unset; initialiseFromActivity must be called before any other method.
	 */
	public AbstractBiller(){
		
	}

	/**
	 * Runs the same setup as initialiseFromActivity, but with no once-only check and without
	 * storing the activity in Settings.
	 */
	@Deprecated
	public AbstractBiller(Activity activity){
		initializeMySDK(activity);

		// Must follow initializeMySDK, because the map passed on the next line is only filled
		// there.
		setBillingSDK();
		actualBillingSDK.setBillingPoints(billingPoints);
		actualBillingSDK.initializeApp(activity);

		isInitialized = true;
	}
	
	/**
	 * A repeated call skips setup but still stores the given activity in Settings, so the latest
	 * activity is the one kept.
	 */
	protected void initialiseFromActivity(Activity activity){
		if(!isInitialized){
			initializeMySDK(activity);

			setBillingSDK();
			actualBillingSDK.setBillingPoints(billingPoints);
			actualBillingSDK.initializeApp(activity);
		}

		isInitialized = true;

		Settings.Instance.setGameMainActivity(activity);
	}
	
	/**
	 * The implementation must assign actualBillingSDK, which is used right after this call.
	 */
	protected abstract void setBillingSDK();
	
	/**
	 * An unknown index reports result code 2 with an error text to payCallback and returns without
	 * billing.
	 */
	protected void doBilling(Context context, String billingIndex, AbstractChinaBillingPayCallback payCallback) {
		//Get billing point for given billing index
		BillingPoint bp = actualBillingSDK.getBillingPoint(billingIndex);
		if(bp == null){
			String error = "Billing Point '" + billingIndex + "' is null. Please check Billing Point definitions.";
			Log.e("MySDK Billing Java", error);

			BillingResult result = new BillingResult();
			result.setBillingIndex(billingIndex);
			result.setResultCode(2);
			result.setDesc(error);
			payCallback.launchResultReceived(result);
			
			return;
		}
		
		//Refresh IAP gift data from server
		new IAPGiftGetter().execute(Settings.Instance.getIAPGiftJSON(), Settings.Instance.getIAPGiftUrl());
		//Getting remainingtime and check whether giftdialog needs to be shown
		IAPGiftData iapGift = Settings.Instance.getIAPGiftDatas().get(billingIndex);
		// Example: gift enabled, remaining time 300 and flag false gives the dialog, with billing
		// deferred to its OK button. With the flag already true, the flag is cleared and billing
		// goes ahead at once.
		if(iapGift != null && iapGift.isGiftEnabled() && iapGift.getRemainingTime() > 0){
			if(!iapGift.isGiftDialogShown()){
				// The cast requires context to be an Activity; any other Context throws
				// ClassCastException here.
				showMySDKGiftDialog((Activity) context, billingIndex, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
                        actualBillingSDK.doBilling(context, billingIndex, payCallback);
					}
				});
				return;
			}
			else{
				//Set giftdialog shown to false, since it has already been shown
				iapGift.setGiftDialogShown(false);
			}
		}
		actualBillingSDK.doBilling(context, billingIndex, payCallback);
	
	}
	
	protected int isMusicEnabled(){
		return actualBillingSDK.isMusicEnabled();
	}

	/**
	 * Must run before the wrapper is chosen, because it builds billingPoints.
	 */
	private void initializeMySDK(Activity activity) {
		//Load settings or start them from server if this was not done yet
		if(Settings.Instance == null){
			Log.w("MySDK Billing Java", "Please upgrade your AndroidManifest.xml to meet newest TalraTor guidelines. Contact TalraTor support for more details.");

			new Settings(activity);

			if(MyPhoneInfo.hasInternetConnection(activity)){
				StartUp up = new StartUp();
				up.getSettings(activity);
			}
		}
		else{
			new Updater(activity);
		}

		//Create new CrossPromotion class, activating it automatically
		if(Settings.Instance.getCrosspromo() != null){
			new CrossPromotion(activity);
		}
		else{
			Log.i("MySDK Billing Java", "No CrossPromotion found.");
		}
			
		//Get billing ID for all different billing points from a local txt file
		billingPoints = new HashMap<String, BillingPoint>(); 
		try{
			// The asset holds a JSON object that maps each billing index to the fields of a
			// BillingPoint.
			InputStream is = activity.getAssets().open("com_talrator_billing_ids.txt");
			BufferedReader bufferReader = new BufferedReader(new InputStreamReader(is));
			Type type = new TypeToken<HashMap<String, BillingPoint>>(){}.getType();
			Gson gson = new Gson();
			// Gson returns null for an empty file; billingPoints is then set back to an empty map.
			billingPoints = gson.fromJson(bufferReader, type);
			if(billingPoints == null) billingPoints = new HashMap<String, BillingPoint>();
			bufferReader.close();
			Log.i("MySDK Billing Java", "Billing Points: " + billingPoints.toString());
		} catch(Exception ex){
			Log.e("MySDK Billing Java", "Error while reading file 'com_talrator_billing_ids.txt'");
			ex.printStackTrace();
		}

		//Save settings if new ones were received
		if(Settings.Instance.isJsonRead()){
			Settings.Instance.saveToPhone(activity);
		}
	}
	
	/**
	 * If an update is available, the wrapper's exit runs only when the update dialog is cancelled.
	 * Otherwise, each outcome of the cross-promotion dialog calls it. If building that dialog
	 * throws, the catch calls it directly. With a non-Activity context, both casts fail, the
	 * update check is skipped, and the second catch exits.
	 */
	public void exit(final Context context, final TalraTorExitCallback callback) {
		//Save settings if new ones were received
		if(Settings.Instance.isJsonRead()){
			Settings.Instance.saveToPhone(context);
		}
		
		try{
			//Open SDKupdater if an update is available
			Activity activity = (Activity)context; 

			if(Settings.Instance.isUpdateAvailable()){
				new Updater(activity, new IUpdaterDialogCallback() {
					@Override
					public void onCancel() {
						actualBillingSDK.exit(context, callback);
					}
				});
				
				//Code split here, exit is called in callback of updater
				return;
			}
		}
		catch(Exception e){
			Log.w("MySDK Billing Java", "Could not convert Context to Activity. Skipped update check on exit.");
		}

		try{
			//Open cross promotion popup while exiting
			Activity activity = (Activity)context;
			// Unlike exitUnity, this shows cross promotion without first checking getCrosspromo.
			new CrossPromotion(activity, new ICrossPromotionDialogCallback() {
				
				@Override
				public void onOK() {
					Log.i("MySDK Billing Java", "Cross-Promotion exit with onOK.");
					actualBillingSDK.exit(context, callback);
				}
				
				@Override
				public void onError(int error) {
					Log.i("MySDK Billing Java", "Cross-Promotion exit with onError.");
					if (!isInitialized) {
						Log.e("what", "what the fuck is this");

					}
					if (actualBillingSDK == null) {
						Log.e("why", "why the fuck is this null!?");
					}
					actualBillingSDK.exit(context, callback);
				}
				
				@Override
				public void onCancel() {
					Log.i("MySDK Billing Java", "Cross-Promotion exit with onConcel.");
					actualBillingSDK.exit(context, callback);
				}		
			});
		}
		catch(Exception ex){
			Log.w("MySDK Billing Java", "Could not show Cross-Promotion.");
			ExceptionHandler.HandleException(AbstractBiller.class.getName(), "exit", ex, true);
			
			actualBillingSDK.exit(context, callback);
		}	
	}
	
	public void viewMoreGames(Context context){
		actualBillingSDK.viewMoreGames(context);
	}
	
	public void viewMoreGames(Context context, Consts.GameStore store){
		actualBillingSDK.viewMoreGames(context, store);
	}
	
	public void onPause(Context ctx){
		actualBillingSDK.onPause(ctx);
	}
	public void onResume(Context ctx){
		actualBillingSDK.onResume(ctx);
	}
	
	
	/**
	 * Returns null for an index that is not in the local map.
	 */
	public String getPriceForBillingIndex(String billingIndex) {
		BillingPoint bp = billingPoints.get(billingIndex);
		if(bp == null){
			Log.e("MySDK Billing Java", "Error getting price for billing index " + billingIndex + 
					", does not exist!");
			return null;
		}
		
		return bp.getPrice();
	}
	
	/**
	 * Example: amount "100" returns 100. An unknown index or a null amount returns 0. A
	 * non-numeric amount is not caught, so parseInt's NumberFormatException reaches the caller.
	 */
	public int getAmountForBillingIndex(String billingIndex) {
		BillingPoint bp = billingPoints.get(billingIndex);
		if(bp == null){
			Log.e("MySDK Billing Java", "Error getting amount for billing index " + billingIndex + 
					", does not exist!");
			return 0;
		}
		
		if(bp.getAmount() == null){
			Log.e("MySDK Billing Java", "Error getting amount for billing index " + billingIndex +
					", amount is null!");
			return 0;
		}
		
		return Integer.parseInt(bp.getAmount());
	}
	
	/**
	 * A non-null amount is required even though the value returned is amount_string.
	 */
	public String getAmountStringForBillingIndex(String billingIndex) {
		BillingPoint bp = billingPoints.get(billingIndex);
		if(bp == null){
			Log.e("MySDK Billing Java", "Error getting amount for billing index " + billingIndex + 
					", does not exist!");
			return null;
		}
		
		if(bp.getAmount() == null){
			Log.e("MySDK Billing Java", "Error getting amount for billing index " + billingIndex +
					", amount is null!");
			return null;
		}
		
		return bp.getAmount_string();
	}
	
	/**
	 * Example: gift amount "50", enabled, remaining time 120 returns 50. Remaining time 0 returns
	 * 0. "abc" logs an error and returns 0.
	 */
	public int getIAPGiftAmountForBillingIndex(String billingIndex) {
		IAPGiftData iapgift = Settings.Instance.getIAPGiftDatas().get(billingIndex);
		if(iapgift == null){
			Log.e("MySDK Billing Java", "Error getting IAP gift amount for billing index " + billingIndex + 
					", does not exist!");
			return 0;
		}
		
		if(iapgift.getGiftAmount() == null){
			Log.e("MySDK Billing Java", "Error getting IAP gift amount for billing index " + billingIndex +
					", gift amount is null!");
			return 0;
		}
		
		//Extract amount
		int giftamount = 0;
		try{
			giftamount = Integer.parseInt(iapgift.getGiftAmount());
		}
		catch(NumberFormatException ex){
			Log.e("MySDK Billing Java", "Error getting IAP gift amount for billing index " + billingIndex +
					", gift amount is not a valid number!");
		}
		
		//Set amount to 0 if IAP gift is not enabled
		if(!iapgift.isGiftEnabled().booleanValue() || iapgift.getRemainingTime() <= 0)
			giftamount = 0;
		
		return giftamount;
	}
	
	/**
	 * Applies the same enabled-and-time test that doBilling uses to decide on the gift dialog.
	 */
	public Boolean isIAPGiftEnabledForBillingIndex(String billingIndex) {
		IAPGiftData iapgift = Settings.Instance.getIAPGiftDatas().get(billingIndex);
		if(iapgift == null){
			Log.e("MySDK Billing Java", "Error getting IAP gift status for billing index " + billingIndex + 
					", does not exist!");
			return false;
		}
		
		return iapgift.isGiftEnabled().booleanValue() && iapgift.getRemainingTime() > 0;
	}
	
	public String getIAPGiftText(String billingIndex) {
		IAPGiftData iapgift = Settings.Instance.getIAPGiftDatas().get(billingIndex);
		if(iapgift == null){
			Log.e("MySDK Billing Java", "Error getting IAP gift text for billing index " + billingIndex + 
					", does not exist!");
			return null;
		}
		
		return iapgift.getGiftText();
	}
	
	/**
	 * Returns the flag doBilling reads to decide whether to skip the gift dialog.
	 */
	public boolean isIAPGiftDialogShownForBillingIndex(String billingIndex) {
		IAPGiftData iapgift = Settings.Instance.getIAPGiftDatas().get(billingIndex);
		if(iapgift == null){
			Log.e("MySDK Billing Java", "Error getting IAP gift dialog status for billing index " + billingIndex + 
					", does not exist!");
			return false;
		}
		
		return iapgift.isGiftDialogShown();
	}
	
	/**
	 * Setting true makes the next doBilling for this index skip the dialog once and clear the
	 * flag.
	 */
	public void setIAPGiftDialogShownForBillingIndex(String billingIndex, boolean giftDialogShown) {
		IAPGiftData iapgift = Settings.Instance.getIAPGiftDatas().get(billingIndex);
		if(iapgift == null){
			Log.e("MySDK Billing Java", "Error setting IAP gift dialog status for billing index " + billingIndex + 
					", does not exist!");
			return;
		}
		
		iapgift.setGiftDialogShown(giftDialogShown);
	}
	
	/**
	 * Returns 0 for an unknown index, which every gift check here treats as expired.
	 */
	public long getIAPGiftRemainingTimeForBillingIndex(String billingIndex) {
		IAPGiftData iapdata = Settings.Instance.getIAPGiftDatas().get(billingIndex);
		if(iapdata == null){
			Log.e("MySDK Billing Java", "Error getting IAP gift remaining time for billing index " + billingIndex + 
					", does not exist!");
			return 0;
		}

		return iapdata.getRemainingTime();
	}
	
	/**
	 * Sends "1" on confirmed exit and "0" on cancel to the named method of the Unity object. The
	 * message goes through the activity's UI thread when there is one. Casting null gives null, so
	 * the else branches handle a null context.
	 */
	public void exitUnity(final Context context, final String gameObject, final String callback) {
		ITalraTorExitCallbackListener listener = new ITalraTorExitCallbackListener() {	
			@Override
			public void onConfirmExit() {
				Activity act = (Activity)(context);
				if(act != null){
					act.runOnUiThread(new Runnable() {							
						@Override
						public void run() {
							UnityPlayer.UnitySendMessage(gameObject, callback, "1");					
						}
					});
					}
				else{
					UnityPlayer.UnitySendMessage(gameObject, callback, "1");	
				}
			}
			
			@Override
			public void onCancelExit() {
				Activity act = (Activity)(context);
				if(act != null){
					act.runOnUiThread(new Runnable() {							
						@Override
						public void run() {
							UnityPlayer.UnitySendMessage(gameObject, callback, "0");					
						}
					});
					}
				else{
					UnityPlayer.UnitySendMessage(gameObject, callback, "0");	
				}		
			}
		};
		
		// The single callback is shared by every exit path below.
		final TalraTorExitCallback exitCallback = new TalraTorExitCallback(listener);	

		try{
			//Open CrossPromotion dialog on exit if crosspromo is enabled
			Activity activity = (Activity)context;
			SettingsData.Crosspromotion crosspromotion = Settings.Instance.getCrosspromo();
			// Each of the dialog's three outcomes calls the wrapper's exit. The return keeps the
			// exit at the end of the method from running a second time.
			if(crosspromotion != null){
				new CrossPromotion(activity, new ICrossPromotionDialogCallback() {
					
					@Override
					public void onOK() {
						Log.i("MySDK Billing Java", "Cross-Promotion exit with onOK.");
						actualBillingSDK.exit(context, exitCallback);
					}
					
					@Override
					public void onError(int error) {
						Log.i("MySDK Billing Java", "Cross-Promotion exit with onError.");
						actualBillingSDK.exit(context, exitCallback);
					}
					
					@Override
					public void onCancel() {
						Log.i("MySDK Billing Java", "Cross-Promotion exit with onCancel.");
						actualBillingSDK.exit(context, exitCallback);
					}
				});
				
				//Code split here, CrossPromotion handles exit itself
				return;
			}
		}
		catch(Exception ex){
			Log.w("MySDK Billing Java", "Could not show Cross-Promotion.");
			ExceptionHandler.HandleException(AbstractBiller.class.getName(), "exit", ex, true);
		}
		
		//Exit if no crosspromotion exists
		actualBillingSDK.exit(context, exitCallback);
	}
	
	/**
	 * The dialog cannot be cancelled, so the OK button, through onclick, is the only way on.
	 */
	protected void showMySDKGiftDialog(Activity activity, String billingIndex, DialogInterface.OnClickListener onclick) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage(getIAPGiftText(billingIndex))
               .setCancelable(false)
               .setPositiveButton("OK", onclick);

        AlertDialog alert = builder.create();

        alert.show();
	}
	
	/**
	 * Empty hook that subclasses can override; the overload below takes an Intent.
	 */
	public void onActivityLifeCycle(int lc, Context ctx){
		
	}
	
	public void onActivityLifeCycle(int lc, Intent intent){
		
	}
	
	public void onGameEvent(int gameEvent){
		
	}
	
	/**
	 * Returns the string "0" for an unknown index, a null amount or a null discount.
	 */
	public String getNormalDiscountForBillingIndex(String billingIndex) {
		BillingPoint bp = billingPoints.get(billingIndex);
		if(bp == null){
			Log.e("MySDK Billing Java", "Error getting amount for billing index " + billingIndex + 
					", does not exist!");
			return "0";
		}
		
		if(bp.getAmount() == null){
			Log.e("MySDK Billing Java", "Error getting amount for billing index " + billingIndex +
					", amount is null!");
			return "0";
		}
		
		if(bp.getNormal_discount() == null)
			return "0";
		
		return bp.getNormal_discount();
	}
	
	/**
	 * Subclasses implement this; it takes the Application rather than an Activity.
	 */
	protected abstract void applicationHeater(Application app);
	
	/**
	 * parameters[0] is the request JSON and parameters[1] is the URL. The response is read as
	 * UTF-8 and mapped by Gson to gift data per billing index. Each entry reuses the object
	 * already in Settings, so its dialog-shown flag is kept while enabled, amount, time and text
	 * are overwritten.
	 */
	public static class IAPGiftGetter extends AsyncTask<String, Void, Void> {
		private Exception exception = null;
		/**
		 * Built fresh for each task, and becomes the Settings map, so indexes missing from the
		 * response are dropped.
		 */
		private HashMap<String, IAPGiftData> IAPGiftDatas = new HashMap<String, IAPGiftData>();

	    protected Void doInBackground(String... parameters) {
            try{
            	String jsonStr = parameters[0];
            	String uri = parameters[1];
			    
			    Log.i("MySDK Billing Java", "Ask for IAP gift json: " + jsonStr);
			    Log.i("MySDK Billing Java", "Ask for IAP gift uri: " + uri);
			    HttpResponse result = HttpCaller.makeRequest(uri, jsonStr);
			    
			    //Recieve JSON response
			    BufferedReader reader = new BufferedReader(new InputStreamReader(result.getEntity().getContent(), "UTF-8"));
			    String line;
			    StringBuilder builder = new StringBuilder();
			    while((line = reader.readLine()) != null) {
			        builder.append(line).append("\n");
			    }
			    reader.close();

			    Log.i("MySDK Billing Java", "IAP gift JSON received from server: " + builder.toString());
			    
			    //Map JSON response to IAPGiftData class
			    Gson gson = new Gson();
			    
			    // For an empty body Gson returns null, and the loop then throws. The general catch
			    // handles it and leaves Settings unchanged.
			    HashMap<String, IAPGiftData> data = gson.fromJson(builder.toString(), new TypeToken<HashMap<String, IAPGiftData>>(){}.getType());

			    for(Map.Entry<String, IAPGiftData> entry : data.entrySet()){
			    	String key = entry.getKey();
			    	IAPGiftData value = entry.getValue();
			    	
			    	// The gift already held keeps its live state, such as the dialog-shown flag.
			    	IAPGiftData iapgift = Settings.Instance.getIAPGiftDatas().get(key);
					if(iapgift == null){
						iapgift = new IAPGiftData();
					}
					IAPGiftDatas.put(key, iapgift);
							
					iapgift.setGiftEnabled(value.isEnabled());
					iapgift.setGiftAmount(value.getAmount());
					iapgift.setRemainingTime(value.getJsonReceivedRemainingTime());
					iapgift.setGiftText(value.getGiftText());
			    }
			    
			    // The map is replaced only after the whole loop. After a mid-loop exception, the
			    // old map stays, but the objects it shares already hold their updates.
			    Settings.Instance.setIAPGiftDatas(IAPGiftDatas);
			}
			catch (UnsupportedEncodingException e) {
			    this.exception = e;
			    Log.e("MySDK Billing Java", "FAILURE receiving IAP gift JSON!");
			    ExceptionHandler.HandleException(IAPGiftGetter.class.getName(), "doInBackground", e, true);
			} catch (IllegalStateException e) {
				this.exception = e;
				Log.e("MySDK Billing Java", "FAILURE receiving IAP gift JSON!");
				ExceptionHandler.HandleException(IAPGiftGetter.class.getName(), "doInBackground", e, true);
			} catch (IOException e) {
				this.exception = e;
				Log.e("MySDK Billing Java", "FAILURE receiving IAP gift JSON!");
				ExceptionHandler.HandleException(IAPGiftGetter.class.getName(), "doInBackground", e, true);
			} catch(Exception e){
				this.exception = e;
				Log.e("MySDK Billing Java", "FAILURE receiving IAP gift JSON!");
				ExceptionHandler.HandleException(IAPGiftGetter.class.getName(), "doInBackground", e, true);
			}
		    return null;
	    }
	}
}
