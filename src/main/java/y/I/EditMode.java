/*
 * Mouse editing of a view GraphView: a click on empty space creates a node there, a click selects (Ctrl
 * toggles), dragging moves the selected nodes, Shift-dragging from one node to another creates an
 * edge, a double click edits the label and the wheel zooms.
 */
package y.I;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import javax.swing.JOptionPane;

import y.A.NodeCursor;
import y.A.Node;

/**
 * Registers itself with the view for press, motion and wheel events on construction; press, drag
 * and release share pressed, last and dragged.
 */
public class EditMode extends MouseAdapter {
  private final GraphView view;
  private final EditorGraph graph;
  private Node pressed;
  private Point2D last;
  private boolean dragged;

  public EditMode(GraphView view) {
    this.view = view;
    this.graph = view.getGraph();
    view.addMouseListener(this);
    view.addMouseMotionListener(this);
    view.addMouseWheelListener(this);
  }

  public void mousePressed(MouseEvent e) {
    last = view.toWorld(e.getX(), e.getY());
    dragged = false;
    pressed = graph.hit(last.getX(), last.getY());
    // A Shift press leaves the selection untouched and keeps pressed as the source of the edge
    // made on release.
    if (pressed == null || e.isShiftDown()) return;
    IA r = graph.getRealizer(pressed);
    if ((e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0) {
      r.setSelected(!r.isSelected());
    } else if (!r.isSelected()) {
      graph.unselectAll();
      r.setSelected(true);
    }
  }

  public void mouseDragged(MouseEvent e) {
    Point2D p = view.toWorld(e.getX(), e.getY());
    dragged = true;
    if (pressed == null || e.isShiftDown()) return;
    // The offset is measured in world units since the last event, so dragged nodes follow the
    // pointer at any zoom.
    double dx = p.getX() - last.getX(), dy = p.getY() - last.getY();
    for (NodeCursor c = graph.selectedNodes(); c.isValid(); c.next()) {
      Node n = c.node();
      graph.setCenter(n, graph.getCenterX(n) + dx, graph.getCenterY(n) + dy);
    }
    // last moves on only while nodes are being dragged.
    last = p;
  }

  public void mouseReleased(MouseEvent e) {
    Point2D p = view.toWorld(e.getX(), e.getY());
    if (pressed != null && e.isShiftDown()) {
      Node target = graph.hit(p.getX(), p.getY());
      // Releasing over empty space or over the start node creates no edge.
      if (target != null && target != pressed) graph.createEdge(pressed, target);
    } else if (pressed == null && !dragged) {
      graph.unselectAll();
      Node n = graph.createNode();
      graph.setCenter(n, p.getX(), p.getY());
    }
    graph.updateViews();
  }

  public void mouseClicked(MouseEvent e) {
    if (e.getClickCount() != 2) return;
    Point2D p = view.toWorld(e.getX(), e.getY());
    Node n = graph.hit(p.getX(), p.getY());
    if (n == null) return;
    IA r = graph.getRealizer(n);
    String text = JOptionPane.showInputDialog(view, "Label", r.getLabel().getText());
    if (text != null) r.setLabelText(text);
  }

  public void mouseWheelMoved(MouseWheelEvent e) {
    // Each wheel notch scales the zoom by 1.1: a rotation of -1 multiplies it by 1.1, and setZoom
    // clamps the result and keeps the point under the cursor fixed.
    view.setZoom(view.getZoom() * Math.pow(1.1, -e.getWheelRotation()), e.getX(), e.getY());
  }
}
