/*
 * Keeps the process-wide current session in one eagerly created instance. Only classes in this
 * package can replace it, and GPCLogin does so after each successful login.
 */
package com.garbelix.sdk.account;

public class GPCSessionManager {
    private static final GPCSessionManager INSTANCE = new GPCSessionManager();
    /**
     * Never null, because it starts as an empty session.
     */
    private GPCSession currentSession = new GPCSession();

    public static GPCSessionManager sharedInstance() {
        return INSTANCE;
    }

    /**
     * The session of the last successful login, an empty one before any.
     */
    public GPCSession currentSession() {
        return currentSession;
    }

    void setCurrentSession(GPCSession session) {
        this.currentSession = session;
    }
}
