/*
 * Creates saved NotificationLevel rows with their recipients, launches MainActivity with its
 * posted startup work run, and finds the first view of a type in a tree. recipient leaves its row
 * unsaved so that level can point it at the level and save it.
 */
package com.galteto.app.battery;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.galteto.app.battery.model.NotificationLevel;
import com.galteto.app.battery.model.Recipient;

import org.robolectric.Robolectric;

/**
 * Rows and screens the tests share.
 */
final class TestData {
    private TestData() {
    }

    static NotificationLevel level(String threshold, boolean charging, Recipient... recipients) {
        NotificationLevel level = new NotificationLevel();
        level.threshold = threshold;
        level.messageLow = "Low battery";
        level.isCharging = charging;
        level.messageCharging = "Charging";
        level.isActive = true;
        // Saving the level before the loop gives it a row id before the recipients that refer to
        // it are saved.
        level.save();
        for (Recipient recipient : recipients) {
            recipient.level = level;
            recipient.save();
        }
        return level;
    }

    static Recipient recipient(String name, String msisdn, boolean active) {
        Recipient recipient = new Recipient();
        recipient.name = name;
        recipient.msisdn = msisdn;
        // For example, name "Ann" gives contactId "c-Ann", so distinct names give distinct ids.
        recipient.contactId = "c-" + name;
        recipient.isActive = active;
        return recipient;
    }

    static MainActivity launchMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs tasks posted during setup before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The first view of type in the tree under view, or null. */
    static <T extends View> T find(View view, Class<T> type) {
        // The view itself is checked before its children, depth first. For example, find(root,
        // ViewGroup.class) returns root when root is a ViewGroup.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
