package o0;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain stand-in for the Adjust SDK's event, under the shrunk name that the game's code calls;
 * the Adjust service is not here. An event keeps its token, revenue, currency and callback
 * parameters.
 */
public class h_2 {
    public final String token;
    public final Map<String, String> callbackParameters = new LinkedHashMap<>();
    public Double revenue;
    public String currency;

    public h_2(String token) {
        this.token = token;
    }

    /** Revenue and its currency. */
    public void e(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    /** A callback parameter. */
    public void a(String key, String value) {
        callbackParameters.put(key, value);
    }

    @Override
    public String toString() {
        return "token=" + token + " revenue=" + revenue + " currency=" + currency + " " + callbackParameters;
    }
}
