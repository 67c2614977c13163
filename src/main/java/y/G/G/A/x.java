package y.G.G.A;

/** Layout data of a node: its same-layer edges and its group. */
final class x {
  final y.A.CellList sameLayerEdges = new y.A.CellList();
  D_2 group;

  /** Number of same-layer edges at the node. */
  int ā() { return sameLayerEdges.size(); }

  /** First cell of the same-layer edge list, null when there is none. */
  y.A.ListCell Ď() { return sameLayerEdges.ƅ(); }

  /** The node's group, or null. */
  D_2 Ċ() { return group; }
}
