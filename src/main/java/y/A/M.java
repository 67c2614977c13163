/*
 * Read access to values stored for graph elements or other keys.
 */
package y.A;

public interface M {
  Object Ą(Object key);
  int ā(Object key);
  boolean Ă(Object key);
  double ă(Object key);
}
