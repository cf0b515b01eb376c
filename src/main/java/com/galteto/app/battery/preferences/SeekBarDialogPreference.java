/*
 * Edits an integer through a dialog holding a message, a large value label and a seek bar, and
 * stores the number as a string. The constructor reads message, suffix and default from
 * android-namespace XML attributes and the bounds from styled attributes; each dialog build
 * reloads the persisted value into the bar. While the bar moves, each step is clamped, shown,
 * persisted and passed to change listeners, but the value field changes only on close or initial
 * setup, so a cancel can restore it.
 */
package com.galteto.app.battery.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.galteto.app.battery.ResourceIds;
import com.galteto.app.battery.logging.Logger;

public class SeekBarDialogPreference extends DialogPreference implements OnSeekBarChangeListener {

    private SeekBar seekBar;

    private TextView valueView;

    private TextView messageView;

    private Context context;

    private String suffix;

    private String dialogMessage;

    private int minValue = 0;

    private int maxValue;

    private int defaultValue;

    /**
     * Last confirmed or restored value; onProgressChanged updates only its parameter of the same
     * name, so this field keeps the opening value while dragging.
     */
    private int value;

    public SeekBarDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        dialogMessage =
                attrs.getAttributeValue("http://schemas.android.com/apk/res/android",
                        "dialogMessage");

        // A message starting with '@' is taken as a resource reference whose digits are parsed as
        // an id, so a non-numeric tail throws NumberFormatException here; a one-character message
        // is kept as written.
        if ((dialogMessage != null) && (dialogMessage.length() > 1)) {
            if (dialogMessage.charAt(0) == '@') {
                // the value might be from a string resource...
                int id = Integer.parseInt(dialogMessage.substring(1));
                dialogMessage = context.getString(id);
            }
        }

        suffix = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        defaultValue =
                attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
                        "defaultValue", 0);

        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.resourceIds);
        // Styled index 0 is the maximum, default 100, and index 1 the minimum, default 0.
        maxValue = a.getInteger(0, 100);
        minValue = a.getInteger(1, 0);
        a.recycle();

        Logger.log("battery-guard", "Dialog created: " + maxValue + " -- " + minValue);
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        // Reapplies range and position on every bind, after onCreateDialogView has built the bar,
        // so a reopened dialog starts from the current value field.
        seekBar.setMax(maxValue);
        seekBar.setProgress(value);
    }

    @Override
    protected View onCreateDialogView() {
        LinearLayout.LayoutParams params;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(6, 6, 6, 6);

        messageView = new TextView(context);

        if (dialogMessage != null) {
            messageView.setText(dialogMessage);
        }

        layout.addView(messageView);

        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER_HORIZONTAL);
        valueView.setTextSize(32);
        params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(valueView, params);

        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        layout.addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // A stored string that is not a number falls back to the middle: with a maximum of 100 the
        // bar opens at 50. Without persistence the bar opens at the value field as it stands.
        if (shouldPersist()) {
            try {
                value = Integer.valueOf(getPersistedString(String.valueOf(defaultValue)));
            } catch (NumberFormatException e) {
                value = maxValue / 2;
            }
        }

        seekBar.setMax(maxValue);
        seekBar.setProgress(value);

        return layout;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            if (shouldPersist()) {
                // Zero progress is stored as 1, or as the minimum where that is higher, so
                // confirming the dialog leaves value non-zero, and value alone then does not
                // disable dependents.
                value = Math.max(minValue, seekBar.getProgress() == 0 ? 1 : seekBar.getProgress());
                persistString(String.valueOf(value));
            }

            // When not persisting, the value field still holds its pre-dialog number, so
            // dependents are judged on that.
            notifyDependencyChange(shouldDisableDependents());
        } else if (shouldPersist()) {
            // Cancelling puts back the value the dialog opened with.
            persistString(String.valueOf(value));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
        String t = String.valueOf(value);

        valueView.setText(suffix == null ? t : t.concat(suffix));

        // The bar itself starts at 0, so progress below the minimum is possible; with minimum 10,
        // progress 5 is shown, stored and reported as 10, replacing the label set just above.
        if (value > maxValue) {
            value = maxValue;
        } else if (value < minValue) {
            value = minValue;
        }

        valueView.setText(suffix == null ? String.valueOf(value) : String.valueOf(value).concat(suffix));

        // Every drag step is persisted at once; cancelling the dialog puts the old value back.
        if (shouldPersist()) {
            persistString(String.valueOf(value));
        }

        callChangeListener(String.valueOf(value));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seek) {

    }

    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
        super.onSetInitialValue(restore, defaultValue);
        if (restore) {
            try {
                // Falls back to this object's XML default, not the argument; a non-numeric stored
                // string gives half the maximum.
                value = Integer.valueOf(getPersistedString(String.valueOf(this.defaultValue)));
            } catch (NumberFormatException e) {
                value = maxValue / 2;
            }

            // Without persistence a restore yields 0, which makes shouldDisableDependents return
            // true.
            value = shouldPersist() ? value : 0;
        } else {
            // The default passed in must be an Integer for this cast to succeed.
            value = (Integer) defaultValue;
        }
    }

    @Override
    public boolean shouldDisableDependents() {
        Logger.log("battery-guard", "SDD called, mValue = " + Integer.toString(value) + ", super = " + Boolean.toString(super.shouldDisableDependents()));
        return value == 0 || super.shouldDisableDependents();
    }
}
