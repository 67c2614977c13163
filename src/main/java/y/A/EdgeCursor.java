/*
 * Cursor over edges: toFirst() to the first, isValid() tells whether it stands on one, next() moves on, edge() gives it.
 */
package y.A;

public interface EdgeCursor {
  void toFirst();
  boolean isValid();
  void next();
  Edge edge();
  int size();
}
