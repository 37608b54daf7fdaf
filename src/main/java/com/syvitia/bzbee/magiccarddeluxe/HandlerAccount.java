/*
 * Connects login requests from the message system to Google account tokens. The constructor
 * registers onLoginAccountRequest for message 10036, and initialize stores the activity and
 * publishes the device's Google account names. Each request remembers its account and fetches a
 * token on a background thread. The reply is a MsgLocPlatformLoginResponse with code 1 on success
 * or 3 on failure. When user consent is needed, a consent screen is opened instead, and
 * onActivityResult either retries or reports failure.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.syvitia.bzbee.magiccarddeluxe.msgs.IMsgHandler;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocPlatformLoginRequest;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocPlatformLoginResponse;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgMgr;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;

import java.io.IOException;

public class HandlerAccount extends IMsgHandler {
	
	public static final int ACCOUNT_PICKER_REQUEST_CODE = 384763892;
		
	public final static String TAG = "HandlerAccount";
	
	/**
	 * The instance is built when the class is initialized, so the message registration in the
	 * constructor happens at that point.
	 */
	private static HandlerAccount s_Instance = new HandlerAccount();
	private MagicCardDeluxe m_Activity = null;
	private String m_strAccountType = null;
	
    public HandlerAccount()
    {
        // register message handler
        MsgMgr.getInstance().registerMessage(10036, this, "onLoginAccountRequest");
    }
	
    public static HandlerAccount getInstance() {
        return s_Instance;
    }
    
    @Override
    public boolean initialize(MagicCardDeluxe activity) {
    	// This must run before any login request, because the background task passes m_Activity to
    	// getToken and startActivityForResult.
    	m_Activity = activity;
        DataLayer.setAccounts(getAccounts(m_Activity));
        
        return true;
    }    
    
    @Override
    public void terminate() {
        
    }    

    /**
     * Shared between a request and onActivityResult; a newer request overwrites it before a
     * pending retry uses it.
     */
    private String m_LastLoginAccount;
    public void onLoginAccountRequest(int msgId, RawDataInputStream rawData){
    	MsgLocPlatformLoginRequest msgRequest = new MsgLocPlatformLoginRequest(rawData);
    	m_LastLoginAccount=msgRequest.m_account;
    	doBackgroundLogin(msgRequest.m_account);
    }

    
    /**
     * requestCode is not examined, so only resultCode decides between retrying and sending failure
     * code 3 with a null account and token.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    	if (resultCode == Activity.RESULT_OK) {
    		doBackgroundLogin(m_LastLoginAccount);
    	} else {
    		MsgLocPlatformLoginResponse msgResponse = new MsgLocPlatformLoginResponse(3, null, null, "activity result failed");
    		MsgMgr.getInstance().sendMessage(msgResponse);
    	}
    	
    }
    
    /**
     * Joins the names with "|". For example, accounts a and b give "a|b", and no accounts give "".
     */
    public String getAccounts(Activity activity) {
        AccountManager manager = AccountManager.get(activity);
        Account[] accounts = manager.getAccountsByType("com.google");
        String strRet = new String();
    	String sep = new String();
        for (int i=0; i< accounts.length; ++i){
        	strRet += sep;
        	strRet += accounts[i].name;
        	sep = "|";
        }
        
        return strRet;
    }
    
    private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile";
   
    private void doBackgroundLogin(final String strAccount) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
				protected Void doInBackground(Void... params) {
                    String token = "";
                    // Starts at the failure code 3; only a successful getToken sets 1.
                    int result = 3;
        			boolean dialog=false;
                    String msg = "unknown";
					try {
						if ("".equals(strAccount))
                        {
                            msg = "empty account name";
                            result = 3;
                        } else {
                            // getToken blocks on the network, which is why this runs inside an
                            // AsyncTask and not on the main thread.
                            token = GoogleAuthUtil.getToken(m_Activity, strAccount, SCOPE);
                            msg = "success";
                            result = 1;
                        }
					} catch (GooglePlayServicesAvailabilityException playEx) {
	                    Log.d(TAG, "GooglePlayServicesAvailabilityException error " + playEx.getMessage());
						playEx.printStackTrace();
						 msg = playEx.getMessage();
	                    result = 3;
					} catch (UserRecoverableAuthException userAuthEx) {
						// the login is retried from onActivityResult, so no response is sent here
						dialog=true;
						 m_Activity.startActivityForResult(userAuthEx.getIntent(), 1001);
						userAuthEx.printStackTrace();
	                    result = 3;
					} catch (GoogleAuthException fatalEx) {
	                    Log.d(TAG, "GoogleAuthException error " + fatalEx.getMessage());
	                	fatalEx.printStackTrace();
	                	msg = fatalEx.getMessage();
	                    result = 3;
					} catch (IllegalArgumentException e) {
	                    Log.d(TAG, "IllegalArgumentException error ");
	                    e.printStackTrace();
	                    msg = e.getMessage();
	                    result = 3;
					} catch (IOException e) {
                		Log.d(TAG, "IOException");
                		e.printStackTrace();
                		msg = e.getMessage();
	                    result = 3;
					} finally {
						// finally runs on every path, so exactly one response is sent unless the
						// consent activity was started.
						Log.d(TAG, "GooglePlusLoginActivity finish result=" + result);
						if(dialog) Log.d(TAG, "GooglePlusLoginActivity finish, user cancel");
						else {
							MsgLocPlatformLoginResponse msgResponse = new MsgLocPlatformLoginResponse(result, strAccount, token, msg);
							MsgMgr.getInstance().sendMessage(msgResponse);
						}
	                }
                    return null;
                }
        };task.execute((Void)null);
    }
}
