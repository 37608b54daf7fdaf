/*
 * Reads the platform and game id from the app's string resources into static fields, and looks up
 * the current SDK session's user id on demand.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import android.content.Context;

import com.garbelix.sdk.account.GPCSessionManager;
import com.syvitia.android.deckheroesru.R;

/**
 * The build's settings (platform and game id) and the player's current SDK user id.
 */
public class HandlerMisc {
	private static HandlerMisc s_Instance = new HandlerMisc();
	private static String s_platform = "";
	private static String s_gameId = "";

	public static HandlerMisc getInstance() {
		return s_Instance;
	}

	/**
	 * Must run before isPlatForm or getGameId; until then both see empty strings, so isPlatForm
	 * only matches "".
	 */
	public void initialize(Context context) {
		s_platform = context.getString(R.string.platform);
		s_gameId = context.getString(R.string.game_id);
	}

	/**
	 * A null argument gives false.
	 */
	public static boolean isPlatForm(String platform) {
		return s_platform.equals(platform);
	}

	public static String getGameId() {
		return s_gameId;
	}

	/**
	 * The user id of the SDK's current session, empty when there is none.
	 */
	public String getCurrentIggId() {
		String userId = GPCSessionManager.sharedInstance().currentSession().getUserId();
		return userId == null ? "" : userId;
	}
}
