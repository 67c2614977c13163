/*
 * Exercises the base graph structures: CellList's cell-level editing, Graph's edge order and dense
 * indices, cursors taken before the graph changes, and node and edge maps.
 */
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
    CellList list = new CellList();
    ListCell b = list.addLast("b");
    list.addFirst("a");
    ListCell d = list.addLast("d");
    // insertBefore and insertAfter place elements next to the given cell d, giving a b c d e.
    list.insertBefore("c", d);
    list.insertAfter("e", d);
    assertEquals(Arrays.asList("a", "b", "c", "d", "e"), new ArrayList<Object>(list));
    // removeCell returns the element the cell held.
    assertEquals("b", list.removeCell(b));
    assertTrue(list.remove("e"));
    assertFalse(list.remove("x"));
    assertEquals(Arrays.asList("a", "c", "d"), new ArrayList<Object>(list));
    assertEquals("a", list.removeFirst());
    assertEquals("c", list.first());
    assertEquals("d", list.last());
    assertEquals(2, list.size());
    // b's cell was already removed, so removing it again throws.
    assertThrows(IllegalArgumentException.class, () -> list.removeCell(b));
    list.clear();
    // On an empty list removeFirst throws, while first gives null.
    assertThrows(NoSuchElementException.class, list::removeFirst);
    assertNull(list.first());
  }

  @Test
  void edgeOrderAndDenseIndicesAfterRemoval() {
    Graph g = new Graph();
    Node u = g.createNode(), v = g.createNode(), w = g.createNode();
    Edge uv = g.createEdge(u, v), uw = g.createEdge(u, w), vw = g.createEdge(v, w);
    // Out-edges and in-edges both follow creation order: uw comes after uv at u, and vw comes
    // after uw at w.
    assertSame(uw, uv.nextOutEdge());
    assertNull(uw.nextOutEdge());
    assertSame(vw, uw.nextInEdge());
    g.removeEdge(uv);
    // Removing uv renumbers the remaining edges densely from 0, in their order.
    assertEquals(0, uw.index());
    assertEquals(1, vw.index());
    assertSame(uw, u.firstOutEdge());
    // Reversing uw to run from w to u leaves w with vw in and uw out, so degree 2.
    g.changeEdge(uw, w, u);
    assertEquals(2, w.degree());
    assertSame(uw, u.firstInEdge());
    // Removing v also removes vw, leaving one edge and moving w's index from 2 to 1.
    g.removeNode(v);
    assertEquals(1, w.index());
    assertEquals(1, g.edgeCount());
    g.clear();
    assertEquals(0, g.nodeCount());
    assertEquals(0, g.edgeCount());
  }

  @Test
  void cursorsWalkASnapshotOfAChangingGraph() {
    Graph g = new Graph();
    Node first = g.createNode();
    g.createNode();
    List<Node> seen = new ArrayList<Node>();
    // The cursor sees only the two nodes that existed when it was made, even though each step adds
    // one, so the graph ends with four.
    for (NodeCursor c = g.nodes(); c.isValid(); c.next()) {
      seen.add(c.node());
      g.createNode();
    }
    assertEquals(2, seen.size());
    assertEquals(4, g.nodeCount());
    NodeCursor c = new NodeList(g.nodes()).nodes();
    c.next();
    // toFirst resets the cursor after next moved it on.
    c.toFirst();
    assertSame(first, c.node());
    EdgeCursor ec = new EdgeList(g.createEdge(first, first)).edges();
    assertTrue(ec.isValid() && ec.edge().isSelfLoop());
    // A self-loop is counted once among its node's edges.
    assertEquals(1, first.edges().size());
  }

  @Test
  void mapsAndArrayBackedEdgeMap() {
    Graph g = new Graph();
    Node u = g.createNode(), v = g.createNode();
    Edge e = g.createEdge(u, v);
    NodeMap nodes = g.createNodeMap();
    nodes.setInt(u, 7);
    assertEquals(7, nodes.getInt(u));
    // An unset int entry reads as 0.
    assertEquals(0, nodes.getInt(v));
    // The map is backed by a one-slot array; e is the graph's only edge and has index 0.
    EdgeMap edges = y.D.ArrayMaps.edgeMap(new boolean[1]);
    assertFalse(edges.getBoolean(e));
    edges.setBoolean(e, true);
    assertTrue(edges.getBoolean(e));
  }
}
