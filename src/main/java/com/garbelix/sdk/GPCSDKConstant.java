/*
 * Names the payment channels; each constant carries the name getName returns, such as GooglePlay.
 */
package com.garbelix.sdk;

public class GPCSDKConstant {

    public enum PaymentType {
        GOOGLE_PLAY("GooglePlay");

        private final String name;

        PaymentType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
