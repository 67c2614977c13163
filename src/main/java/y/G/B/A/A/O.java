/*
 * The node infos of a graph; nodes without an info of their own belong to the root box.
 */
package y.G.B.A.A;

import java.util.HashMap;
import java.util.Map;
import y.A.Node;

public class O {
  private final B_2 root = new B_2(null, null);
  private final Map<Node, B_2> infos = new HashMap<Node, B_2>();

  /** The info of n, created under the root box when n has none. */
  public B_2 ā(Node n) {
    B_2 i = infos.get(n);
    if (i == null) {
      i = ā(root, n);
      root.ă(i);
    }
    return i;
  }

  /** Creates and stores the info of n with the given parent box. */
  public B_2 ā(B_2 parent, Node n) {
    B_2 i = new B_2(parent, n);
    infos.put(n, i);
    return i;
  }
}
