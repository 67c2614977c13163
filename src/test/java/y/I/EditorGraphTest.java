/*
 * Covers EditorGraph's node and edge model with its realizers, realizer prototypes, a generic
 * contains test, node label placement, and EditMode turning mouse events on a zoomed GraphView
 * into node creation, moves and edges.
 */
package y.I;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

import y.A.NodeCursor;
import y.A.Edge;
import y.A.Node;

class EditorGraphTest {
  @Test
  void graphModelCreatesMovesSelectsAndCounts() {
    EditorGraph g = new EditorGraph();
    Node a = g.createNode(), b = g.createNode(), c = g.createNode();
    Edge ab = g.createEdge(a, b);
    g.createEdge(b, c);
    assertEquals(3, g.nodeCount());
    assertEquals(2, g.edgeCount());

    g.setCenter(a, 0, 0);
    g.setCenter(b, 100, 0);
    g.setSize(b, 40, 20);
    assertEquals(40, g.getWidth(b));
    assertEquals(100, g.getCenterX(b));
    // The realizer's x is its left side: 100 - 40 / 2 = 80.
    assertEquals(80, g.getRealizer(b).getX());

    // Path ends are clipped to the node borders, read here as start x, start y, end x, end y. a,
    // at its default size, is left at x 15, and b is reached at its left side, x 80.
    double[] p = g.edgePath(ab);
    assertEquals(15, p[0], 0.02);
    assertEquals(80, p[2], 0.02);
    g.setCenter(b, 0, 100);
    p = g.edgePath(ab);
    // With b straight below a, the path leaves a at y 15 and meets b's top at 100 - 20 / 2 = 90.
    assertEquals(15, p[1], 0.02);
    assertEquals(90, p[3], 0.02);

    // Selection is set on the realizers, and selectedNodes collects the nodes whose realizers are
    // selected.
    g.getRealizer(a).setSelected(true);
    g.getRealizer(c).setSelected(true);
    NodeCursor sel = g.selectedNodes();
    assertEquals(2, sel.size());
    g.unselectAll();
    assertEquals(0, g.selectedNodes().size());

    // Removing b also removes both of its edges.
    g.removeNode(b);
    assertEquals(2, g.nodeCount());
    assertEquals(0, g.edgeCount());
    g.clear();
    assertEquals(0, g.nodeCount());
  }

  @Test
  void newNodesCopyTheDefaultRealizer() {
    EditorGraph g = new EditorGraph();
    IA proto = new IA();
    proto.setSize(50, 10);
    proto.setLabelText("x");
    g.setDefaultRealizer(proto);
    IA r = g.getRealizer(g.createNode());
    // Each new node gets its own copy of the default realizer, with the prototype's size and
    // label.
    assertNotSame(proto, r);
    assertEquals(50, r.getWidth());
    assertEquals("x", r.getLabel().getText());
  }

  @Test
  void intersectionFollowsTheContainsTestOfAGenericRealizer() {
    // OA's hit test is the given predicate, here a disc of radius 10 around the realizer centre.
    OA circle = new OA(null, (realizer, x, y) -> Math.hypot(x - realizer.getCenterX(), y - realizer.getCenterY()) <= 10);
    circle.setCenter(0, 0);
    Point2D out = new Point2D.Double();
    // From the inside point (0, 0) out to (30, 30), the border point found lies 10 from the
    // centre.
    assertTrue(circle.findIntersection(0, 0, 30, 30, out));
    assertEquals(10, out.distance(0, 0), 0.02);
    // With the ends swapped, so that the segment starts outside, no intersection is reported.
    assertFalse(circle.findIntersection(30, 30, 0, 0, out));
    assertFalse(circle.contains(14, 0));
  }

  @Test
  void labelWithSidesSouthPlacementSitsBelowTheNode() {
    IA r = new IA();
    r.setLabelText("one\ntwo");
    // Takes half the two-line label's height; the default label is centred vertically on the node,
    // so its box starts that far above the centre.
    double oneLine = r.getLabel().getHeight() / 2;
    assertTrue(oneLine > 0);
    assertEquals(r.getCenterY() - oneLine, r.getLabel().getBox().getY(), 1e-9);
    r.getLabel().setModel(NodeLabel.SIDES);
    r.getLabel().setPosition(NodeLabel.SOUTH);
    // The SIDES model with SOUTH puts the box wholly below the node's bottom edge.
    assertTrue(r.getLabel().getBox().getY() > r.getY() + r.getHeight());
  }

  @Test
  void mouseClickCreatesNodeAndDragMovesIt() {
    EditorGraph g = new EditorGraph();
    GraphView view = new GraphView(g);
    view.setSize(400, 300);
    // After this zoom, view (100, 60) maps to world (50, 30), as the checks below show.
    view.setZoom(2, 0, 0);
    EditMode mode = new EditMode(view);
    // A click on empty space creates one node at the world point.
    mode.mousePressed(event(MouseEvent.MOUSE_PRESSED, 100, 60, 0));
    mode.mouseReleased(event(MouseEvent.MOUSE_RELEASED, 100, 60, 0));
    assertEquals(1, g.nodeCount());
    Node n = g.getNodeArray()[0];
    assertEquals(50, g.getCenterX(n), 1e-9);
    assertEquals(30, g.getCenterY(n), 1e-9);

    mode.mousePressed(event(MouseEvent.MOUSE_PRESSED, 100, 60, 0));
    // Pressing on the node selects it, and a 20-pixel drag moves it 10 world units, from x 50 to
    // 60.
    mode.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, 120, 80, 0));
    mode.mouseReleased(event(MouseEvent.MOUSE_RELEASED, 120, 80, 0));
    assertEquals(1, g.nodeCount());
    assertTrue(g.getRealizer(n).isSelected());
    assertEquals(60, g.getCenterX(n), 1e-9);

    Node m = g.createNode();
    g.setCenter(m, 200, 30);
    // A shift press on n, now at world (60, 40), and a release at view (400, 60), which is world
    // (200, 30) where m sits, draw one edge from n to m.
    mode.mousePressed(event(MouseEvent.MOUSE_PRESSED, 120, 80, InputEvent.SHIFT_DOWN_MASK));
    mode.mouseReleased(event(MouseEvent.MOUSE_RELEASED, 400, 60, InputEvent.SHIFT_DOWN_MASK));
    assertEquals(1, g.edgeCount());
    assertSame(m, g.getEdgeArray()[0].target());
  }

  private MouseEvent event(int id, int x, int y, int mods) {
    // A throwaway JPanel serves as the event source, with click count 1 and no popup trigger.
    return new MouseEvent(new javax.swing.JPanel(), id, 0, mods, x, y, 1, false);
  }
}
