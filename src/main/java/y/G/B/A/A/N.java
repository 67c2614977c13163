/*
 * A node of the box tree: each has a parent box and may be inactive (hidden inside a collapsed box).
 */
package y.G.B.A.A;

public class N {
  N parent;
  boolean active = true;

  public N ă() { return parent; }
  public boolean Ą() { return active; }
  public void Ą(boolean active) { this.active = active; }

  /** The nearest active box at or above n: the node that stands for n while n is hidden. */
  public static N Ă(N n) {
    while (n != null && !n.active) n = n.parent;
    return n;
  }
}
