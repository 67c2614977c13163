/*
 * Factories for maps backed by arrays indexed by element index.
 */
package y.D;

import y.A.Edge;
import y.A.EdgeMap;

public final class ArrayMaps {
  private ArrayMaps() {
  }

  /**
   * Keeps one boolean per edge at values[edge.index()]; the array must be at least as long as the
   * edge count, and renumbering after an edge removal changes which slot an edge reads.
   */
  public static EdgeMap edgeMap(final boolean[] values) {
    return new EdgeMap() {
      public Object get(Object key) { return Boolean.valueOf(getBoolean(key)); }
      public int getInt(Object key) { return getBoolean(key) ? 1 : 0; }
      public boolean getBoolean(Object key) { return values[((Edge) key).index()]; }
      public double getDouble(Object key) { return getInt(key); }
      // Only Boolean.TRUE stores true; the numeric setters store value != 0, so 0.5 becomes true,
      // and getInt/getDouble read back 1 or 0.
      public void set(Object key, Object value) { setBoolean(key, Boolean.TRUE.equals(value)); }
      public void setInt(Object key, int value) { setBoolean(key, value != 0); }
      public void setBoolean(Object key, boolean value) { values[((Edge) key).index()] = value; }
      public void setDouble(Object key, double value) { setBoolean(key, value != 0); }
    };
  }
}
