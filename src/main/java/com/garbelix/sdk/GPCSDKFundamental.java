/*
 * Reports whether the running application is debuggable, by testing FLAG_DEBUGGABLE in
 * GPCBaseApplication's application info.
 */
package com.garbelix.sdk;

import android.content.pm.ApplicationInfo;

import com.garbelix.util.backgroundcheck.GPCBaseApplication;

public class GPCSDKFundamental {

    /**
     * Whether the app is built debuggable.
     */
    public static boolean isDebugMode() {
        return (GPCBaseApplication.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
