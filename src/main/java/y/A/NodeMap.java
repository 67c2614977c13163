/*
 * A map from nodes to values.
 */
package y.A;

public interface NodeMap extends DataProvider {
  void set(Object key, Object value);
  void setInt(Object key, int value);
  void setBoolean(Object key, boolean value);
  void setDouble(Object key, double value);
}
