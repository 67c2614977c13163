/*
 * A map from edges to values.
 */
package y.A;

public interface L extends M {
  void ā(Object key, Object value);
  void ā(Object key, int value);
  void ā(Object key, boolean value);
  void ā(Object key, double value);
}
