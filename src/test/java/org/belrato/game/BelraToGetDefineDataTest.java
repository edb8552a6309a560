/*
 * Checks what BelraToGetDefineData hands the scripts from values that the activity and Adjust
 * leave in DefineContDataClass and Adjust: the launch link and its two parameters, the adid and
 * tracker name, a fixed agent id, and a phone-state permission check. Activities are started
 * through Robolectric, so onCreate and onNewIntent run readLaunchLink and register the attribution
 * listener as they would on a device.
 */
package org.belrato.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.adjust.sdk.Adjust;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BelraToGetDefineDataTest {
    /**
     * Builds a VIEW intent carrying the link as its data, which readLaunchLink reads through
     * getData.
     */
    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void launchLinkGivesSchemeUrlOncePromoCodeAndBindData() {
        ActivityController<BelraToActivity> controller =
                Robolectric.buildActivity(BelraToActivity.class, link("belrato://open?promote_id=77&bind_data=%7B%22a%22%3A1%7D")).setup();
        assertEquals("belrato://open?promote_id=77&bind_data=%7B%22a%22%3A1%7D", BelraToGetDefineData.getBelraToSchemeUrl());
        // The scheme URL is handed out once; a second read returns the empty string.
        assertEquals("", BelraToGetDefineData.getBelraToSchemeUrl());
        assertEquals("77", BelraToGetDefineData.getPromoCode());
        // getQueryParameter decodes percent escapes, so %7B%22a%22%3A1%7D comes back as {"a":1}.
        assertEquals("{\"a\":1}", BelraToGetDefineData.getBelraToBindData());

        // newIntent goes through onNewIntent, which overwrites all three values and makes the
        // scheme URL readable again.
        controller.newIntent(link("belrato://open?promote_id=88&bind_data=b"));
        assertEquals("belrato://open?promote_id=88&bind_data=b", BelraToGetDefineData.getBelraToSchemeUrl());
        assertEquals("88", BelraToGetDefineData.getPromoCode());
        assertEquals("b", BelraToGetDefineData.getBelraToBindData());
    }

    @Test
    public void attributionGivesAdidAndTrackerName() {
        Robolectric.buildActivity(BelraToActivity.class).setup();
        // The adid is kept in Adjust, and the tracker name reaches DefineContDataClass through the
        // listener that onCreate set.
        Adjust.attribution("adid-42", "Organic");
        assertEquals("adid-42", BelraToGetDefineData.getBelraToAdjustAdid());
        assertEquals("Organic", BelraToGetDefineData.getBelraToTrackName());
    }

    @Test
    public void agentIdIsFixed() {
        assertEquals(4011, BelraToGetDefineData.getBelraToAgentID());
    }

    @Test
    public void phoneStatePermissionOnChannelThreeOnly() {
        BelraToActivity activity = Robolectric.buildActivity(BelraToActivity.class).setup().get();
        // Channel 3 reports whether READ_PHONE_STATE is held; channel 1 gives false even once it
        // is granted.
        assertFalse(BelraToGetDefineData.readBelraToPhoneState(3));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(BelraToGetDefineData.readBelraToPhoneState(3));
        assertFalse(BelraToGetDefineData.readBelraToPhoneState(1));
    }
}
