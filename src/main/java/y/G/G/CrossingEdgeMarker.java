/*
 * Flags, between each pair of neighbouring layers, every edge not joining two dummy nodes that
 * crosses at least one edge joining two dummy nodes. Crossings are judged only from the node
 * positions in pos, which is indexed by node index; flags already set in crossingFlags are never
 * cleared.
 */
package y.G.G;

/** Marks edges between consecutive layers that cross an edge joining two dummy nodes. */
final class CrossingEdgeMarker
{
  private CrossingEdgeMarker() {}

  static void markCrossingEdges(y.A.NodeList[] layers, y.A.EdgeMap crossingFlags, y.A.DataProvider dummies, int[] pos)
  {
    // Without a dummy map there are no dummy edges to cross, so no edge is flagged.
    if (dummies == null) return;
    for (int i = 0; i + 1 < layers.length; i++) {
      java.util.Set<Object> nextLayer = new java.util.HashSet<Object>(layers[i + 1]);
      java.util.List<y.A.Edge> dummyEdges = new java.util.ArrayList<>(), otherEdges = new java.util.ArrayList<>();
      for (Object o : layers[i]) {
        y.A.Node u = (y.A.Node) o;
        for (y.A.EdgeCursor ec = u.edges(); ec.isValid(); ec.next()) {
          y.A.Edge e = ec.edge();
          if (!nextLayer.contains(e.opposite(u))) continue;
          (dummies.getBoolean(e.source()) && dummies.getBoolean(e.target()) ? dummyEdges : otherEdges).add(e);
        }
      }
      for (y.A.Edge e : otherEdges) {
        int sourcePos = pos[e.source().index()], targetPos = pos[e.target().index()];
        for (y.A.Edge dummyEdge : dummyEdges) {
          // The product is negative only when the two edges' ends lie in opposite order in the two
          // layers: source positions 1 and 3 with target positions 4 and 2 give (1-3)*(4-2) = -4.
          // A shared position gives zero and counts as no crossing; the product is formed in long.
          if ((long) (sourcePos - pos[dummyEdge.source().index()]) * (targetPos - pos[dummyEdge.target().index()]) < 0) {
            crossingFlags.setBoolean(e, true);
            // One crossing is enough for the flag, so the remaining dummy edges are skipped.
            break;
          }
        }
      }
    }
  }
}
