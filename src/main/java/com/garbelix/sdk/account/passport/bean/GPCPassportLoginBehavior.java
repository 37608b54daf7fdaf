package com.garbelix.sdk.account.passport.bean;

import java.io.Serializable;

/**
 * How the passport sign-in screen behaves; handed on to that screen as it is.
 */
public class GPCPassportLoginBehavior implements Serializable {
}
