// Stand-in for Google Play services' advertising id (an ad service, not rebuilt): called members only.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {

    /**
     * This device's advertising id, made the first time it is asked for.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        // Works on any thread; Google's throws IllegalStateException on the main thread.
        SharedPreferences prefs = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
        if (!prefs.contains("id")) {
            prefs.edit().putString("id", UUID.randomUUID().toString()).commit();
        }
        return new Info(prefs.getString("id", null));
    }

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
