/*
 * Stand-in for the support library's fragment (obfuscated as q), over the platform's
 * android.app.Fragment: each lifecycle call is handed to the obfuscated member the app overrides.
 */
package a.a.b.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class q extends Fragment {

    /** Makes the fragment's view (onCreateView). */
    public View S(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Runs on attach. */
    public void L(Activity activity) {
    }

    /** Runs once the view is made (onViewCreated). */
    public void l0(View view, Bundle savedInstanceState) {
    }

    /** Runs on resume. */
    public void h0() {
    }

    /** Runs on pause. */
    public void d0() {
    }

    /** The host activity. */
    public final Activity g() {
        return getActivity();
    }

    /** The host's resources. */
    public final Resources v() {
        return getResources();
    }

    public void R0(Intent intent) {
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return S(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        L(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        l0(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        h0();
    }

    @Override
    public void onPause() {
        super.onPause();
        d0();
    }
}
