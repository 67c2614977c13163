/*
 * Checks SimplexNodeDrawer's horizontal placement of given layers: minimum gaps between
 * neighbours, straight edges, edges between dummy-marked nodes kept vertical, temporary edges
 * removed and nodes of another graph rejected.
 */
package y.G.G;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import y.A.NodeList;
import y.A.Node;
import y.G.LayoutGraph;

class SimplexNodeDrawerTest
{
  /**
   * Every node starts at x 500 with height 20, so the drawer must spread each layer itself.
   */
  private static Node node(LayoutGraph g, NodeList layer, double w, double y)
  {
    Node v = g.createNode();
    g.setSize(v, w, 20);
    g.setCenter(v, 500, y);
    layer.add(v);
    return v;
  }

  @Test
  void placesLayersWithoutOverlapAndStraightensEdges()
  {
    LayoutGraph g = new LayoutGraph();
    NodeList top = new NodeList(), bottom = new NodeList();
    Node a = node(g, top, 30, 0), b = node(g, top, 50, 0);
    Node c = node(g, bottom, 30, 80), d = node(g, bottom, 30, 80), e = node(g, bottom, 30, 80);
    g.createEdge(a, c); g.createEdge(b, d); g.createEdge(b, e);
    int edges = g.edgeCount();
    new SimplexNodeDrawer().placeNodes(g, new NodeList[] { top, bottom }, null, null);
    // Centres must be at least half of both widths plus a gap of 10 apart: 10 + (30 + 50) / 2 =
    // 50.
    assertTrue(g.getCenterX(b) - g.getCenterX(a) >= 10 + (30 + 50) / 2.0 - 1e-9);
    // Two 30-wide neighbours need 10 + 30 = 40.
    assertTrue(g.getCenterX(d) - g.getCenterX(c) >= 40 - 1e-9);
    assertTrue(g.getCenterX(e) - g.getCenterX(d) >= 40 - 1e-9);
    // a's single edge to c ends up vertical.
    assertEquals(g.getCenterX(a), g.getCenterX(c), 1e-9);
    // Vertical positions are left as given.
    assertEquals(80, g.getCenterY(c), 1e-9);
    assertEquals(edges, g.edgeCount(), "temporary edges are removed");
  }

  @Test
  void edgeBetweenDummiesStaysStraightAgainstCrossingEdge()
  {
    LayoutGraph g = new LayoutGraph();
    NodeList l0 = new NodeList(), l1 = new NodeList();
    Node a = node(g, l0, 1, 0), b = node(g, l0, 30, 0);
    Node c = node(g, l1, 30, 50), d = node(g, l1, 1, 50);
    g.createEdge(a, d); g.createEdge(b, c);
    // a and d are marked true in the map below. a sits left of b while d sits right of c, so the
    // edge a to d crosses b to c.
    java.util.Set<Node> dummies = java.util.Set.of(a, d);
    y.A.NodeMap marker = g.createNodeMap();
    for (Node v : dummies) marker.setBoolean(v, true);
    new SimplexNodeDrawer().placeNodes(g, new NodeList[] { l0, l1 }, marker, null);
    // The edge between the two marked nodes stays vertical.
    assertEquals(g.getCenterX(a), g.getCenterX(d), 1e-9);
    // a, 1 wide, and b, 30 wide, still keep 10 + 15.5 apart.
    assertTrue(g.getCenterX(b) - g.getCenterX(a) >= 10 + 15.5 - 1e-9);
  }

  @Test
  void nodeOfAnotherGraphIsRejected()
  {
    LayoutGraph g = new LayoutGraph(), other = new LayoutGraph();
    NodeList layer = new NodeList(other.createNode());
    // The layer's node belongs to other, not to g.
    assertThrows(IllegalArgumentException.class, () -> new SimplexNodeDrawer().placeNodes(g, new NodeList[] { layer }, null, null));
  }
}
