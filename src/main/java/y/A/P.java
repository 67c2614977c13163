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
  public void ā(Object content) { this.content = content; }
  public P Ă() { return next; }
  public P ă() { return prev; }
}
