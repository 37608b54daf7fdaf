/*
 * Carries an SDK error code as a string. A null code marks the none exception that success paths
 * pass, and isOccurred tells the two apart. An underlying exception becomes the cause, and a
 * situation string can be attached after creation.
 */
package com.garbelix.sdk.error;

/**
 * A coded SDK error. The none exception has no code and reports that nothing occurred.
 */
public class GPCException extends Exception {
    private final String code;
    private String situation;
    private Exception underlying;

    private GPCException(String code) {
        // The message is none for the none exception; otherwise it is GPCException followed by the
        // code, for example GPCException 114100.
        super(code == null ? "none" : "GPCException " + code);
        this.code = code;
    }

    public static GPCException exception(String code) {
        return new GPCException(code);
    }

    public static GPCException noneException() {
        return new GPCException(null);
    }

    public boolean isOccurred() {
        return code != null;
    }

    public GPCException underlyingException(Exception e) {
        this.underlying = e;
        return this;
    }

    @Override
    public synchronized Throwable getCause() {
        return underlying;
    }

    public String getCode() {
        return code;
    }

    /**
     * Throws NumberFormatException for a code that isn't a number.
     */
    public int getCodeInteger() {
        // It also throws for the none exception, whose code is null.
        return Integer.parseInt(code);
    }

    public String getSituation() {
        return situation;
    }

    public void setSituation(String situation) {
        this.situation = situation;
    }
}
