package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.common.internal.e0;
import com.google.android.gms.internal.ok0;
import com.google.android.gms.internal.xh0;

public final class h {
  private final ok0 a;

  public h(final Context context) {
    super();
    this.a = new ok0(context);
    // The context reaches ok0 before this call runs.
    e0.f(context, "Context cannot be null");
  }

  /**
   * Passes on adSize.a(), not the c object itself.
   */
  public final void a(final c adSize) {
    this.a.h(adSize.a());
  }

  public final void b(final a_2 adListener) {
    this.a.a(adListener);
    // An xh0 listener also goes to g. null clears g, and any other listener leaves g as it was.
    if (adListener != null && adListener instanceof xh0) {
      this.a.g((xh0)adListener);
      return;
    }
    if (adListener == null) {
      this.a.g(null);
    }
  }

  public final void c(final String s) {
    this.a.b(s);
  }

  public final void d(final boolean manualImpressionsEnabled) {
    this.a.c(manualImpressionsEnabled);
  }

  public final void e(final com.google.android.gms.ads.n.b_2 appEventListener) {
    this.a.d(appEventListener);
  }

  public final void f() {
    this.a.e();
  }

  public final void g(final boolean enabled) {
    this.a.i(enabled);
  }
}
