/*
 * Writes SDK events to the log through LogUtils.i, with tag SDKEventHelper and text of the form
 * event name, colon, message; the single Companion instance is reached as
 * SDKEventHelper.Companion.
 */
package com.garbelix.sdk.utils.common.eventcollection;

import com.garbelix.util.LogUtils;

/**
 * Records the SDK's events. Its static Companion is shaped as Kotlin's companion object is.
 */
public final class SDKEventHelper {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private static final String TAG = "SDKEventHelper";

        private Companion() {
        }

        public void sdkLog(String eventName, String message) {
            LogUtils.i(TAG, eventName + ": " + message);
        }
    }
}
