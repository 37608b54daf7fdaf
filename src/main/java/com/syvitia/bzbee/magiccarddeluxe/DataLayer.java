/*
 * Holds two strings, both empty until set. Every getter and setter locks the class, so a value set
 * on one thread is seen by a later get on another.
 */
package com.syvitia.bzbee.magiccarddeluxe;

/**
 * Values the Java side publishes for the engine to read.
 */
public class DataLayer {
	private static String s_accounts = "";
	private static String s_androidId = "";

	public static synchronized void setAccounts(String accounts) {
		s_accounts = accounts;
	}

	public static synchronized String getAccounts() {
		return s_accounts;
	}

	public static synchronized void setAndroidId(String androidId) {
		s_androidId = androidId;
	}

	public static synchronized String getAndroidId() {
		return s_androidId;
	}
}
