package com.adjust.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the Adjust SDK's Adjust class; the Adjust service is not here. Tracked events
 * are kept in a list and logged. There being no attribution server, setAttributionListener takes
 * the place of the listener that an AdjustConfig carries, and attribution(adid, trackerName) plays
 * the server's answer.
 */
public class Adjust {
    public interface AttributionListener {
        void onAttributionChanged(String trackerName);
    }

    public static final List<AdjustEvent> trackedEvents = new ArrayList<>();
    private static String adid;
    private static AttributionListener attributionListener;

    /** The adid, null until an attribution has come. */
    public static String getAdid() {
        return adid;
    }

    /** Track an event. */
    public static void trackEvent(AdjustEvent event) {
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
