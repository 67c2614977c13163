/*
 * Cursors over a snapshot of nodes or edges, and the hash-backed node and edge map.
 */
package y.A;

import java.util.HashMap;
import java.util.Map;

final class Cursors {
  private Cursors() {
  }

  static class Nodes implements F {
    private final W[] items;
    private int i;

    Nodes(W[] items) { this.items = items; }

    public void ą() { i = 0; }
    public boolean ă() { return i >= 0 && i < items.length; }
    public void Ă() { i++; }
    public W ĉ() { return items[i]; }
    public int size() { return items.length; }
  }

  static class Edges implements Y {
    private final J[] items;
    private int i;

    Edges(J[] items) { this.items = items; }

    public void ą() { i = 0; }
    public boolean ă() { return i >= 0 && i < items.length; }
    public void Ă() { i++; }
    public J ċ() { return items[i]; }
    public int size() { return items.length; }
  }

  static class HashData implements K, L {
    private final Map<Object, Object> values = new HashMap<Object, Object>();

    public Object Ą(Object key) { return values.get(key); }

    public int ā(Object key) {
      Object v = values.get(key);
      return v == null ? 0 : ((Number) v).intValue();
    }

    public boolean Ă(Object key) { return Boolean.TRUE.equals(values.get(key)); }

    public double ă(Object key) {
      Object v = values.get(key);
      return v == null ? 0 : ((Number) v).doubleValue();
    }

    public void ā(Object key, Object value) { values.put(key, value); }
    public void ā(Object key, int value) { values.put(key, value); }
    public void ā(Object key, boolean value) { values.put(key, value); }
    public void ā(Object key, double value) { values.put(key, value); }
  }
}
