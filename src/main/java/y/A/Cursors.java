/*
 * Cursors over a snapshot of nodes or edges, and the hash-backed node and edge map.
 */
package y.A;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the cursor and map classes that Graph, Node, EdgeList and NodeList hand out.
 */
final class Cursors {
  private Cursors() {
  }

  static class Nodes implements NodeCursor {
    /**
     * The cursor walks an array fixed when it is built, so later graph changes do not reach it; i
     * starts at 0, so a new cursor already stands on the first item.
     */
    private final Node[] items;
    private int i;

    Nodes(Node[] items) { this.items = items; }

    public void toFirst() { i = 0; }
    public boolean isValid() { return i >= 0 && i < items.length; }
    public void next() { i++; }
    /**
     * Calling node() on an invalid position throws ArrayIndexOutOfBoundsException; check isValid()
     * first.
     */
    public Node node() { return items[i]; }
    public int size() { return items.length; }
  }

  static class Edges implements EdgeCursor {
    private final Edge[] items;
    private int i;

    Edges(Edge[] items) { this.items = items; }

    public void toFirst() { i = 0; }
    public boolean isValid() { return i >= 0 && i < items.length; }
    public void next() { i++; }
    public Edge edge() { return items[i]; }
    public int size() { return items.length; }
  }

  /**
   * One instance serves as node map and edge map; Node and Edge keep Object's equals/hashCode, so
   * keys match by identity.
   */
  static class HashData implements NodeMap, EdgeMap {
    private final Map<Object, Object> values = new HashMap<Object, Object>();

    public Object get(Object key) { return values.get(key); }

    public int getInt(Object key) {
      Object v = values.get(key);
      // A missing key reads as 0, and as false in getBoolean; a stored non-Number makes the cast
      // throw ClassCastException.
      return v == null ? 0 : ((Number) v).intValue();
    }

    public boolean getBoolean(Object key) { return Boolean.TRUE.equals(values.get(key)); }

    public double getDouble(Object key) {
      Object v = values.get(key);
      return v == null ? 0 : ((Number) v).doubleValue();
    }

    public void set(Object key, Object value) { values.put(key, value); }
    /**
     * Values are boxed as Integer or Double; getInt on a stored double truncates via intValue, so
     * 2.7 reads as 2.
     */
    public void setInt(Object key, int value) { values.put(key, value); }
    public void setBoolean(Object key, boolean value) { values.put(key, value); }
    public void setDouble(Object key, double value) { values.put(key, value); }
  }
}
