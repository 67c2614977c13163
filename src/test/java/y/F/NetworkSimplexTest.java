/*
 * Checks NetworkSimplex.solve, which assigns integer positions so that each edge spans at least
 * its minimum length while keeping the weighted sum of spans low. It is compared against a
 * brute-force search, run with a tree hint and start positions, and run on a cycle.
 */
package y.F;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import y.A.Graph;
import y.A.Edge;
import y.A.NodeMap;
import y.A.EdgeMap;
import y.A.Node;

class NetworkSimplexTest
{
  /**
   * Sums weight times span over all edges, with p indexed by node index; any edge shorter than its
   * minimum length makes the layout infeasible and returns Long.MAX_VALUE.
   */
  private static long cost(Graph g, int[] p, EdgeMap w, EdgeMap len)
  {
    long c = 0;
    for (Edge e : g.getEdgeArray()) {
      int d = p[e.target().index()] - p[e.source().index()];
      if (d < len.getInt(e)) return Long.MAX_VALUE;
      c += (long) d * w.getInt(e);
    }
    return c;
  }

  @Test
  void reachesBruteForceOptimum()
  {
    Graph g = new Graph();
    Node[] v = new Node[4];
    for (int i = 0; i < 4; i++) v[i] = g.createNode();
    // Each row is source, target, minimum length, weight.
    int[][] spec = { { 0, 1, 2, 1 }, { 1, 3, 1, 5 }, { 0, 2, 1, 2 }, { 2, 3, 3, 1 }, { 0, 3, 1, 1 } };
    EdgeMap w = g.createEdgeMap(), len = g.createEdgeMap();
    for (int[] s : spec) {
      Edge e = g.createEdge(v[s[0]], v[s[1]]);
      len.setInt(e, s[2]);
      w.setInt(e, s[3]);
    }
    NodeMap pos = g.createNodeMap();
    NetworkSimplex.solve(g, pos, w, len, Long.MAX_VALUE);
    int[] p = new int[4];
    for (int i = 0; i < 4; i++) p[i] = pos.getInt(v[i]);
    long best = Long.MAX_VALUE;
    int[] q = new int[4];
    // With v0 held at 0, positions of v1 to v3 range over 0 to 8, the sum of all minimum lengths.
    for (q[1] = 0; q[1] <= 8; q[1]++)
      for (q[2] = 0; q[2] <= 8; q[2]++)
        for (q[3] = 0; q[3] <= 8; q[3]++) best = Math.min(best, cost(g, q, w, len));
    assertEquals(best, cost(g, p, w, len));
    // The solver's result also has to put v0 at 0.
    assertEquals(0, p[0]);
  }

  @Test
  void treeHintAndGivenStartGiveSameOptimum()
  {
    Graph g = new Graph();
    Node a = g.createNode(), b = g.createNode(), m = g.createNode();
    EdgeMap w = g.createEdgeMap(), len = g.createEdgeMap(), hint = g.createEdgeMap();
    Edge ea = g.createEdge(m, a), eb = g.createEdge(m, b), ab = g.createEdge(a, b);
    // Unset entries read as 0: m to a has length 0 and a to b has weight 0. The optimum puts a at
    // m and b exactly 40 past a, for a cost of 5 times 40 = 200.
    w.setInt(ea, 5); w.setInt(eb, 5); len.setInt(ab, 40); len.setInt(eb, 10);
    hint.setBoolean(ab, true);
    NodeMap pos = g.createNodeMap();
    pos.setInt(a, 0); pos.setInt(b, 100); pos.setInt(m, -20);
    // The hint marks ab, and pos holds feasible but costlier starting positions: b - a = 100 and a
    // - m = 20.
    NetworkSimplex.solve(g, pos, w, len, hint, null, true, Long.MAX_VALUE);
    assertEquals(40, pos.getInt(b) - pos.getInt(a));
    assertEquals(pos.getInt(m), pos.getInt(a));
  }

  @Test
  void cycleIsRejected()
  {
    Graph g = new Graph();
    Node a = g.createNode(), b = g.createNode();
    EdgeMap w = g.createEdgeMap(), len = g.createEdgeMap();
    Edge e1 = g.createEdge(a, b), e2 = g.createEdge(b, a);
    // Two edges that each need their target at least one past their source cannot both hold, so
    // solve throws.
    len.setInt(e1, 1); len.setInt(e2, 1);
    assertThrows(IllegalArgumentException.class, () -> NetworkSimplex.solve(g, g.createNodeMap(), w, len, Long.MAX_VALUE));
  }
}
