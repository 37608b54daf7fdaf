/*
 * Reads and writes strings and booleans in the private preferences file named game. initialize
 * must run first, since every other method uses m_prefs and throws NullPointerException while it
 * is null.
 */
package com.syvitia.bzbee.magiccarddeluxe.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's values kept in the app's SharedPreferences.
 */
public class PreferencesMgr {
	private static PreferencesMgr s_Instance = new PreferencesMgr();
	private SharedPreferences m_prefs = null;

	public static PreferencesMgr getInstance() {
		return s_Instance;
	}

	public void initialize(Context context) {
		m_prefs = context.getSharedPreferences("game", Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return m_prefs.getString(key, defValue);
	}

	public void setString(String key, String value) {
		// apply updates the in-memory value at once and writes to disk in the background, so a
		// following get already sees the new value.
		m_prefs.edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return m_prefs.getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		m_prefs.edit().putBoolean(key, value).apply();
	}
}
