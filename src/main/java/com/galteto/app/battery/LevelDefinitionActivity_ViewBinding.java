/*
 * Finds LevelDefinitionActivity's three annotated views by id and assigns them to its fields. A
 * missing view, or one of the wrong type, makes findRequiredViewAsType throw. unbind nulls those
 * fields and clears the target.
 */
package com.galteto.app.battery;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beardedhen.androidbootstrap.BootstrapButton;

public class LevelDefinitionActivity_ViewBinding implements Unbinder {
  private LevelDefinitionActivity target;

  public LevelDefinitionActivity_ViewBinding(LevelDefinitionActivity target, View source) {
    this.target = target;

    target.saveLevelButton = Utils.findRequiredViewAsType(source, R.id.buttonSaveLevel, "field 'saveLevelButton'", BootstrapButton.class);
    target.addRecipientButton = Utils.findRequiredViewAsType(source, R.id.buttonAddRecipient, "field 'addRecipientButton'", BootstrapButton.class);
    target.emptyList = Utils.findRequiredViewAsType(source, R.id.empty_list, "field 'emptyList'", TextView.class);
  }

  @Override
  public void unbind() {
    LevelDefinitionActivity target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.saveLevelButton = null;
    target.addRecipientButton = null;
    target.emptyList = null;
  }
}
