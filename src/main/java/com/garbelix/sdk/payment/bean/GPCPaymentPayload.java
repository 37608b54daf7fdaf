/*
 * Holds a character id and a server id fixed at construction, plus a map of extra values. Callers
 * fill that map through getVaules, which returns the stored map itself.
 */
package com.garbelix.sdk.payment.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * What the game attached to a payment: the character, its server, and other values.
 */
public class GPCPaymentPayload {
    private final String chaId;
    private final int serverId;
    private final Map<String, String> values = new HashMap<String, String>();

    public GPCPaymentPayload(String chaId, int serverId) {
        this.chaId = chaId;
        this.serverId = serverId;
    }

    public String getChaId() {
        return chaId;
    }

    public int getServerId() {
        return serverId;
    }

    public Map<String, String> getVaules() {
        return values;
    }
}
