package com.galteto.app.battery;

/**
 * Single-method callback that is passed the list position of the changed level.
 */
public interface LevelCallback {
    void onLevelChanged(final int position);
}
