package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.common.internal.e0;
import com.google.android.gms.internal.bj;
import com.google.android.gms.internal.bk0;
import com.google.android.gms.internal.ky0;
import com.google.android.gms.internal.zk0;

@ky0
public final class VideoController {
  /**
   * Lock object guarding controller and callbacks.
   */
  private final Object lock;
  private bk0 controller;
  private VideoLifecycleCallbacks callbacks;

  public VideoController() {
    super();
    this.lock = new Object();
  }

  /**
   * The callbacks are kept, so that a controller set later by setController gets them; with no
   * controller set yet it returns without registering.
   */
  public final void setVideoLifecycleCallbacks(final VideoLifecycleCallbacks callbacks) {
    e0.f(callbacks, "VideoLifecycleCallbacks may not be null.");
    synchronized (this.lock) {
      this.callbacks = callbacks;
      final bk0 controller = this.controller;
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
   * Stores the controller, then reapplies the callbacks if set. The nested synchronized in
   * setVideoLifecycleCallbacks is safe because Java monitors are reentrant.
   */
  public final void setController(final bk0 controller) {
    synchronized (this.lock) {
      this.controller = controller;
      final VideoLifecycleCallbacks callbacks = this.callbacks;
      if (callbacks != null) {
        this.setVideoLifecycleCallbacks(callbacks);
      }
    }
  }

  /**
   * Read under the lock so it sees the latest controller set by setController.
   */
  public final bk0 getController() {
    synchronized (this.lock) {
      return this.controller;
    }
  }

  public static class VideoLifecycleCallbacks {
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
