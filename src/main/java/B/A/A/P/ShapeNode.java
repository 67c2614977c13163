/*
 * A palette node: a filled shape (rectangle, ellipse, roundrect or diamond) in one colour.
 */
package B.A.A.P;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

class ShapeNode extends y.I.IA
{
	private final String shape;
	private final Color color;

	ShapeNode(String shape, Color color)
	{
		this.shape = shape;
		this.color = color;
		// New nodes start 80 wide and 40 high.
		setSize(80, 40);
	}

	ShapeNode(ShapeNode original)
	{
		// Copies keep the original's shape and colour. createCopy uses this constructor only when
		// the original is a ShapeNode.
		super(original);
		shape = original.shape;
		color = original.color;
	}

	@Override public y.I.IA createCopy(y.I.IA original)
	{
		return original instanceof ShapeNode ? new ShapeNode((ShapeNode) original) : super.createCopy(original);
	}

	@Override public boolean contains(double px, double py)
	{
		// The hit test uses the real outline, so, for example, the corners of a diamond's box lie
		// outside the node.
		return shape(shape, getX(), getY(), getWidth(), getHeight()).contains(px, py);
	}

	String getShape()
	{
		return shape;
	}

	Color getColor()
	{
		return color;
	}

	@Override public void paintNode(Graphics2D g)
	{
		Shape s = shape(shape, getX(), getY(), getWidth(), getHeight());
		g.setColor(color);
		g.fill(s);
		g.setColor(Color.BLACK);
		// A selected node gets a two-pixel outline.
		g.setStroke(new BasicStroke(isSelected() ? 2f : 1f));
		g.draw(s);
		if (isSelected() && y.I.PaintHints.paintsForView(g)) paintHotSpots(g);
		// Text is painted unless the labels hint is set to off. An absent hint still paints it.
		if (!y.I.PaintHints.VALUE_LABELS_OFF.equals(g.getRenderingHint(y.I.PaintHints.KEY_LABELS))) paintText(g);
	}

	static Shape shape(String kind, double x, double y, double w, double h)
	{
		switch (kind)
		{
			case "ellipse": return new Ellipse2D.Double(x, y, w, h);
			// The corner arcs are half the height, for example 20 for a node 40 high.
			case "roundrect": return new RoundRectangle2D.Double(x, y, w, h, h / 2, h / 2);
			case "diamond":
				// The diamond's corners are the midpoints of the box sides. A box at (0, 0) of 80
				// by 40 gives (40, 0), (80, 20), (40, 40) and (0, 20).
				Path2D.Double p = new Path2D.Double();
				p.moveTo(x + w / 2, y);
				p.lineTo(x + w, y + h / 2);
				p.lineTo(x + w / 2, y + h);
				p.lineTo(x, y + h / 2);
				p.closePath();
				return p;
			case "rectangle": return new Rectangle2D.Double(x, y, w, h);
			// A kind outside the four cases throws, both when painting and in the hit test.
			default: throw new IllegalArgumentException("unknown palette shape: " + kind);
		}
	}
}
