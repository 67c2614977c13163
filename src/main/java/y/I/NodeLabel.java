/*
 * The label of a node realizer: text (lines split at '\n'), font and placement. Model SIDES with
 * position SOUTH puts the label below the node; every other placement centres it on the node.
 */
package y.I;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;

import y.J.Box;

/**
 * Keeps the text, font and placement of a node realizer's label and measures and paints it against
 * the owner's current box. Sizes come from a fixed identity render context, so they do not depend
 * on the graphics painted to: width is the widest line, height is the line count times one line
 * height. getBox centres the label horizontally and, for model SIDES with position SOUTH, puts its
 * top 2 below the node; otherwise it centres it vertically.
 */
public class NodeLabel {
  public static final byte SIDES = 5;
  public static final byte SOUTH = 109;
  private static final double GAP = 2;
  private static final FontRenderContext FRC = new FontRenderContext(new AffineTransform(), false, false);

  private final IA owner;
  private String text = "";
  private Font font = new Font("Dialog", Font.PLAIN, 12);
  private byte model;
  private byte position;

  NodeLabel(IA owner) {
    this.owner = owner;
  }

  void copy(NodeLabel other) {
    text = other.text;
    font = other.font;
    model = other.model;
    position = other.position;
  }

  public String getText() { return text; }
  public void setText(String text) { this.text = text == null ? "" : text; }
  public Font getFont() { return font; }
  public void setFont(Font font) { this.font = font; }
  public int getFontSize() { return font.getSize(); }
  public void setFontSize(int size) { font = font.deriveFont((float) size); }
  public byte getModel() { return model; }
  public void setModel(byte model) { this.model = model; }
  public byte getPosition() { return position; }
  public void setPosition(byte position) { this.position = position; }

  private String[] lines() {
    // Limit -1 keeps trailing empty lines, so "a\n" counts two lines; empty text gives zero lines
    // and zero height, and paint then draws nothing.
    return text.isEmpty() ? new String[0] : text.split("\n", -1);
  }

  private double lineHeight() {
    LineMetrics lm = font.getLineMetrics("Xg", FRC);
    return lm.getAscent() + lm.getDescent() + lm.getLeading();
  }

  public double getWidth() {
    double w = 0;
    for (String line : lines()) w = Math.max(w, font.getStringBounds(line, FRC).getWidth());
    return w;
  }

  public double getHeight() {
    return lines().length * lineHeight();
  }

  public Box getBox() {
    double w = getWidth(), h = getHeight();
    double x = owner.getCenterX() - w / 2;
    double y = model == SIDES && position == SOUTH
        ? owner.getY() + owner.getHeight() + GAP : owner.getCenterY() - h / 2;
    return new Box(x, y, w, h);
  }

  public void paint(Graphics2D gfx) {
    String[] lines = lines();
    if (lines.length == 0) return;
    Box box = getBox();
    double lh = lineHeight();
    float ascent = font.getLineMetrics("Xg", FRC).getAscent();
    gfx.setFont(font);
    for (int i = 0; i < lines.length; i++) {
      double lw = font.getStringBounds(lines[i], FRC).getWidth();
      // Each line is centred in the box, its baseline one ascent below the top of its row.
      gfx.drawString(lines[i], (float) (box.getX() + (box.getWidth() - lw) / 2), (float) (box.getY() + i * lh + ascent));
    }
  }
}
