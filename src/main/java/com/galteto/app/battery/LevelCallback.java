package com.galteto.app.battery;

/**
 * Single-method callback that is passed the changed level as an int.
 */
public interface LevelCallback {
    void onLevelChanged(final int level);
}
