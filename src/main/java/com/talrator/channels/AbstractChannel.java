package com.talrator.channels;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talrator.services.utils;

/** This class defines interfaces to different channels and bridges online SDK into those channels.
 * This is super class.
 *
 * */
public abstract class AbstractChannel {
	
		
	/** If this function returns true then main splash screen isn't shown.
	 * Else we expect that this is first activity to be called.
	 * @return - should login screen be shown.
	 * */
	public boolean isShowLoginScreen(){
		// Default is false, so a channel shows the common splash flow unless it overrides this.
		return false;
	}
	
	/** If this function returns true then channel logout button is created in main menu.
	 * Else we expect that logout button isn't shown.
	 * @return - return Should Logout button be shown.
	 * */
	public boolean isShowLogoutButton(){
		// Default is false, so no logout button is created unless a channel overrides this.
		return false;
	}
	
	/** This parameter tells if channel has own popup window to ask a exit confirmation.
	 * @return - true if channel has popUp window.
	 * */
	public abstract boolean hasExitDialog();
	
	/** If channel has it's own Share API then this function can be overridden.
	 * @return - does channel have it's own Active Share API.
	 * */
	public boolean hasShareAPI(){
		// Default is false; SharePictureAndText then falls back to the common sharing utility.
		return false;
	}
	
	/** If this function returns true then channel has it's own logic to determine
	 * should game exit on channel deinitialize or not.
	 * @return - does channel have it's own logic to determine exit on deinitialize.
	 * */
	public abstract boolean exitOnDeinit();
	
	
	/** This function returns logged in user's identification as a JSON String
	 * with result, user_unique_identifier, user_id and auth_partner values.
	 * Default implementation returns a guest user.
	 *
	 * @return user_unique_identifier, user_id and auth_partner -values returned as String.
	 *
	 * <b>NOTE!!! No real names or real nicknames should BE shown, only these identification method which cannot be used
	 * to identify user!!!</b>
	 * */
	public String getCurrentUserInfo(){
		//Guest return value is:
		String returnValue = "{ \"result\":\"true\","+
        "\"user_unique_identifier\":\"\",\n"+
        "\"user_id\":\"\",\n"+
		"\"auth_partner\":\"guest\"\n"+
        "}";
		// Guest shape: result "true", empty user_unique_identifier and user_id, auth_partner
		// "guest". Overrides should keep these four keys, because callers read them by name.
		return returnValue;
	}
	
	/** Does channel have initializeChannel() -function implemented and was
	 * initialization completed.
	 * @return - was initialization completed.
	 * */
	public abstract boolean isInitialized();
	
	/** If channel requires Application object to call some functions, implement this function and call
	 * channel specific function here.*/
	public abstract void applicationHeater(Application application);
	
	/** In this function channels initialize their services. */
	public abstract void initializeChannel(Activity currentActivity);
	
	/** Implement cleaning for channel objects in this function. */
	public abstract void deinitializeChannel();
	
	/** Channel specific handling of activity life cycle events. */
	public abstract void onActivityLifeCycle(int lcCode);
	
	//Default implementation does nothing
	public void onActivityLifeCycle(int lcCode, Intent data){
	}
	
	//Default implementation does nothing
	public void onActivityLifeCycle(int requestCode, Intent data, int resultCode, int skuIndex){
	}
	
	
	/**
	 * Default only logs; channels with their own logout override this.
	 */
	public void doLogout(){
		Log.i("MySDK Common Java","Logout stub called. This channel doesn't have its own logout function!");
	}

    /**
     * Channels without their own share API still share through the common utility, so callers can
     * always call this.
     */
    public void SharePictureAndText(Context ctx, String title, String shareImgAbsPath) {
        Log.i("MySDK Common Java","Sharing stub called. This channel doesn't have its own sharing API!");
        utils.SharePictureAndText(ctx,title,shareImgAbsPath);
    }
    //This method handles game state changes.
    public void onGameEvent(int gameEventID){
        // Default only logs the event id; channels override this to react to game state changes.
        Log.i("MySDK Common Java","Channel Game Event called with GameEventID "+gameEventID);
    }
	
	
	/********************************************************* FLAGS *********************************************************************/
	/** Is the login completed.*/
	protected boolean isLoginCompleted = true;
	/** If this login is successful. */
	protected boolean isLoginResultOk = true;
	
}
