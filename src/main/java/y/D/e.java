/*
 * Factories for maps backed by arrays indexed by element index.
 */
package y.D;

import y.A.J;
import y.A.L;

public final class e {
  private e() {
  }

  public static L ā(final boolean[] values) {
    return new L() {
      public Object Ą(Object key) { return Boolean.valueOf(Ă(key)); }
      public int ā(Object key) { return Ă(key) ? 1 : 0; }
      public boolean Ă(Object key) { return values[((J) key).index()]; }
      public double ă(Object key) { return ā(key); }
      public void ā(Object key, Object value) { ā(key, Boolean.TRUE.equals(value)); }
      public void ā(Object key, int value) { ā(key, value != 0); }
      public void ā(Object key, boolean value) { values[((J) key).index()] = value; }
      public void ā(Object key, double value) { ā(key, value != 0); }
    };
  }
}
