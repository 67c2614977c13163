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
  A_2 ctx = new A_2(g);
  Node a = g.createNode(), b = g.createNode(), c = g.createNode(), d = g.createNode(), x = g.createNode();

  EdgeRouterTest() {
    Edge ab = g.createEdge(a, b), bc = g.createEdge(b, c), cd = g.createEdge(c, d), da = g.createEdge(d, a), ac = g.createEdge(a, c), bx = g.createEdge(b, x);
    rot(a, ab, ac, ctx.Đ(da));
    rot(b, bc, bx, ctx.Đ(ab));
    rot(x, ctx.Đ(bx));
    rot(c, cd, ctx.Đ(ac), ctx.Đ(bc));
    rot(d, da, ctx.Đ(cd));
  }

  void rot(Node n, Edge... ds) { for (Edge x : ds) ctx.ă(n).add(x); }

  @Test
  void routeCrossesDiagonalOnce() {
    Edge xd = g.createEdge(x, d);
    new EdgeRouter(ctx).route(new y.A.EdgeList(xd));
    y.A.EdgeList pieces = ctx.Ĕ(xd);
    assertEquals(2, pieces.size());
    Node mid = pieces.firstEdge().target();
    assertTrue(ctx.ą(mid));
    assertEquals(4, ctx.ă(mid).size());
    assertEquals(d, pieces.last().target());
    assertEquals(1, ctx.Č(xd));
  }

  @Test
  void rerouteAndCanRoute() {
    Edge xd = g.createEdge(x, d);
    EdgeRouter.reroute(ctx, xd);
    assertEquals(2, ctx.Ĕ(xd).size());
    assertTrue(EdgeRouter.canRoute(ctx, xd));
    Node z = g.createNode();
    Edge bz = g.createEdge(b, z);
    ctx.ĕ(bz);
    assertFalse(EdgeRouter.canRoute(ctx, bz));
  }

  @Test
  void normalizeRewiresHiddenEndToRepresentativeAndTrimsChain() {
    Node inner = g.createNode();
    y.G.B.A.A.B_2 box = ctx.Ă().ā(a);
    ctx.Ă().ā(box, inner).Ą(false);
    Edge old = g.createEdge(inner, c);
    Edge x = g.createEdge(inner, a), y = g.createEdge(a, b), z = g.createEdge(b, c);
    y.A.EdgeList chain = new y.A.EdgeList();
    chain.add(x); chain.add(y); chain.add(z);
    ctx.Ă(old, chain);
    EdgeNormalizer.normalize(ctx);
    assertNull(old.getGraph());
    Edge neu = ctx.ē(old).firstEdge();
    assertEquals(a, neu.source());
    assertEquals(c, neu.target());
    EdgeNormalizer.normalize(ctx, new y.A.EdgeList(neu));
    assertTrue(ctx.ĝ(x));
    assertFalse(ctx.ĝ(y) || ctx.ĝ(z));
  }
}
