/*
 * The node infos of a graph; nodes without an info of their own belong to the root box.
 */
package y.G.B.A.A;

import java.util.HashMap;
import java.util.Map;
import y.A.Node;

public class NodeInfoTable {
  private final NodeInfo root = new NodeInfo(null, null);
  private final Map<Node, NodeInfo> infos = new HashMap<Node, NodeInfo>();

  /** The info of n, created under the root box when n has none. */
  public NodeInfo getInfo(Node n) {
    NodeInfo info = infos.get(n);
    if (info == null) {
      info = createInfo(root, n);
      root.addChild(info);
    }
    return info;
  }

  /** Creates and stores the info of n with the given parent box. */
  public NodeInfo createInfo(NodeInfo parent, Node n) {
    NodeInfo info = new NodeInfo(parent, n);
    infos.put(n, info);
    return info;
  }
}
