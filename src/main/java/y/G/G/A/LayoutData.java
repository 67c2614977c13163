package y.G.G.A;

import java.util.HashMap;
import java.util.Map;

/** Layout data of a layered graph: node data NodeLayoutData and edge data EdgeLayoutData, created on first access. */
final class LayoutData {
  private final Map<y.A.Node, NodeLayoutData> nodes = new HashMap<>();
  private final Map<y.A.Edge, EdgeLayoutData> edges = new HashMap<>();

  NodeLayoutData getNodeData(y.A.Node n) { return nodes.computeIfAbsent(n, k -> new NodeLayoutData()); }

  EdgeLayoutData getEdgeData(y.A.Edge e) { return edges.computeIfAbsent(e, k -> new EdgeLayoutData()); }

  /** Declares e, whose ends lie in one layer, a same-layer edge routed above or below that layer. */
  void addSameLayerEdge(y.A.Edge e, boolean above) {
    getEdgeData(e).above = above;
    getNodeData(e.source()).sameLayerEdges.add(e);
    getNodeData(e.target()).sameLayerEdges.add(e);
  }

  /** Puts n into the given group. */
  void setGroup(y.A.Node n, NodeGroup group) { getNodeData(n).group = group; }
}
