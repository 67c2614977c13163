/*
 * Cursor over nodes: toFirst() to the first, isValid() tells whether it stands on one, next() moves on, node() gives it.
 */
package y.A;

public interface NodeCursor {
  void toFirst();
  boolean isValid();
  void next();
  Node node();
  int size();
}
