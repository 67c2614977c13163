/*
 * Info of one graph node: its node, its parent box and its child infos.
 */
package y.G.B.A.A;

import java.util.ArrayList;
import java.util.List;
import y.A.Node;

public class NodeInfo extends BoxTreeNode {
  final Node node;
  final List<NodeInfo> children = new ArrayList<NodeInfo>();

  NodeInfo(BoxTreeNode parent, Node node) {
    this.parent = parent;
    this.node = node;
  }

  public Node getNode() { return node; }

  /** Adds child to the children of this box. */
  public void addChild(NodeInfo child) {
    if (!children.contains(child)) children.add(child);
  }
}
