/*
 * Assigns the fragment's three view fields from the inflated layout by id and type, and clears
 * them again in unbind. findRequiredViewAsType fails with a message naming the field if a view is
 * missing or has the wrong type. After unbind the binding keeps no reference to the fragment.
 */
package com.galteto.app.battery.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galteto.app.battery.R;

public class LevelsListFragment_ViewBinding implements Unbinder {
  private LevelsListFragment target;

  public LevelsListFragment_ViewBinding(LevelsListFragment target, View source) {
    this.target = target;

    target.addDefinitionButton = Utils.findRequiredViewAsType(source, R.id.add_definition_button, "field 'addDefinitionButton'", ImageView.class);
    target.listViewLevels = Utils.findRequiredViewAsType(source, R.id.listViewLevels, "field 'listViewLevels'", ListView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty, "field 'emptyText'", TextView.class);
  }

  @Override
  public void unbind() {
    LevelsListFragment target = this.target;
    // A second unbind throws, because target has already been cleared to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addDefinitionButton = null;
    target.listViewLevels = null;
    target.emptyText = null;
  }
}
