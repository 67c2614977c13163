/*
 * Cursor over nodes: ą() to the first, ă() tells whether it stands on one, Ă() moves on, ĉ() gives it.
 */
package y.A;

public interface NodeCursor {
  void toFirst();
  boolean isValid();
  void next();
  Node node();
  int size();
}
