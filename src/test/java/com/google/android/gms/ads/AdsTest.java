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

    static class ClickListener extends a_2 implements xh0 {
    }

    @Test
    public void hHandsEachSettingToItsManagerAsGiven() throws Exception {
        h ad = new h(RuntimeEnvironment.getApplication());
        Field field = h.class.getDeclaredField("a");
        field.setAccessible(true);
        ok0 manager = (ok0) field.get(ad);

        ad.g(true);
        assertTrue(manager.immersiveModeEnabled);
        ad.g(false);
        assertFalse(manager.immersiveModeEnabled);
        ad.a(new c(320, 50));
        assertEquals("320x50", manager.adSize);
        ad.c("unit");
        assertEquals("unit", manager.adUnitId);
        ad.d(true);
        assertTrue(manager.manualImpressionsEnabled);

        ClickListener clickListener = new ClickListener();
        ad.b(clickListener);
        assertSame(clickListener, manager.clickListener);
        a_2 plain = new a_2();
        ad.b(plain);
        assertSame(plain, manager.adListener);
        assertSame(clickListener, manager.clickListener);
        ad.b(null);
        assertNull(manager.adListener);
        assertNull(manager.clickListener);
    }

    @Test
    public void iHandsCallbacksToItsControllerWhenItHasOneAndRejectsNull() {
        List<zk0> received = new ArrayList<>();
        bk0 controller = received::add;
        i.a_2 callbacks = new i.a_2();

        i early = new i();
        early.a(callbacks);
        assertTrue(received.isEmpty());
        early.b(controller);
        assertSame(callbacks, received.get(0).callbacks);

        i late = new i();
        late.b(controller);
        late.a(callbacks);
        assertSame(callbacks, received.get(1).callbacks);

        i failing = new i();
        failing.b(wrapped -> {
            throw new RemoteException("gone");
        });
        failing.a(callbacks);

        try {
            late.a(null);
            fail();
        } catch (NullPointerException expected) {
            assertEquals("VideoLifecycleCallbacks may not be null.", expected.getMessage());
        }
    }
}
