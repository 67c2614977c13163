/*
 * A node of the box tree: each has a parent box and may be inactive (hidden inside a collapsed box).
 */
package y.G.B.A.A;

public class BoxTreeNode {
  BoxTreeNode parent;
  boolean active = true;

  public BoxTreeNode getParent() { return parent; }
  public boolean isActive() { return active; }
  public void setActive(boolean active) { this.active = active; }

  /** The nearest active box at or above n: the node that stands for n while n is hidden. */
  public static BoxTreeNode nearestActive(BoxTreeNode n) {
    while (n != null && !n.active) n = n.parent;
    return n;
  }
}
