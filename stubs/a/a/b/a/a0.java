/*
 * Stand-in for the support library's fragment transaction (obfuscated as a0), over the platform's
 * android.app.FragmentTransaction.
 */
package a.a.b.a;

import android.app.FragmentTransaction;

public class a0 {
    private final FragmentTransaction transaction;

    a0(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Puts fragment into the container view containerId. */
    public a0 b(int containerId, q fragment) {
        transaction.add(containerId, fragment);
        return this;
    }

    /** Commits. */
    public int d() {
        return transaction.commit();
    }
}
