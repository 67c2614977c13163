/*
 * Cursor over edges: ą() to the first, ă() tells whether it stands on one, Ă() moves on, ċ() gives it.
 */
package y.A;

public interface EdgeCursor {
  void toFirst();
  boolean isValid();
  void next();
  Edge edge();
  int size();
}
