/*
 * Tests EdgeRouter, which splits a new edge into pieces through crossing nodes of an embedded
 * graph held in a RoutingContext, and EdgeNormalizer, which rewires edges whose ends are hidden.
 * The constructor fixes each node's rotation before any test routes: outgoing edges are listed
 * directly and incoming ones through their twins from getOrCreateTwin. JUnit builds a fresh
 * instance for each test, so every test starts from this graph.
 */
package y.G.B.A.B;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import y.A.Graph;
import y.A.Edge;
import y.A.Node;

class EdgeRouterTest {
  // square a b c d (counter-clockwise) with diagonal a-c and x hanging from b inside triangle a b c;
  // x-d must leave that triangle, crossing one edge
  Graph g = new Graph();
  RoutingContext ctx = new RoutingContext(g);
  Node a = g.createNode(), b = g.createNode(), c = g.createNode(), d = g.createNode(), x = g.createNode();

  EdgeRouterTest() {
    Edge ab = g.createEdge(a, b), bc = g.createEdge(b, c), cd = g.createEdge(c, d), da = g.createEdge(d, a), ac = g.createEdge(a, c), bx = g.createEdge(b, x);
    rot(a, ab, ac, ctx.getOrCreateTwin(da));
    rot(b, bc, bx, ctx.getOrCreateTwin(ab));
    rot(x, ctx.getOrCreateTwin(bx));
    rot(c, cd, ctx.getOrCreateTwin(ac), ctx.getOrCreateTwin(bc));
    rot(d, da, ctx.getOrCreateTwin(cd));
  }

  /**
   * Appends the edges to n's rotation in the given order.
   */
  void rot(Node n, Edge... ds) { for (Edge x : ds) ctx.getRotation(n).add(x); }

  @Test
  void routeCrossesDiagonalOnce() {
    Edge xd = g.createEdge(x, d);
    new EdgeRouter(ctx).route(new y.A.EdgeList(xd));
    y.A.EdgeList pieces = ctx.getPieces(xd);
    // x to d crosses the diagonal once, so it is split into two pieces that meet at a new crossing
    // node whose rotation has four entries.
    assertEquals(2, pieces.size());
    Node mid = pieces.firstEdge().target();
    assertTrue(ctx.isCrossingNode(mid));
    assertEquals(4, ctx.getRotation(mid).size());
    // The last piece still ends at d.
    assertEquals(d, pieces.last().target());
    assertEquals(1, ctx.getCrossingCount(xd));
  }

  @Test
  void rerouteAndCanRoute() {
    Edge xd = g.createEdge(x, d);
    // reroute gives the same two-piece result as route.
    EdgeRouter.reroute(ctx, xd);
    assertEquals(2, ctx.getPieces(xd).size());
    assertTrue(EdgeRouter.canRoute(ctx, xd));
    Node z = g.createNode();
    Edge bz = g.createEdge(b, z);
    ctx.registerSinglePiece(bz);
    // An edge registered as a single piece is reported as not routable.
    assertFalse(EdgeRouter.canRoute(ctx, bz));
  }

  @Test
  void normalizeRewiresHiddenEndToRepresentativeAndTrimsChain() {
    Node inner = g.createNode();
    y.G.B.A.A.NodeInfo box = ctx.getNodeInfos().getInfo(a);
    // inner gets an info under a's info and is made inactive, so it counts as hidden inside a.
    ctx.getNodeInfos().createInfo(box, inner).setActive(false);
    Edge old = g.createEdge(inner, c);
    Edge x = g.createEdge(inner, a), y = g.createEdge(a, b), z = g.createEdge(b, c);
    y.A.EdgeList chain = new y.A.EdgeList();
    chain.add(x); chain.add(y); chain.add(z);
    // old, which runs from inner to c, is recorded as the chain inner to a, a to b, b to c.
    ctx.setPieces(old, chain);
    EdgeNormalizer.normalize(ctx);
    // Normalizing removes old from the graph and gives it one replacement, from a, inner's visible
    // representative, to c.
    assertNull(old.getGraph());
    Edge neu = ctx.getReplacements(old).firstEdge();
    assertEquals(a, neu.source());
    assertEquals(c, neu.target());
    EdgeNormalizer.normalize(ctx, new y.A.EdgeList(neu));
    // Normalizing the replacement hides only the chain piece that starts at the hidden node.
    assertTrue(ctx.isHidden(x));
    assertFalse(ctx.isHidden(y) || ctx.isHidden(z));
  }
}
