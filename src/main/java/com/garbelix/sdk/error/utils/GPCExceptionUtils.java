/*
 * Builds a coded exception whose cause is a second exception holding the foundation code as a
 * decimal string, and tags it with a situation. For code 114100 and foundation code 7, getCode
 * gives 114100 and the cause's code is 7.
 */
package com.garbelix.sdk.error.utils;

import com.garbelix.sdk.error.GPCException;

public class GPCExceptionUtils {

    /**
     * The exception for code, raised in situation ("10" the gateway, "20" local), with the
     * foundation code as its underlying exception.
     */
    public static GPCException instantiatedException(String code, String situation, int foundationCode) {
        GPCException exception = GPCException.exception(code)
            .underlyingException(GPCException.exception(String.valueOf(foundationCode)));
        exception.setSituation(situation);
        return exception;
    }
}
