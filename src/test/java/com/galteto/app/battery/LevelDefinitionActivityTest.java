/*
 * Tests the screen that creates or edits a notification level. It writes the level's fields into
 * the default SharedPreferences, shows them as preference summaries, collects recipients from the
 * contact picker and, on the save button, stores a NotificationLevel with its Recipient rows. A
 * fake contacts provider, installed before each test, answers the phone-number queries made after
 * a pick, and pick stands in for the picker's round trip. Opening with or without a Level_id extra
 * covers the edit and new paths.
 */
package com.galteto.app.battery;

import static com.galteto.app.battery.TestData.level;
import static com.galteto.app.battery.TestData.recipient;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.galteto.app.battery.model.NotificationLevel;
import com.galteto.app.battery.model.Recipient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LevelDefinitionActivityTest {

    /** The tests' own contacts: contact 1 has one number, 2 has two, 3 has none. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only phone-number queries are answered; any other URI gets null.
            if (!uri.equals(Phone.CONTENT_URI)) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(new String[] {Phone.NUMBER, Phone.DISPLAY_NAME});
            // args[0] is read as the contact id; any id other than 1 or 2 yields a cursor that has
            // the columns but no rows.
            if (args[0].equals("1")) {
                cursor.addRow(new Object[] {"+111", "Ann"});
            } else if (args[0].equals("2")) {
                cursor.addRow(new Object[] {"+221", "Bob"});
                cursor.addRow(new Object[] {"+222", "Bob"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void contacts() {
        // Registered under the real contacts authority so that resolver queries for contacts reach
        // this class.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    private static LevelDefinitionActivity open(Intent intent) {
        // setup runs create, start and resume, so the screen is fully built before the test
        // touches it.
        return Robolectric.buildActivity(LevelDefinitionActivity.class, intent).setup().get();
    }

    private static void pick(LevelDefinitionActivity activity, String contactId) {
        // The test takes the intent the button started and hands back a result whose data URI ends
        // in the contact id, e.g. .../contacts/2 for contact 2.
        activity.findViewById(R.id.buttonAddRecipient).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId)));
    }

    private static PreferenceCategory recipients(LevelDefinitionActivity activity) {
        return (PreferenceCategory) activity.findPreference("prefRecipients");
    }

    @Test
    public void newLevelWritesDefaultsFollowsEditsAndSavesWithItsRecipient() {
        LevelDefinitionActivity activity = open(new Intent());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        Preference threshold = activity.findPreference("prefThreshold");
        Preference chargingMessage = activity.findPreference("prefChargingMessageBody");
        // A new level starts at threshold 15, and that value is written into the preferences, not
        // only shown.
        assertEquals("15", prefs.getString("prefThreshold", null));
        assertEquals(activity.getString(R.string.threshold_summary) + " 15%", threshold.getSummary());
        // The message summary is the body followed by the threshold and a percent sign.
        assertEquals("Batery level dropped to 15%", activity.findPreference("prefMessageBody").getSummary());
        // The charging message stays disabled until prefSendChargingInfo is checked.
        assertFalse(chargingMessage.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonAddRecipient).getVisibility());

        // The threshold is changed through the preferences directly, yet its summary still
        // updates, so the screen follows preference changes.
        prefs.edit().putString("prefThreshold", "40").apply();
        ((EditTextPreference) activity.findPreference("prefMessageBody")).setText("Low");
        ((CheckBoxPreference) activity.findPreference("prefSendChargingInfo")).setChecked(true);
        ((EditTextPreference) chargingMessage).setText("Plugged");
        assertEquals(activity.getString(R.string.threshold_summary) + " 40%", threshold.getSummary());
        assertEquals("Low 40%", activity.findPreference("prefMessageBody").getSummary());
        assertEquals("Plugged", chargingMessage.getSummary());
        assertTrue(chargingMessage.isEnabled());
        ((CheckBoxPreference) activity.findPreference("prefSendChargingInfo")).setChecked(false);
        // Unchecking disables the charging message again but keeps its text, which is still saved.
        assertFalse(chargingMessage.isEnabled());
        pick(activity, "1");

        activity.findViewById(R.id.buttonSaveLevel).performClick();

        assertTrue(activity.isFinishing());
        NotificationLevel level = new Select().from(NotificationLevel.class).<NotificationLevel>execute().get(0);
        assertEquals("40", level.threshold);
        assertEquals("Low", level.messageLow);
        // isCharging follows the unchecked box, while messageCharging keeps "Plugged".
        assertFalse(level.isCharging);
        assertEquals("Plugged", level.messageCharging);
        List<Recipient> saved = level.getRecipients();
        assertEquals(1, saved.size());
        assertEquals("+111", saved.get(0).msisdn);
        assertEquals("Ann", saved.get(0).name);
        assertEquals("1", saved.get(0).contactId);
        // A picked recipient starts out active.
        assertTrue(saved.get(0).isActive);
    }

    @Test
    public void backAndUpCloseWithoutSaving() {
        LevelDefinitionActivity activity = open(new Intent());
        // Back and Up both close the screen without saving, as the zero count below confirms.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity = open(new Intent());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals(0, new Select().from(NotificationLevel.class).count());
    }

    @Test
    public void pickedContactAddsItsNumberAsksAmongSeveralAndToastsForNone() {
        LevelDefinitionActivity activity = open(new Intent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_list).getVisibility());
        assertEquals(0, recipients(activity).getPreferenceCount());

        pick(activity, "1");
        assertEquals(1, recipients(activity).getPreferenceCount());
        // Each recipient entry shows the number as its title and the name as its summary.
        assertEquals("+111", recipients(activity).getPreference(0).getTitle());
        assertEquals("Ann", recipients(activity).getPreference(0).getSummary());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_list).getVisibility());

        pick(activity, "2");
        // With two numbers, nothing is added until one is chosen in the dialog; item 1 is the
        // second number.
        assertEquals(1, recipients(activity).getPreferenceCount());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(2, recipients(activity).getPreferenceCount());
        assertEquals("+222", recipients(activity).getPreference(1).getTitle());

        pick(activity, "3");
        // A contact with no numbers only raises a toast and adds nothing.
        assertEquals(activity.getString(R.string.no_phone_found), ShadowToast.getTextOfLatestToast());
        assertEquals(2, recipients(activity).getPreferenceCount());
    }

    @Test
    public void fourRecipientsStopThePickerAndTappingOneRemovesIt() {
        LevelDefinitionActivity activity = open(new Intent());
        for (int i = 0; i < 4; i++) {
            // Picking the same contact four times gives four entries, so duplicates are accepted.
            pick(activity, "1");
        }
        activity.findViewById(R.id.buttonAddRecipient).performClick();
        // At four recipients the add button starts no picker.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(4, recipients(activity).getPreferenceCount());

        for (int i = 4; i > 0; i--) {
            Preference first = recipients(activity).getPreference(0);
            // Tapping an entry removes it; entry 0 is removed on each pass until none remain.
            first.getOnPreferenceClickListener().onPreferenceClick(first);
            assertEquals(i - 1, recipients(activity).getPreferenceCount());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_list).getVisibility());
    }

    @Test
    public void editingAStoredLevelLoadsItAndSaveUpdatesItsValuesAndRecipients() {
        NotificationLevel stored = level("30", true, recipient("Cid", "+333", false));
        LevelDefinitionActivity activity = open(new Intent().putExtra("Level_id", stored.getId()));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("30", prefs.getString("prefThreshold", null));
        // Loaded values are copied into the preferences, so the summaries show them; the charging
        // message is enabled because the stored level has isCharging set.
        assertEquals("Low battery 30%", activity.findPreference("prefMessageBody").getSummary());
        assertTrue(activity.findPreference("prefChargingMessageBody").isEnabled());
        assertEquals("+333", recipients(activity).getPreference(0).getTitle());
        assertEquals("Save", ((TextView) activity.findViewById(R.id.buttonSaveLevel)).getText().toString());

        prefs.edit().putString("prefThreshold", "35").apply();
        pick(activity, "1");
        activity.findViewById(R.id.buttonSaveLevel).performClick();

        assertTrue(activity.isFinishing());
        // Saving an edited level updates its row instead of adding a new one.
        assertEquals(1, new Select().from(NotificationLevel.class).count());
        NotificationLevel updated = Model.load(NotificationLevel.class, stored.getId());
        assertEquals("35", updated.threshold);
        assertTrue(updated.isCharging);
        List<Recipient> saved = updated.getRecipients();
        assertEquals(2, saved.size());
        // There are two recipient rows in total: the stored one is updated, not duplicated, and
        // the picked one comes after it.
        assertEquals(2, new Select().from(Recipient.class).count());
        assertEquals("+333", saved.get(0).msisdn);
        // The stored recipient keeps its inactive flag.
        assertFalse(saved.get(0).isActive);
        assertEquals("+111", saved.get(1).msisdn);
    }
}
