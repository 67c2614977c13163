package y.G.G.A;

/** Layout data of a node: its same-layer edges and its group. */
final class NodeLayoutData {
  final y.A.CellList sameLayerEdges = new y.A.CellList();
  NodeGroup group;

  /** Number of same-layer edges at the node. */
  int getSameLayerEdgeCount() { return sameLayerEdges.size(); }

  /** First cell of the same-layer edge list, null when there is none. */
  y.A.ListCell firstSameLayerEdgeCell() { return sameLayerEdges.firstCell(); }

  /** The node's group, or null. */
  NodeGroup getGroup() { return group; }
}
