package o0;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the Adjust SDK, under the shrunk name that the game's code calls; the Adjust
 * service is not here. Tracked events are kept in a list and logged; there being no attribution
 * server, attribution(adid, trackerName) plays its answer.
 */
public class e_2 {
    public interface AttributionListener {
        void onAttributionChanged(String trackerName);
    }

    public static final List<h_2> trackedEvents = new ArrayList<>();
    private static String adid;
    private static AttributionListener attributionListener;

    /** The adid, null until an attribution has come. */
    public static String a() {
        return adid;
    }

    /** Track an event. */
    public static void f(h_2 event) {
        trackedEvents.add(event);
        Log.d("Adjust", "track event " + event);
    }

    public static void setAttributionListener(AttributionListener listener) {
        attributionListener = listener;
    }

    /** Plays the attribution server's answer. */
    public static void attribution(String newAdid, String trackerName) {
        adid = newAdid;
        if (attributionListener != null) {
            attributionListener.onAttributionChanged(trackerName);
        }
    }
}
