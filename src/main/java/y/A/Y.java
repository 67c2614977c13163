/*
 * Cursor over edges: ą() to the first, ă() tells whether it stands on one, Ă() moves on, ċ() gives it.
 */
package y.A;

public interface Y {
  void ą();
  boolean ă();
  void Ă();
  J ċ();
  int size();
}
