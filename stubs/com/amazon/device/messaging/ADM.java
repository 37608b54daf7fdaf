// Stand-in for Amazon Device Messaging (a device's push service, not rebuilt): called members only.
package com.amazon.device.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * This device's registration: none until startRegister has given it an id.
 */
public class ADM {
    private final SharedPreferences registration;

    public ADM(Context context) {
        registration = context.getSharedPreferences("adm", Context.MODE_PRIVATE);
    }

    public boolean isSupported() {
        return true;
    }

    public String getRegistrationId() {
        return registration.getString("registration_id", null);
    }

    public void startRegister() {
        // Stores an id at once; Amazon's registers asynchronously, reporting through a callback.
        registration.edit().putString("registration_id", "amzn1.adm-registration." + UUID.randomUUID()).commit();
    }
}
