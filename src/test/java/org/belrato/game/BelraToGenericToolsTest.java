/*
 * Runs the helpers that the game's scripts call against a real BelraToActivity under Robolectric
 * and checks their effects: the shared activity and context, device values, orientation, the share
 * chooser, vibration, the Adjust events built from JSON, and the upload address that
 * initServer_Oss parses. Each test starts a fresh activity, whose onCreate sets the statics the
 * helpers read. Each test also empties Adjust.trackedEvents, so every count and index asserted
 * starts from zero.
 */
package org.belrato.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Vibrator;
import android.provider.Settings;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class BelraToGenericToolsTest {
    private BelraToActivity activity;

    @Before
    public void start() {
        // setup() runs onCreate, which points BelraToInstance and BelraToGenericTools.context at
        // this new activity and replaces the previous test's activity.
        activity = Robolectric.buildActivity(BelraToActivity.class).setup().get();
        // trackedEvents is a static list; without clearing it, events from earlier tests would
        // shift the sizes and indexes asserted below.
        Adjust.trackedEvents.clear();
    }

    @Test
    public void startSetsInstanceAndContext() {
        assertSame(activity, BelraToActivity.BelraToInstance);
        assertSame(activity, BelraToGenericTools.context);
    }

    @Test
    public void deviceIdVersionCodeAndModel() {
        // Android hands Settings.System's android_id on to Settings.Secure; Robolectric's shadow
        // keeps the two apart, so the id goes where the code reads it.
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        ShadowBuild.setModel("Pixel 8");
        assertEquals("a1b2c3", BelraToGenericTools.getPhoneImeiCode());
        // The version code is expected to be 1 and the model to be whatever ShadowBuild was given.
        assertEquals(1, BelraToGenericTools.getBelraToVsCode());
        assertEquals("Pixel 8", BelraToGenericTools.getPhoneDeviceModelCode());
    }

    @Test
    public void orientation() {
        // The string "1" asks for landscape and null for portrait; the checks read back the
        // orientation the activity was asked for.
        BelraToGenericTools.setBelraToLp("1");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        BelraToGenericTools.setBelraToLp(null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // setPORTRAIT also maps "1" to landscape, and "2" maps to portrait.
        BelraToGenericTools.setPORTRAIT("1");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        BelraToGenericTools.setPORTRAIT("2");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void shareTextStartsChooser() {
        BelraToGenericTools.shareTextToSystemSS("join me");
        // The helper wraps its ACTION_SEND in a chooser, so the share intent and its text are read
        // from the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("join me", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shakeVibratesForOneSecond() {
        BelraToGenericTools.makePhoneShake();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The shadow records the duration that was asked for: 1000 ms.
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void rechargeTracksRevenueInBdt() {
        // The token and price sit under data, with eventName beside it; the price string "500"
        // becomes revenue 500.0 in BDT, compared with no tolerance.
        BelraToGenericTools.upLoadTPAdjust("{\"data\": {\"ad_token\": \"r1\", \"price\": \"500\"}, \"eventName\": \"ad_recharge\"}");
        assertEquals(1, Adjust.trackedEvents.size());
        AdjustEvent event = Adjust.trackedEvents.get(0);
        assertEquals("r1", event.token);
        assertEquals(500.0, event.revenue, 0);
        assertEquals("BDT", event.currency);
    }

    @Test
    public void registrationLoginAndOtherEvents() {
        String player = "{\"ad_token\": \"t\", \"player_id\": \"1m0001\", \"loginType\": \"guest\"}";
        // doTPCount and fg7er both take an event name and the player JSON; registration and login
        // events each get player_id, and get login_type taken from loginType.
        BelraToGenericTools.doTPCount(BelraToGenericTools.AD_REGISTRATION, player);
        BelraToGenericTools.fg7er(BelraToGenericTools.AD_LOGIN, player);
        BelraToGenericTools.fg7er("ad_level", player);
        assertEquals(3, Adjust.trackedEvents.size());
        for (int i = 0; i < 2; i++) {
            assertEquals("1m0001", Adjust.trackedEvents.get(i).callbackParameters.get("player_id"));
            assertEquals("guest", Adjust.trackedEvents.get(i).callbackParameters.get("login_type"));
        }
        // An event name outside those two, here ad_level, keeps the JSON's ad_token and only
        // player_id as its single callback parameter.
        AdjustEvent other = Adjust.trackedEvents.get(2);
        assertEquals("t", other.token);
        assertEquals(1, other.callbackParameters.size());
        assertEquals("1m0001", other.callbackParameters.get("player_id"));
    }

    @Test
    public void malformedEventsTrackNothing() {
        // A price that is not a number, and a message with no data object, must both end without a
        // tracked event and without an exception escaping the helper.
        BelraToGenericTools.fg7er(BelraToGenericTools.AD_RECHARGE, "{\"ad_token\": \"r1\", \"price\": \"five\"}");
        BelraToGenericTools.upLoadTPAdjust("{\"eventName\": \"ad_recharge\"}");
        assertTrue(Adjust.trackedEvents.isEmpty());
    }

    @Test
    public void initServerOssSetsAddressAndToken() {
        // Spaces around the URL are trimmed and the query is cut off to leave the address;
        // token_id becomes the token and x is dropped.
        BelraToGenericTools.initServer_Oss(" http://uploads.test/up?x=1&token_id=abc ");
        assertEquals("http://uploads.test/up", DefineContDataClass.imageUploadUrl);
        assertEquals("abc", DefineContDataClass.imageUploadToken);
        // A URL without token_id changes nothing, so both values keep what the first call set.
        BelraToGenericTools.initServer_Oss("http://other.test/up");
        assertEquals("http://uploads.test/up", DefineContDataClass.imageUploadUrl);
        assertEquals("abc", DefineContDataClass.imageUploadToken);
    }
}
