/*
 * Stand-in for the support library's fragment manager (obfuscated), over the platform's
 * android.app.FragmentManager.
 */
package a.a.b.a;

import android.app.FragmentManager;

public class v {
    private final FragmentManager manager;

    public v(FragmentManager manager) {
        this.manager = manager;
    }

    /** Begins a transaction. */
    public a0 a() {
        return new a0(manager.beginTransaction());
    }
}
