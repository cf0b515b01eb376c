/*
 * Binds the notifications ListView into the fragment by id, failing if it is missing or not a
 * ListView, and clears it again in unbind.
 */
package com.galteto.app.battery.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galteto.app.battery.R;

public class ListNootificationsFragment_ViewBinding implements Unbinder {
  private ListNootificationsFragment target;

  public ListNootificationsFragment_ViewBinding(ListNootificationsFragment target, View source) {
    this.target = target;

    target.listViewNotifications = Utils.findRequiredViewAsType(source, R.id.listViewNotifications, "field 'listViewNotifications'", ListView.class);
  }

  @Override
  public void unbind() {
    ListNootificationsFragment target = this.target;
    // Calling unbind twice throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listViewNotifications = null;
  }
}
