package y.I;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

import y.A.F;
import y.A.J;
import y.A.W;

class EditorGraphTest {
  @Test
  void graphModelCreatesMovesSelectsAndCounts() {
    aA g = new aA();
    W a = g.ć(), b = g.ć(), c = g.ć();
    J ab = g.ā(a, b);
    g.ā(b, c);
    assertEquals(3, g.Ĝ());
    assertEquals(2, g.ė());

    g.Ą(a, 0, 0);
    g.Ą(b, 100, 0);
    g.ā(b, 40, 20);
    assertEquals(40, g.Đ(b));
    assertEquals(100, g.Ć(b));
    assertEquals(80, g.ğ(b).getX());

    double[] p = g.edgePath(ab);
    assertEquals(15, p[0], 0.02);
    assertEquals(80, p[2], 0.02);
    g.Ą(b, 0, 100);
    p = g.edgePath(ab);
    assertEquals(15, p[1], 0.02);
    assertEquals(90, p[3], 0.02);

    g.ğ(a).setSelected(true);
    g.ğ(c).setSelected(true);
    F sel = g.Œ();
    assertEquals(2, sel.size());
    g.unselectAll();
    assertEquals(0, g.Œ().size());

    g.ă(b);
    assertEquals(2, g.Ĝ());
    assertEquals(0, g.ė());
    g.Ą();
    assertEquals(0, g.Ĝ());
  }

  @Test
  void newNodesCopyTheDefaultRealizer() {
    aA g = new aA();
    IA proto = new IA();
    proto.setSize(50, 10);
    proto.setLabelText("x");
    g.ā(proto);
    IA r = g.ğ(g.ć());
    assertNotSame(proto, r);
    assertEquals(50, r.getWidth());
    assertEquals("x", r.getLabel().getText());
  }

  @Test
  void intersectionFollowsTheContainsTestOfAGenericRealizer() {
    OA circle = new OA(null, (cxt, x, y) -> Math.hypot(x - cxt.getCenterX(), y - cxt.getCenterY()) <= 10);
    circle.setCenter(0, 0);
    Point2D out = new Point2D.Double();
    assertTrue(circle.findIntersection(0, 0, 30, 30, out));
    assertEquals(10, out.distance(0, 0), 0.02);
    assertFalse(circle.findIntersection(30, 30, 0, 0, out));
    assertFalse(circle.contains(14, 0));
  }

  @Test
  void labelWithSidesSouthPlacementSitsBelowTheNode() {
    IA r = new IA();
    r.setLabelText("one\ntwo");
    double oneLine = r.getLabel().getHeight() / 2;
    assertTrue(oneLine > 0);
    assertEquals(r.getCenterY() - oneLine, r.getLabel().getBox().Ą(), 1e-9);
    r.getLabel().setModel(UB.SIDES);
    r.getLabel().setPosition(UB.SOUTH);
    assertTrue(r.getLabel().getBox().Ą() > r.getY() + r.getHeight());
  }

  @Test
  void mouseClickCreatesNodeAndDragMovesIt() {
    aA g = new aA();
    S view = new S(g);
    view.setSize(400, 300);
    view.setZoom(2, 0, 0);
    EditMode mode = new EditMode(view);
    mode.mousePressed(event(MouseEvent.MOUSE_PRESSED, 100, 60, 0));
    mode.mouseReleased(event(MouseEvent.MOUSE_RELEASED, 100, 60, 0));
    assertEquals(1, g.Ĝ());
    W n = g.ď()[0];
    assertEquals(50, g.Ć(n), 1e-9);
    assertEquals(30, g.Ď(n), 1e-9);

    mode.mousePressed(event(MouseEvent.MOUSE_PRESSED, 100, 60, 0));
    mode.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, 120, 80, 0));
    mode.mouseReleased(event(MouseEvent.MOUSE_RELEASED, 120, 80, 0));
    assertEquals(1, g.Ĝ());
    assertTrue(g.ğ(n).isSelected());
    assertEquals(60, g.Ć(n), 1e-9);

    W m = g.ć();
    g.Ą(m, 200, 30);
    mode.mousePressed(event(MouseEvent.MOUSE_PRESSED, 120, 80, InputEvent.SHIFT_DOWN_MASK));
    mode.mouseReleased(event(MouseEvent.MOUSE_RELEASED, 400, 60, InputEvent.SHIFT_DOWN_MASK));
    assertEquals(1, g.ė());
    assertSame(m, g.Đ()[0].target());
  }

  private MouseEvent event(int id, int x, int y, int mods) {
    return new MouseEvent(new javax.swing.JPanel(), id, 0, mods, x, y, 1, false);
  }
}
