/*
 * Looks up a string resource by name at run time through getIdentifier in the app's package; an
 * unknown name gives id 0, and getString throws Resources.NotFoundException for it.
 */
package com.garbelix.sdk.i18n;

import android.content.Context;

import com.garbelix.util.backgroundcheck.GPCBaseApplication;

public class GPCI18NHelper {

    /**
     * The app's string resource of that name, in the device's language.
     */
    public static String getString(String name) {
        Context context = GPCBaseApplication.getApplication();
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
