/*
 * Info of one graph node: its node, its parent box and its child infos.
 */
package y.G.B.A.A;

import java.util.ArrayList;
import java.util.List;
import y.A.Node;

public class B_2 extends N {
  final Node node;
  final List<B_2> children = new ArrayList<B_2>();

  B_2(N parent, Node node) {
    this.parent = parent;
    this.node = node;
  }

  public Node ċ() { return node; }

  /** Adds child to the children of this box. */
  public void ă(B_2 child) {
    if (!children.contains(child)) children.add(child);
  }
}
