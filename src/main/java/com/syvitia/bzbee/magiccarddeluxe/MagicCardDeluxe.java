/*
 * Sets up preferences, build settings, HandlerAccount and HandlerAdm when the activity is created.
 * It forwards every activity result to HandlerAccount and terminates HandlerAccount before the
 * activity is destroyed.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvitia.bzbee.magiccarddeluxe.utils.PreferencesMgr;

/**
 * The game's launcher activity: prepares what the handlers read, then sets them going.
 */
public class MagicCardDeluxe extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// PreferencesMgr and HandlerMisc come first, so the preferences and the platform and game
		// id are already set when HandlerAccount and HandlerAdm initialize.
		PreferencesMgr.getInstance().initialize(this);
		HandlerMisc.getInstance().initialize(this);
		HandlerAccount.getInstance().initialize(this);
		HandlerAdm.getInstance().initialize(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		HandlerAccount.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		HandlerAccount.getInstance().terminate();
		super.onDestroy();
	}
}
