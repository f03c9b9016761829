/*
 * Checks the first AdSdkManager.getInstance with an activity. It must read the app's meta-data
 * into its static ids, order and blocking flags, and make that activity ActivityHolder's current
 * one. A later getInstance(null) must return the same instance.
 */
package com.tordetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tordetia.util.ActivityHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdSdkManagerTest {

    @Test
    public void startReadsTheAppsSettings() {
        // Keys and values alternate in pairs and are set before the activity is built, so the
        // manager reads them when created.
        TestSupport.meta("gdt_appid", "g-app", "gdt_nativepid", "g-native", "gdt_rewardpid", "g-reward",
                "bd_appid", "c-app", "bd_nativepid", "c-native", "bd_rewardpid", "c-reward",
                "nativerequestorder", "3,2", "csj_blocked", "true", "interaction_blocked", "false");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AdSdkManager sdk = AdSdkManager.getInstance(activity);

        assertSame(sdk, AdSdkManager.getInstance(null));
        assertEquals("g-app", AdSdkManager.gdtAppId);
        assertEquals("g-native", AdSdkManager.gdtNativeId);
        assertEquals("g-reward", AdSdkManager.gdtRewardPosId);
        assertEquals("c-app", AdSdkManager.csjAppId);
        assertEquals("c-native", AdSdkManager.csjNativeId);
        assertEquals("c-reward", AdSdkManager.csjRewardCodeId);
        assertEquals("3,2", AdSdkManager.nativeOrders);
        assertTrue(sdk.isCsjBlocked());
        assertFalse(sdk.isInteractionAdBlocked());
        // Set when the manager is created, without waiting for a lifecycle callback.
        assertSame(activity, ActivityHolder.getCurrentActivity());
    }
}
