package y.A;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

class GraphBaseTest {

  @Test
  void listInsertRemoveAndOrder() {
    a list = new a();
    P b = list.ĕ("b");
    list.Ē("a");
    P d = list.ĕ("d");
    list.Ă("c", d);
    list.ā("e", d);
    assertEquals(Arrays.asList("a", "b", "c", "d", "e"), new ArrayList<Object>(list));
    assertEquals("b", list.ā(b));
    assertTrue(list.remove("e"));
    assertFalse(list.remove("x"));
    assertEquals(Arrays.asList("a", "c", "d"), new ArrayList<Object>(list));
    assertEquals("a", list.ƈ());
    assertEquals("c", list.Ƈ());
    assertEquals("d", list.Ɔ());
    assertEquals(2, list.size());
    assertThrows(IllegalArgumentException.class, () -> list.ā(b));
    list.clear();
    assertThrows(NoSuchElementException.class, list::ƈ);
    assertNull(list.Ƈ());
  }

  @Test
  void edgeOrderAndDenseIndicesAfterRemoval() {
    E_2 g = new E_2();
    W u = g.ć(), v = g.ć(), w = g.ć();
    J uv = g.ā(u, v), uw = g.ā(u, w), vw = g.ā(v, w);
    assertSame(uw, uv.nextOutEdge());
    assertNull(uw.nextOutEdge());
    assertSame(vw, uw.nextInEdge());
    g.Ĉ(uv);
    assertEquals(0, uw.index());
    assertEquals(1, vw.index());
    assertSame(uw, u.firstOutEdge());
    g.Ă(uw, w, u);
    assertEquals(2, w.degree());
    assertSame(uw, u.firstInEdge());
    g.ă(v);
    assertEquals(1, w.index());
    assertEquals(1, g.ė());
    g.Ą();
    assertEquals(0, g.Ĝ());
    assertEquals(0, g.ė());
  }

  @Test
  void cursorsWalkASnapshotOfAChangingGraph() {
    E_2 g = new E_2();
    W first = g.ć();
    g.ć();
    List<W> seen = new ArrayList<W>();
    for (F c = g.Ď(); c.ă(); c.Ă()) {
      seen.add(c.ĉ());
      g.ć();
    }
    assertEquals(2, seen.size());
    assertEquals(4, g.Ĝ());
    F c = new V(g.Ď()).ƍ();
    c.Ă();
    c.ą();
    assertSame(first, c.ĉ());
    Y ec = new A_2(g.ā(first, first)).Ɗ();
    assertTrue(ec.ă() && ec.ċ().isSelfLoop());
    assertEquals(1, first.edges().size());
  }

  @Test
  void mapsAndArrayBackedEdgeMap() {
    E_2 g = new E_2();
    W u = g.ć(), v = g.ć();
    J e = g.ā(u, v);
    K nodes = g.ē();
    nodes.ā(u, 7);
    assertEquals(7, nodes.ā(u));
    assertEquals(0, nodes.ā(v));
    L edges = y.D.e.ā(new boolean[1]);
    assertFalse(edges.Ă(e));
    edges.ā(e, true);
    assertTrue(edges.Ă(e));
  }
}
