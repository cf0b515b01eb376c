/*
 * Forwards every call to a single ok0 object built from the given Context. Setters pass their
 * argument through unchanged, except setAdSize, which forwards adSize.a().
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.common.internal.e0;
import com.google.android.gms.internal.ok0;
import com.google.android.gms.internal.xh0;

public final class h {
  private final ok0 manager;

  public h(final Context context) {
    super();
    this.manager = new ok0(context);
    // This check runs only after ok0 has already been constructed with the context.
    e0.f(context, "Context cannot be null");
  }

  public final void setAdSize(final c adSize) {
    this.manager.h(adSize.a());
  }

  public final void setAdListener(final AdListener adListener) {
    this.manager.a(adListener);
    // A listener that is also an xh0 is passed to g as well, null clears g, and any other listener
    // reaches only a.
    if (adListener != null && adListener instanceof xh0) {
      this.manager.g((xh0)adListener);
      return;
    }
    if (adListener == null) {
      this.manager.g(null);
    }
  }

  public final void c(final String s) {
    this.manager.b(s);
  }

  public final void setManualImpressionsEnabled(final boolean manualImpressionsEnabled) {
    this.manager.c(manualImpressionsEnabled);
  }

  public final void setAppEventListener(final com.google.android.gms.ads.n.b_2 appEventListener) {
    this.manager.d(appEventListener);
  }

  public final void f() {
    this.manager.e();
  }

  public final void g(final boolean enabled) {
    this.manager.i(enabled);
  }
}
