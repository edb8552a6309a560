package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain stand-in for the Adjust SDK's AdjustEvent; the Adjust service is not here. An event keeps
 * its token, revenue, currency and callback parameters.
 */
public class AdjustEvent {
    public final String token;
    public final Map<String, String> callbackParameters = new LinkedHashMap<>();
    public Double revenue;
    public String currency;

    public AdjustEvent(String token) {
        this.token = token;
    }

    /** Revenue and its currency. */
    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    /** A callback parameter. */
    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    @Override
    public String toString() {
        return "token=" + token + " revenue=" + revenue + " currency=" + currency + " " + callbackParameters;
    }
}
