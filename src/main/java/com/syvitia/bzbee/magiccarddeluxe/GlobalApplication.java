/*
 * At process start it initializes two SDK helpers with the application, then loads an AsyncTask
 * class by name, logging any failure.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import android.app.Application;
import android.util.Log;

import com.garbelix.operations.OperationsSDKApplication;
import com.garbelix.util.backgroundcheck.GPCBaseApplication;

public class GlobalApplication extends Application {

	public final static String TAG = "GlobalApplication";

	private static void fix() {
		Log.d(TAG, "GlobalApplication enter fix");
		try {
			// Fix asynctask
			Class.forName("com.syvitia.util.AsyncTask");
			Log.d(TAG, "GlobalApplication fix success");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		OperationsSDKApplication.onApplicationCreate(this);
		GPCBaseApplication.onApplicationCreate(this);
		fix();
	}
}
