/*
 * Two tests in the ads package. The first sets values through h and reads them back from its
 * private manager field, an ok0. The second checks that VideoController hands lifecycle callbacks
 * to a bk0 controller whether the controller comes before or after them, and that it rejects null.
 */
package com.google.android.gms.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.RemoteException;

import com.google.android.gms.internal.bk0;
import com.google.android.gms.internal.ok0;
import com.google.android.gms.internal.xh0;
import com.google.android.gms.internal.zk0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Being both an AdListener and an xh0, one object lets the test expect it to land in both the
     * adListener and the clickListener fields.
     */
    static class ClickListener extends AdListener implements xh0 {
    }

    @Test
    public void hHandsEachSettingToItsManagerAsGiven() throws Exception {
        h ad = new h(RuntimeEnvironment.getApplication());
        // The field is found by its name, so renaming it in h makes this throw
        // NoSuchFieldException.
        Field field = h.class.getDeclaredField("manager");
        field.setAccessible(true);
        ok0 manager = (ok0) field.get(ad);

        ad.g(true);
        assertTrue(manager.immersiveModeEnabled);
        ad.g(false);
        assertFalse(manager.immersiveModeEnabled);
        ad.setAdSize(new c(320, 50));
        // c(320, 50) renders as "320x50", the form ok0 keeps its size in.
        assertEquals("320x50", manager.adSize);
        ad.c("unit");
        assertEquals("unit", manager.adUnitId);
        ad.setManualImpressionsEnabled(true);
        assertTrue(manager.manualImpressionsEnabled);

        ClickListener clickListener = new ClickListener();
        ad.setAdListener(clickListener);
        assertSame(clickListener, manager.clickListener);
        AdListener plain = new AdListener();
        ad.setAdListener(plain);
        // A plain AdListener is expected to replace adListener while clickListener keeps the
        // earlier object; null is expected to clear both.
        assertSame(plain, manager.adListener);
        assertSame(clickListener, manager.clickListener);
        ad.setAdListener(null);
        assertNull(manager.adListener);
        assertNull(manager.clickListener);
    }

    @Test
    public void videoControllerHandsCallbacksToItsControllerWhenItHasOneAndRejectsNull() {
        List<zk0> received = new ArrayList<>();
        // Each d7 call appends its zk0 to received, so the list records deliveries in order.
        bk0 controller = received::add;
        VideoController.VideoLifecycleCallbacks callbacks = new VideoController.VideoLifecycleCallbacks();

        // Callbacks set before any controller exists are expected to be held and delivered only
        // once setController runs.
        VideoController early = new VideoController();
        early.setVideoLifecycleCallbacks(callbacks);
        assertTrue(received.isEmpty());
        early.setController(controller);
        assertSame(callbacks, received.get(0).callbacks);

        VideoController late = new VideoController();
        late.setController(controller);
        late.setVideoLifecycleCallbacks(callbacks);
        // With the controller already set, delivery is expected at once, as the second entry.
        assertSame(callbacks, received.get(1).callbacks);

        VideoController failing = new VideoController();
        // This controller throws RemoteException; since nothing catches it here, the test passes
        // only if setVideoLifecycleCallbacks does not let it escape.
        failing.setController(wrapped -> {
            throw new RemoteException("gone");
        });
        failing.setVideoLifecycleCallbacks(callbacks);

        try {
            late.setVideoLifecycleCallbacks(null);
            fail();
        } catch (NullPointerException expected) {
            // The exact message is compared, so any change to its wording fails the test.
            assertEquals("VideoLifecycleCallbacks may not be null.", expected.getMessage());
        }
    }
}
