/*
 * Stand-in for the support library's activity base (obfuscated as b_2), which no registry serves:
 * a plain android.app.Activity whose j() hands out the fragment manager.
 */
package android.support.v7.app;

import a.a.b.a.v;

import android.app.Activity;

public class b_2 extends Activity {
    public v j() {
        return new v(getFragmentManager());
    }
}
