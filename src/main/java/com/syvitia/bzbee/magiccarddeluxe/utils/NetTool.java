/*
 * Collects twelve registration fields into a form and posts it through ModulesManager.send,
 * blocking the calling thread until the answer arrives or an IOException is thrown.
 */
package com.syvitia.bzbee.magiccarddeluxe.utils;

import com.garbelix.sdk.utils.modules.ModulesManager;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class NetTool {

	/**
	 * Posts a device's push registration as a form to the URL-encoded url and returns the
	 * server's answer.
	 */
	public static String registerGcmFromPost(String url, String iggId, String gameId, String platform,
			String regId, String gmtOffset, String country, String language, String idfa,
			String androidId, String imsi, String imei, String mac) throws IOException {
		// HashMap order decides the field order in the body; null values go out as empty strings.
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("iggid", iggId);
		fields.put("game_id", gameId);
		fields.put("platform", platform);
		fields.put("reg_id", regId);
		fields.put("gmt_offset", gmtOffset);
		fields.put("country", country);
		fields.put("language", language);
		fields.put("idfa", idfa);
		fields.put("android_id", androidId);
		fields.put("imsi", imsi);
		fields.put("imei", imei);
		fields.put("mac", mac);
		// The url is decoded once, so %2F turns into / before sending; the heads map is empty, so
		// no extra headers are sent.
		return ModulesManager.send(URLDecoder.decode(url, "UTF-8"), "POST", new HashMap<String, String>(), fields);
	}
}
