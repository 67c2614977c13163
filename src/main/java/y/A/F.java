/*
 * Cursor over nodes: ą() to the first, ă() tells whether it stands on one, Ă() moves on, ĉ() gives it.
 */
package y.A;

public interface F {
  void ą();
  boolean ă();
  void Ă();
  W ĉ();
  int size();
}
