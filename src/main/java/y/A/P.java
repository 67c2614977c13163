/*
 * A cell of the doubly linked list a, holding one element.
 */
package y.A;

public class P {
  Object content;
  P next;
  P prev;
  a owner;

  P(Object content) { this.content = content; }

  public Object Ą() { return content; }
  public Object ā() { return content; }
  public void ā(Object content) { this.content = content; }
  /** The cell before this one; a cell unlinked by a.ā(P) keeps its last neighbours. */
  public P Ă() { return prev; }
  /** The cell after this one. */
  public P ă() { return next; }
}
