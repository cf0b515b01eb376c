/*
 * Ad listener base class: b and h do nothing, while f, g, i, j and l each throw
 * NullPointerException.
 */
package com.google.android.gms.ads;

public class AdListener {
  public void b() {
  }

  public void f() {
    throw null;
  }

  public void g(int error) {
    throw null;
  }

  public void h() {
  }

  public void i() {
    throw null;
  }

  public void j() {
    throw null;
  }

  public void l() {
    throw null;
  }
}
