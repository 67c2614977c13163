package y.G.B.A.B;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import y.A.E_2;
import y.A.J;
import y.A.W;

class EdgeRouterTest {
  // square a b c d (counter-clockwise) with diagonal a-c and x hanging from b inside triangle a b c;
  // x-d must leave that triangle, crossing one edge
  E_2 g = new E_2();
  A_2 ctx = new A_2(g);
  W a = g.ć(), b = g.ć(), c = g.ć(), d = g.ć(), x = g.ć();

  EdgeRouterTest() {
    J ab = g.ā(a, b), bc = g.ā(b, c), cd = g.ā(c, d), da = g.ā(d, a), ac = g.ā(a, c), bx = g.ā(b, x);
    rot(a, ab, ac, ctx.Đ(da));
    rot(b, bc, bx, ctx.Đ(ab));
    rot(x, ctx.Đ(bx));
    rot(c, cd, ctx.Đ(ac), ctx.Đ(bc));
    rot(d, da, ctx.Đ(cd));
  }

  void rot(W n, J... ds) { for (J x : ds) ctx.ă(n).add(x); }

  @Test
  void routeCrossesDiagonalOnce() {
    J xd = g.ā(x, d);
    new EdgeRouter(ctx).route(new y.A.A_2(xd));
    y.A.A_2 pieces = ctx.Ĕ(xd);
    assertEquals(2, pieces.size());
    W mid = pieces.Ƃ().target();
    assertTrue(ctx.ą(mid));
    assertEquals(4, ctx.ă(mid).size());
    assertEquals(d, pieces.ƀ().target());
    assertEquals(1, ctx.Č(xd));
  }

  @Test
  void rerouteAndCanRoute() {
    J xd = g.ā(x, d);
    EdgeRouter.reroute(ctx, xd);
    assertEquals(2, ctx.Ĕ(xd).size());
    assertTrue(EdgeRouter.canRoute(ctx, xd));
    W z = g.ć();
    J bz = g.ā(b, z);
    ctx.ĕ(bz);
    assertFalse(EdgeRouter.canRoute(ctx, bz));
  }

  @Test
  void normalizeRewiresHiddenEndToRepresentativeAndTrimsChain() {
    W inner = g.ć();
    y.G.B.A.A.B_2 box = ctx.Ă().ā(a);
    ctx.Ă().ā(box, inner).Ą(false);
    J old = g.ā(inner, c);
    J x = g.ā(inner, a), y = g.ā(a, b), z = g.ā(b, c);
    y.A.A_2 chain = new y.A.A_2();
    chain.add(x); chain.add(y); chain.add(z);
    ctx.Ă(old, chain);
    EdgeNormalizer.normalize(ctx);
    assertNull(old.getGraph());
    J neu = ctx.ē(old).Ƃ();
    assertEquals(a, neu.source());
    assertEquals(c, neu.target());
    EdgeNormalizer.normalize(ctx, new y.A.A_2(neu));
    assertTrue(ctx.ĝ(x));
    assertFalse(ctx.ĝ(y) || ctx.ĝ(z));
  }
}
