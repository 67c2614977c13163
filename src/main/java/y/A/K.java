/*
 * A map from nodes to values.
 */
package y.A;

public interface K extends M {
  void ā(Object key, Object value);
  void ā(Object key, int value);
  void ā(Object key, boolean value);
  void ā(Object key, double value);
}
