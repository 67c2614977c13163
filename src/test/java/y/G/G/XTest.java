package y.G.G;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import y.A.V;
import y.A.W;
import y.G.NA;

class XTest
{
  private static W node(NA g, V layer, double w, double y)
  {
    W v = g.ć();
    g.ā(v, w, 20);
    g.Ą(v, 500, y);
    layer.add(v);
    return v;
  }

  @Test
  void placesLayersWithoutOverlapAndStraightensEdges()
  {
    NA g = new NA();
    V top = new V(), bottom = new V();
    W a = node(g, top, 30, 0), b = node(g, top, 50, 0);
    W c = node(g, bottom, 30, 80), d = node(g, bottom, 30, 80), e = node(g, bottom, 30, 80);
    g.ā(a, c); g.ā(b, d); g.ā(b, e);
    int edges = g.ė();
    new X().ā(g, new V[] { top, bottom }, null, null);
    assertTrue(g.Ć(b) - g.Ć(a) >= 10 + (30 + 50) / 2.0 - 1e-9);
    assertTrue(g.Ć(d) - g.Ć(c) >= 40 - 1e-9);
    assertTrue(g.Ć(e) - g.Ć(d) >= 40 - 1e-9);
    assertEquals(g.Ć(a), g.Ć(c), 1e-9);
    assertEquals(80, g.Ď(c), 1e-9);
    assertEquals(edges, g.ė(), "temporary edges are removed");
  }

  @Test
  void edgeBetweenDummiesStaysStraightAgainstCrossingEdge()
  {
    NA g = new NA();
    V l0 = new V(), l1 = new V();
    W a = node(g, l0, 1, 0), b = node(g, l0, 30, 0);
    W c = node(g, l1, 30, 50), d = node(g, l1, 1, 50);
    g.ā(a, d); g.ā(b, c);
    java.util.Set<W> dummies = java.util.Set.of(a, d);
    y.A.K marker = g.ē();
    for (W v : dummies) marker.ā(v, true);
    new X().ā(g, new V[] { l0, l1 }, marker, null);
    assertEquals(g.Ć(a), g.Ć(d), 1e-9);
    assertTrue(g.Ć(b) - g.Ć(a) >= 10 + 15.5 - 1e-9);
  }

  @Test
  void nodeOfAnotherGraphIsRejected()
  {
    NA g = new NA(), other = new NA();
    V layer = new V(other.ć());
    assertThrows(IllegalArgumentException.class, () -> new X().ā(g, new V[] { layer }, null, null));
  }
}
