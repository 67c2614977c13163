/*
 * Node realizer: the box, visibility, selection and label of one node of an EditorGraph, and how the node
 * is painted and hit. Geometry changes mark the node's edges dirty (their clipped ends are
 * recomputed) and ask the graph's views to repaint.
 */
package y.I;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import y.A.Node;
import y.A.EdgeCursor;

public class IA {
  private static final Color FILL = new Color(255, 204, 102);
  private static final double HOT_SPOT = 5;

  private double x, y, width = 30, height = 30;
  private boolean visible = true;
  private boolean selected;
  private final NodeLabel label = new NodeLabel(this);
  EditorGraph graph;
  Node node;

  public IA() {
  }

  public IA(IA original) {
    x = original.x;
    y = original.y;
    width = original.width;
    height = original.height;
    visible = original.visible;
    label.copy(original.label);
  }

  public IA createCopy(IA original) {
    return new IA(original);
  }

  public double getX() { return x; }
  public double getY() { return y; }
  public double getWidth() { return width; }
  public double getHeight() { return height; }
  public double getCenterX() { return x + width / 2; }
  public double getCenterY() { return y + height / 2; }

  public void setLocation(double x, double y) {
    this.x = x;
    this.y = y;
    changed();
  }

  public void setCenter(double cx, double cy) {
    setLocation(cx - width / 2, cy - height / 2);
  }

  public void setSize(double width, double height) {
    this.width = width;
    this.height = height;
    changed();
  }

  private void changed() {
    setEdgesDirty();
    repaint();
  }

  public NodeLabel getLabel() { return label; }
  public void setLabelText(String text) { label.setText(text); repaint(); }
  public boolean isSelected() { return selected; }
  public void setSelected(boolean selected) { this.selected = selected; repaint(); }
  public boolean isVisible() { return visible; }
  public void setVisible(boolean visible) { this.visible = visible; repaint(); }

  /** Asks the views of the owning graph to repaint. */
  public void repaint() {
    if (graph != null) graph.updateViews();
  }

  /** Drops the cached clipped ends of the node's edges. */
  public void setEdgesDirty() {
    if (graph != null && node != null && node.getGraph() == graph) graph.setEdgesDirty(node);
  }

  public boolean contains(double px, double py) {
    return px >= x && px <= x + width && py >= y && py <= y + height;
  }

  /**
   * When the source point is inside and the target outside, stores in result the point of the
   * segment where it leaves the node (by bisection on contains) and returns true.
   */
  public boolean findIntersection(double srcX, double srcY, double tgtX, double tgtY, Point2D result) {
    if (!contains(srcX, srcY) || contains(tgtX, tgtY)) return false;
    double in = 0, out = 1;
    while ((out - in) * Math.hypot(tgtX - srcX, tgtY - srcY) > 0.01) {
      double mid = (in + out) / 2;
      if (contains(srcX + mid * (tgtX - srcX), srcY + mid * (tgtY - srcY))) in = mid; else out = mid;
    }
    result.setLocation(srcX + in * (tgtX - srcX), srcY + in * (tgtY - srcY));
    return true;
  }

  public void paint(Graphics2D gfx) {
    if (visible) paintNode(gfx);
  }

  public void paintNode(Graphics2D gfx) {
    Rectangle2D box = new Rectangle2D.Double(x, y, width, height);
    gfx.setColor(FILL);
    gfx.fill(box);
    gfx.setColor(Color.BLACK);
    gfx.setStroke(new BasicStroke(selected ? 2f : 1f));
    gfx.draw(box);
    if (selected && PaintHints.paintsForView(gfx)) paintHotSpots(gfx);
    if (!PaintHints.VALUE_PORTS_OFF.equals(gfx.getRenderingHint(PaintHints.KEY_PORTS))) paintPorts(gfx);
    if (!PaintHints.VALUE_LABELS_OFF.equals(gfx.getRenderingHint(PaintHints.KEY_LABELS))) paintText(gfx);
  }

  /** Small handles at the corners and side midpoints of a selected node. */
  public void paintHotSpots(Graphics2D gfx) {
    gfx.setColor(Color.BLUE);
    for (int i = 0; i < 3; i++) {
      for (int j = 0; j < 3; j++) {
        if (i == 1 && j == 1) continue;
        gfx.fill(new Rectangle2D.Double(x + i * width / 2 - HOT_SPOT / 2, y + j * height / 2 - HOT_SPOT / 2,
            HOT_SPOT, HOT_SPOT));
      }
    }
  }

  /** Dots where the node's edges meet its border. */
  public void paintPorts(Graphics2D gfx) {
    if (graph == null || node == null || node.getGraph() != graph) return;
    gfx.setColor(Color.DARK_GRAY);
    for (EdgeCursor c = node.edges(); c.isValid(); c.next()) {
      double[] p = graph.edgePath(c.edge());
      int k = c.edge().source() == node ? 0 : 2;
      gfx.fill(new Ellipse2D.Double(p[k] - 2, p[k + 1] - 2, 4, 4));
    }
  }

  public void paintText(Graphics2D gfx) {
    gfx.setColor(Color.BLACK);
    label.paint(gfx);
  }

  public void write(ObjectOutputStream out) throws IOException {
    out.writeDouble(x);
    out.writeDouble(y);
    out.writeDouble(width);
    out.writeDouble(height);
    out.writeBoolean(visible);
    out.writeUTF(label.getText());
    out.writeObject(label.getFont());
    out.writeByte(label.getModel());
    out.writeByte(label.getPosition());
  }

  public void read(ObjectInputStream in) throws IOException, ClassNotFoundException {
    x = in.readDouble();
    y = in.readDouble();
    width = in.readDouble();
    height = in.readDouble();
    visible = in.readBoolean();
    label.setText(in.readUTF());
    label.setFont((java.awt.Font) in.readObject());
    label.setModel(in.readByte());
    label.setPosition(in.readByte());
    changed();
  }
}
