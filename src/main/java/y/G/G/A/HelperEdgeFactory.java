package y.G.G.A;

/**
 * Creates the helper edges that stand for a same-layer edge e. The two pieces link the helper
 * node to both ends of e, and the routing sets their direction: for e routed above its layer
 * both run out of the helper node, for e routed below both run into it. createHelperEdge
 * makes one edge from s to t; the flags tell whether the new edge's source and target are
 * real layer nodes. The created edges are kept in the order made.
 */
final class HelperEdgeFactory {
  final java.util.List<y.A.Edge> created = new java.util.ArrayList<>();

  y.A.Edge createHelperEdge(y.A.Node s, y.A.Node t, y.A.Edge e, boolean sourceReal, boolean targetReal) {
    return make(s, t, sourceReal, targetReal);
  }

  private y.A.Edge make(y.A.Node s, y.A.Node t, boolean sourceReal, boolean targetReal) {
    if (sourceReal == targetReal) throw new IllegalArgumentException("one end must be the helper node");
    y.A.Edge f = s.getGraph().createEdge(s, t);
    created.add(f);
    return f;
  }
}
