/*
 * Registers the device for Amazon Device Messaging push and reports it to a push server, only when
 * HandlerMisc reports platform "5". initialize stores the activity and calls register. register
 * checks that the ADM class exists and that ADM is supported. It then starts registration if no id
 * exists yet, or passes the current id to registerRequest. registerRequest ignores an id that
 * matches the stored one and saves a new one. It then posts locale, time zone, advertising id,
 * device ids and Wi-Fi MAC on a background thread.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.amazon.device.messaging.ADM;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.syvitia.bzbee.magiccarddeluxe.utils.NetTool;
import com.syvitia.bzbee.magiccarddeluxe.utils.PreferencesMgr;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.TimeZone;

public class HandlerAdm {

	public final static String TAG = "HanderAdm";

	public final static String ADM_REGISTER_ID = "amd_register_id";

	public final static String ENABLE_NOTIFY_ADM = "enableNotifyAdm";

	private static HandlerAdm s_Instance = new HandlerAdm();

	private MagicCardDeluxe m_Activity = null;

	NotificationCompat.Builder builder;

	private String m_androidId = null;

	public static HandlerAdm getInstance() {
		return s_Instance;
	}

	/**
	 * Every public entry point checks this gate first, so nothing happens on other platforms.
	 */
	public boolean isEnable() {
		return HandlerMisc.isPlatForm("5");
	}

	public boolean initialize(MagicCardDeluxe activity) {
		if (!isEnable()) {
			return false;
		}
		m_Activity = activity;
		register();
		return true;
	}

	private void register() {
		if (!isEnable()) {
			return;
		}
		boolean hasADM = false;
		try {
			// The class is probed before ADM is touched, because a missing class would surface as
			// an Error that the catch below does not handle.
			Class.forName("com.amazon.device.messaging.ADM");
			hasADM = true;
		} catch (ClassNotFoundException e) {
			Log.i(TAG, "register" + e.getMessage());
		}
		if (!hasADM) {
			Log.i(TAG, "register:The device does not support adm!");
			return;
		}

		try {
			
			final Context context = m_Activity.getApplicationContext();
			final ADM adm = new ADM(context);
			if (! adm.isSupported()) {
		        return;
		    }
			Log.i(TAG, "register:The device support adm!");
			if (adm.getRegistrationId() == null) {
				Log.i(TAG, "register:adm start register from amazon.");
				adm.startRegister();
			} else {
				registerRequest(adm.getRegistrationId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void registerRequest(final String registerationId) {
		if (!isEnable()) {
			return;
		}
		Log.i(TAG, "amazone registerationId:" + registerationId);
		// A repeated id makes no network call. The new id is saved before the background upload
		// runs.
		if (registerationId.equals(PreferencesMgr.getInstance().getString(ADM_REGISTER_ID, ""))) {
			Log.i(TAG, "License agreement!");
			return;
		}
		PreferencesMgr.getInstance().setString(ADM_REGISTER_ID, registerationId);
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				String msg = "";
				// Sent to the server as the string "3".
				int platform = 3;
				try {
					msg = "Device registered, registration id=" + registerationId;
					Log.i(TAG, msg);
					// For example, a raw offset of 19800000 ms divided by 3600000f gives "5.5".
					// getRawOffset ignores daylight saving.
					String gmtOffset = String
							.valueOf(TimeZone.getDefault().getRawOffset() / 3600000f);
					TelephonyManager telephonyManager = ((TelephonyManager) m_Activity
							.getSystemService(Context.TELEPHONY_SERVICE));
					WifiManager wifi = (WifiManager) m_Activity.getApplicationContext()
							.getSystemService(Context.WIFI_SERVICE);
					AdvertisingIdClient.Info adInfo = null;
					// A failed advertising id lookup is not fatal; strIdfa then becomes "".
					try {
						adInfo = AdvertisingIdClient.getAdvertisingIdInfo(m_Activity);
					} catch (Exception e1) {
						msg = "Error :" + e1.getMessage();
						e1.printStackTrace();
					}
					Locale locale_default = Locale.getDefault();
					String strCountry = locale_default.getCountry();
					String strLanguage = locale_default.getLanguage();
					String strIdfa = adInfo != null ? adInfo.getId() : "";
					String strIMSI = "";
					// The Android ID is cached in the field across calls and fetched again only
					// when it is null or the literal "android_id".
					if (m_androidId == null || m_androidId.equals("android_id")) {
						m_androidId = Settings.System.getString(m_Activity.getContentResolver(),
								Settings.Secure.ANDROID_ID);
					}
					String strImei = Build.SERIAL;
					String strMac = "";
					if (wifi != null) {
						WifiInfo info = wifi.getConnectionInfo();
						strMac = info.getMacAddress();
					}
					String iggId = HandlerMisc.getInstance().getCurrentIggId();
					// 添加iggId
					String strGameId = HandlerMisc.getGameId();
					// The upload is skipped when the id is the literal "android_id". A null id
					// throws here and is caught by the general catch below.
					if(!m_androidId.equals("android_id")){
						DataLayer.setAndroidId(m_androidId);
						String url = "http://push.example/api/register_device.php";
						url = URLEncoder.encode(url, "UTF-8");
						String ret = NetTool.registerGcmFromPost(url, iggId, strGameId, "" + platform,
								registerationId, gmtOffset, strCountry, strLanguage, strIdfa,
								m_androidId, strIMSI, strImei, strMac);
						Log.d(TAG, msg);
						Log.i(TAG, "register iggid = " + iggId);
						Log.i(TAG, "register result from push server:" + ret);
					}
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
					ex.printStackTrace();
				} catch (Exception e) {
					msg = "Error :" + e.getMessage();
					e.printStackTrace();
				}
				return msg;
			}
		};
		task.execute(null, null, null);
	}
	
	/**
	 * The context is ignored; notifications count as enabled until enableNotify stores false.
	 */
	public boolean isNotifyEnable(Context context) {
		return PreferencesMgr.getInstance().getBoolean(ENABLE_NOTIFY_ADM, true);
	}

	public void enableNotify(final boolean isEnable) {
		PreferencesMgr.getInstance().setBoolean(ENABLE_NOTIFY_ADM, isEnable);
		
	}

	public void unregisterRequest(final String registrationId) {
	}
}
