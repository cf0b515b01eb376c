package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.common.internal.e0;
import com.google.android.gms.internal.bj;
import com.google.android.gms.internal.bk0;
import com.google.android.gms.internal.ky0;
import com.google.android.gms.internal.zk0;

@ky0
public final class i {
  /**
   * Lock object guarding b and c.
   */
  private final Object a;
  private bk0 b;
  private a_2 c;

  public i() {
    super();
    this.a = new Object();
  }

  /**
   * The callbacks are kept in c, so that a controller set later by b gets them; with no controller
   * set yet it returns without registering.
   */
  public final void a(final a_2 callbacks) {
    e0.f(callbacks, "VideoLifecycleCallbacks may not be null.");
    synchronized (this.a) {
      this.c = callbacks;
      final bk0 controller = this.b;
      if (controller == null) {
        return;
      }
      try {
        // Calls are made under the lock. A RemoteException is logged and swallowed.
        controller.d7(new zk0(callbacks));
      }
      catch (RemoteException ex) {
        bj.f("Unable to call setVideoLifecycleCallbacks on video controller.", ex);
      }
    }
  }

  /**
   * Stores the controller, then reapplies c if set. The nested synchronized in a is safe because
   * Java monitors are reentrant.
   */
  public final void b(final bk0 controller) {
    synchronized (this.a) {
      this.b = controller;
      final a_2 callbacks = this.c;
      if (callbacks != null) {
        this.a(callbacks);
      }
    }
  }

  /**
   * Read under the lock so it sees the latest controller set by b.
   */
  public final bk0 c() {
    synchronized (this.a) {
      return this.b;
    }
  }

  public static class a_2 {
    public void a() {
      throw null;
    }

    public void b(final boolean b) {
      throw null;
    }

    public void c() {
      throw null;
    }

    public void d() {
      throw null;
    }

    public void e() {
      throw null;
    }
  }
}
