/*
 * A preference screen for creating or editing one NotificationLevel: its threshold, its
 * low-battery message, its optional charging message and its list of contact recipients. The
 * level's fields are staged in the default SharedPreferences. onCreate either copies an existing
 * level into them, when the intent has extras, or writes defaults. The save button then inserts a
 * new level or updates the loaded one. A preference-change listener keeps the summaries current.
 * Recipients stay in memory, are added through the contacts picker and removed by tapping, and
 * reach the database only on save.
 */
package com.galteto.app.battery;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.galteto.app.battery.logging.Logger;
import com.galteto.app.battery.model.NotificationLevel;
import com.galteto.app.battery.model.Recipient;

import java.util.ArrayList;
import java.util.List;

public class LevelDefinitionActivity extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {
	@BindView(R.id.buttonSaveLevel)
	BootstrapButton saveLevelButton;
	@BindView(R.id.buttonAddRecipient)
	BootstrapButton addRecipientButton;
    @BindView(R.id.empty_list) TextView emptyList;
    /**
     * Lets onActivityResult recognise the contact picker's result.
     */
    private static final int REQUEST_SELECT_PHONE_NUMBER = 10343;
	/**
	 * Replaced by the stored recipients in loadLevel; otherwise it starts empty for a new level.
	 */
	private List<Recipient> recipients = new ArrayList<>();
	/**
	 * This field, contactName and phoneNumber hold the last picked contact until addRecipient
	 * copies them into a Recipient.
	 */
	private String contactId;
    /**
     * Set only in edit mode; updateLevel reloads the level by this id.
     */
    private Long levelId;
    public static SharedPreferences prefs;
    private String contactName;
    private String phoneNumber;

    @Override
	public void onBackPressed() {
        this.finish();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.level_preferences);
        setContentView(R.layout.activity_level_definition);
        // Must run before bindSaveButton or setupUpdateButton, because both use saveLevelButton.
        ButterKnife.bind(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Registered before defaults or a loaded level are written, so those writes also reach
        // onSharedPreferenceChanged. It is removed again in onDestroy.
        prefs.registerOnSharedPreferenceChangeListener(this);

			// When in existing level window was opened, setups up update button
			// etc.
			Bundle extras = getIntent().getExtras();
			// Any extras select edit mode. If "Level_id" is absent, getLong yields 0.
			if (extras != null){
				levelId = extras.getLong("Level_id");
				loadLevel(levelId);
				setupUpdateButton();
			} else {
                // The staged keys are shared across levels, so defaults are written first to stop
                // a new level inheriting the last edited level's values.
                setDefaultPreferences();
				bindSaveButton();
			}

		// Setup UI and refresh recipients list
		updateThresholdSummary(getPreferenceScreen().findPreference(
				"prefThreshold"));
		updateMessageSummary(getPreferenceScreen().findPreference(
				"prefMessageBody"));
		updateChargingSummary(getPreferenceScreen().findPreference(
				"prefChargingMessageBody"));
		// Syncs the checkbox with the stored flag and enables the charging message field only when
		// the flag is true.
		updateChargingPreference(getPreferenceScreen().findPreference(
				"prefSendChargingInfo"));
			reserved();
		setupAddRecipientButton();
		refreshRecipientList();

        // Show the Up button in the action bar.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
	protected void onDestroy() {
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
    }

    private void setDefaultPreferences() {
        // Set some default prefs
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("prefSendChargingInfo", false);
        editor.putString("prefThreshold", "15");
        editor.putString("prefMessageBody", "Batery level dropped to");
        editor.putString("prefChargingMessageBody", "Charger plugged!");
        editor.apply();

        // The editor does not change text already held by these preference objects, so it is set
        // on them too so their dialogs show the new values.
        EditTextPreference preference = (EditTextPreference) findPreference("prefMessageBody");
        preference.setText("Batery level dropped to");
        preference = (EditTextPreference) findPreference("prefChargingMessageBody");
        preference.setText("Charger plugged!");
    }

	/**
	 * New-level mode: the button inserts a new level.
	 */
	private void bindSaveButton() {
		saveLevelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndClose();
			}
		});
	}

	/**
	 * Edit mode: the button is relabelled and overwrites the loaded level.
	 */
	private void setupUpdateButton(){
		saveLevelButton.setText("Save");
		saveLevelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					updateAndClose();
			}
		});
	}
	
	// Hook for extra setup; currently does nothing.
	private void reserved() {
	}

    /**
     * Shows button {@link #addRecipientButton} and assigns it the action to launch the Contact Picker,
     * unless the maximum number of recipients is reached.
     */
    private void setupAddRecipientButton() {
        addRecipientButton.setVisibility(View.VISIBLE);
        addRecipientButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is blocked only when exactly four recipients are held.
                if (recipients.size() == 4) {
                    Toast.makeText(LevelDefinitionActivity.this, "You've reached max recipients number!", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                    // The picked contact comes back through onActivityResult with this request
                    // code.
                    startActivityForResult(intent, REQUEST_SELECT_PHONE_NUMBER);
                }
            }
        });
    }

    private void updateChargingSummary(Preference pref) {
        pref.setSummary(prefs.getString(
                "prefChargingMessageBody", "Charger plugged!"));
    }

    /**
     * Builds the summary from the stored message body and the parsed threshold.
     */
    private void updateMessageSummary(Preference pref) {
        String body = prefs.getString("prefMessageBody",
                "Batery level dropped to");
        // The threshold is appended, e.g. "Batery level dropped to" with threshold 15 gives
        // "Batery level dropped to 15%".
        body += " " + getThreshold() + "%";
        pref.setSummary(body);
    }

    public boolean isChargingInfoEnabled() {

        return prefs.getBoolean("prefSendChargingInfo",
                false);
    }

    /**
     * Copies a stored level into the preferences and into the two text widgets, and replaces the
     * in-memory recipients with the level's own.
     */
    private void loadLevel(long levelId) {
        NotificationLevel level = Model.load(NotificationLevel.class, levelId);
        recipients = level.getRecipients();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("prefSendChargingInfo", level.isCharging);
        editor.putString("prefThreshold", level.threshold);
        editor.putString("prefMessageBody", level.messageLow);
        editor.putString("prefChargingMessageBody", level.messageCharging);
        editor.apply();

        EditTextPreference editTextPreference = (EditTextPreference) findPreference("prefMessageBody");
        editTextPreference.setText(level.messageLow);
        editTextPreference = (EditTextPreference) findPreference("prefChargingMessageBody");
        editTextPreference.setText(level.messageCharging);
    }

	public String getChargingMessageBody() {
		return prefs.getString(
				"prefChargingMessageBody", "Charger plugged!");
	}

    public String getMessageBody() {

        return prefs.getString("prefMessageBody",
                "Batery level dropped to");
    }

	@Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		
    	if (reqCode == REQUEST_SELECT_PHONE_NUMBER && resultCode == Activity.RESULT_OK){
    		Cursor cursor = null;
    	    List<String> list = new ArrayList<>();

    		try {
    			// The last segment of the picked contact's URI is its contact id. That id selects
    			// all of the contact's phone rows.
    			contactId = data.getData().getLastPathSegment();
    		    cursor = getContentResolver()
    					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{contactId},
                                null);
    			int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
    			Logger.log("battery-guard", "Indexes: " +numberIndex+" -- " +nameIndex);
    			if (cursor.moveToFirst()) {
    				do {
    					// Every number is collected. The name is overwritten on each row, so the
    					// last row's display name is kept.
    					list.add(cursor.getString(numberIndex));
                        contactName = cursor.getString(nameIndex);
    	            } while (cursor.moveToNext());
    	       	}
    		} catch (Exception e) {
    			Logger.logError("battery-guard", "Failed", e);
    		} finally {
    			if (cursor != null) {
    				cursor.close();
    		    }
    			    
    			// Because this runs in finally, an empty list after a failure ends in the no-phone
    			// toast.
    			final CharSequence[] numbers = list.toArray(new String[list.size()]);
    			AlertDialog.Builder builder = new AlertDialog.Builder(this);
    			builder.setTitle("Choose a number");
    			builder.setItems(numbers, new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int item) {
    					String phoneNumber = numbers[item].toString();
    					Toast.makeText(LevelDefinitionActivity.this, "Selected number: " + phoneNumber, Toast.LENGTH_LONG).show();
    					// addRecipient reads the field, not this local, so the choice is copied
    					// over first.
    					LevelDefinitionActivity.this.phoneNumber = phoneNumber;
						addRecipient();
    				}
    			});
       			AlertDialog alert = builder.create();
       			// Several numbers: the user picks one from the dialog. Exactly one: it is used
       			// directly. None: only a warning is shown.
       			if(list.size() > 1) {
    				alert.show();
       			} else if(list.size() == 1) {
    				String phoneNumber = list.get(0);
    				Toast.makeText(this, "Selected number: " + phoneNumber, Toast.LENGTH_LONG).show();
       				this.phoneNumber = phoneNumber;
    				addRecipient();
       			} else {
       				//warn user
    				Toast.makeText(this, getString(R.string.no_phone_found), Toast.LENGTH_LONG).show();
       			}
    		}
    	}
    }
    
	private void saveAndClose() {
		saveLevel();
		finish();
	}

	private void updateAndClose() {
		updateLevel();
		finish();
	}
		
	/**
	 * Builds an active Recipient from the last picked contact and redraws the list. Nothing is
	 * stored until save.
	 */
	private void addRecipient() {
		Recipient recipient = new Recipient();
		recipient.msisdn = phoneNumber;
		recipient.name = contactName;
		recipient.contactId = contactId;
		recipient.isActive = true;
		recipients.add(recipient);
		Logger.log("battery-guard", "Contact added to list: " + contactName +", "+ phoneNumber);
		refreshRecipientList();
	}


	/**
	 * The level is saved first so that it exists in the database before each recipient's level
	 * field points at it.
	 */
	private void saveLevel() {
		NotificationLevel level = new NotificationLevel();
		// The threshold is stored as the parsed number, so unparseable text is saved as "15".
		level.threshold = String.valueOf(getThreshold());
		level.messageLow = getMessageBody();
		level.isCharging = isChargingInfoEnabled();
		level.messageCharging = getChargingMessageBody();
		level.isActive = true;
		level.save();

		Logger.log("battery-guard", "Level saved: " + level.toString());

		for (int i = 0; i < recipients.size(); i++) {
			Recipient recipient = recipients.get(i);
			recipient.level = level;
			recipient.save();
			Logger.log("battery-guard", "Recipient saved: " + recipient.toString());
		}
	}
	
	/**
	 * Overwrites the loaded level's fields but leaves its isActive flag as it was.
	 */
	private void updateLevel() {
		NotificationLevel level = Model.load(NotificationLevel.class, levelId);
		level.threshold = String.valueOf(getThreshold());
		level.messageLow = getMessageBody();
		level.isCharging = isChargingInfoEnabled();
		level.messageCharging = getChargingMessageBody();
		level.save();

		Logger.log("battery-guard", "Level updated: " + level.toString());

		List<Recipient> oldRecipients =  level.getRecipients();
		// When the edited list compares equal to the stored one, the recipients are left as they
		// are.
		if (recipients.equals(oldRecipients)) {
			return;
		}
		// Removes every stored recipient of this level. They are then saved again as new objects,
		// so each save inserts a fresh row.
		new Delete().from(Recipient.class).where("level = ?", levelId).execute();
		// setTransactionSuccessful is reached only if every insert succeeds. endTransaction in
		// finally commits or discards them together.
		ActiveAndroid.beginTransaction();
		Recipient recipient;
		try {
			for (int i = 0; i < recipients.size(); i++) {
				recipient = new Recipient();
				recipient.contactId = recipients.get(i).contactId;
				recipient.name = recipients.get(i).name;
				recipient.msisdn = recipients.get(i).msisdn;
				recipient.isActive = recipients.get(i).isActive;
				recipient.level = level;
				recipient.save();
				Logger.log("battery-guard", "Recipient saved: " + recipient.toString());
			}
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

    /**
     * Rebuilds the recipients category from the in-memory list and shows the empty-list text when
     * it has no items.
     */
    private void refreshRecipientList() {
        PreferenceCategory recipientsCategory = (PreferenceCategory) findPreference("prefRecipients");
        recipientsCategory.removeAll();
        emptyList.setVisibility(View.GONE);
        final int listCount = this.recipients.size();
        if (listCount <=0){
            emptyList.setVisibility(View.VISIBLE);
        }else{
            Preference recipientPref;

            for (int i = 0; i < listCount; i++) {
                final Recipient recipient = this.recipients.get(i);
                recipientPref = new Preference(this);
                recipientPref.setTitle(this.recipients.get(i).msisdn);
                recipientPref.setSummary(this.recipients.get(i).name);
                // A tap removes the recipient at this index and then rebuilds every entry, so the
                // indices captured here always match the current list.
                final int index = i;

                recipientPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        recipients.remove(index);
                        Logger.log("battery-guard", "Recipinet removed: " + recipient.name);
                        refreshRecipientList();
                        return true;
                    }
                });
                recipientsCategory.addPreference(recipientPref);
            }
        }
    }

    /**
     * Parses the staged threshold string. Text that is not a number, such as "abc", yields 15.
     */
    public int getThreshold() {
        int result;
        try {
            result = Integer.parseInt(prefs.getString("prefThreshold", "15"));
        } catch (NumberFormatException e) {
            result = 15;
            Logger.logError(BatteryAlarmPreferences.class.getName(),
                    "Could not parse threshold, using default: " + result, e);
        }
        return result;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Preference pref = getPreferenceScreen().findPreference(key);
        if (pref != null) {
            switch (pref.getKey()) {
                case "prefThreshold":
                    updateThresholdSummary(pref);
                    break;
                case "prefMessageBody":
                    updateMessageSummary(pref);
                    break;
                case "prefChargingMessageBody":
                    updateChargingSummary(pref);
                    break;
                case "prefSendChargingInfo":
                    updateChargingPreference(pref);
                    break;
            }
        }
    }

	/**
	 * Reads the stored flag rather than the widget, then sets the checkbox to match and enables
	 * the charging message field only when the flag is true.
	 */
	private void updateChargingPreference(Preference pref) {
		Preference editTextPref = getPreferenceScreen().findPreference(
				"prefChargingMessageBody");
		final CheckBoxPreference checkBoxPref = (CheckBoxPreference) pref;
		if (prefs.getBoolean("prefSendChargingInfo", false)) {
			editTextPref.setEnabled(true);
			checkBoxPref.setChecked(true);
		} else {
			editTextPref.setEnabled(false);
			checkBoxPref.setChecked(false);
		}
	}

	/**
	 * The message summary includes the threshold, so it is refreshed too. For example, a threshold
	 * of 20 shows "Batery level dropped to 20%".
	 */
	public void updateThresholdSummary(Preference pref) {
		pref.setSummary(getString(R.string.threshold_summary) + " " + getThreshold() + "%");
		updateMessageSummary(getPreferenceScreen().findPreference(
				"prefMessageBody"));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The Up button closes this screen.
				this.finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
