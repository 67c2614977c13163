/*
 * Read access to values stored for graph elements or other keys.
 */
package y.A;

public interface DataProvider {
  Object get(Object key);
  int getInt(Object key);
  boolean getBoolean(Object key);
  double getDouble(Object key);
}
