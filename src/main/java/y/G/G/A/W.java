package y.G.G.A;

import java.util.HashMap;
import java.util.Map;

/** Layout data of a layered graph: node data x and edge data HA, created on first access. */
final class W {
  private final Map<y.A.Node, x> nodes = new HashMap<>();
  private final Map<y.A.Edge, HA> edges = new HashMap<>();

  x ā(y.A.Node n) { return nodes.computeIfAbsent(n, k -> new x()); }

  HA ā(y.A.Edge e) { return edges.computeIfAbsent(e, k -> new HA()); }

  /** Declares e, whose ends lie in one layer, a same-layer edge routed above or below that layer. */
  void ā(y.A.Edge e, boolean above) {
    ā(e).above = above;
    ā(e.source()).sameLayerEdges.add(e);
    ā(e.target()).sameLayerEdges.add(e);
  }

  /** Puts n into group g. */
  void ā(y.A.Node n, D_2 g) { ā(n).group = g; }
}
