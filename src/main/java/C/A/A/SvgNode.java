/*
 * A node IA whose appearance comes from an SvgModel model. The constructors create a model and set the
 * label in initModel, then either replace the model or load a URL, and size the node to the svg
 * through setToOriginalSize. contains, and through it findIntersection, uses model.contains when
 * usingVisualBounds is set and model.isLoaded() is true, and the inherited box test otherwise. paintNode
 * draws the model, then hot spots, ports and the label depending on selection and rendering hints.
 * write and read store a format byte before the inherited state and the model.
 */
package C.A.A;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;

import y.H.BadFormatException;
import y.I.IA;
import y.I.NodeLabel;
import y.I.PaintHints;

/**
 * Node that can render svg images in any resolution.
 * The svg itself will be defined by a SvgModel instance.
 */
public class SvgNode extends IA {

  SvgModel model;

  boolean usingVisualBounds;

  /**
   * Creates an empty SvgNode without a svg image.
   */
  public SvgNode() {
    initModel();
  }

  /**
   * Creates an SvgNode from the provided {@link #getModel() model}.
   * @param svg the svg model to be rendered by this node.
   */
  public SvgNode(final SvgModel svg) {
    // this() runs initModel first for the label settings; the fresh model it creates is then
    // replaced by svg.
    this();

    model = svg;
    setToOriginalSize();
  }

  /**
   * Creates an Svg node from the url of the svg image.
   * @param url the url of the svg image.
   */
  public SvgNode(final URL url) {
    this();

    // Loads into the model created by initModel, then sizes the node only if model.isLoaded() has become
    // true.
    setSVGURL(url);
    setToOriginalSize();
  }

  /**
   * Copy constructor.
   */
  public SvgNode(final IA original) {
    super(original);

    if (original instanceof SvgNode) {
      final SvgNode node = (SvgNode)original;
      // The copy takes model.clone() and the visual-bounds flag. An original of another IA type
      // instead gets a new model and the label setup from initModel.
      model = (SvgModel)node.model.clone();
      usingVisualBounds = node.usingVisualBounds;
    } else {
      initModel();
    }
  }

  private void initModel() {
    model = new SvgModel();
    getLabel().setModel(NodeLabel.SIDES);
    getLabel().setPosition(NodeLabel.SOUTH);
  }

  /**
   * Creates a copy of the given realizer.
   * @param original the realizer to copy.
   */
  public IA createCopy(final IA original) {
    return new SvgNode(original);
  }

  public boolean findIntersection(final double srcX, final double srcY, final double tgtX,
                                  final double tgtY, final Point2D result) {
    // A zero-length segment has no direction, so no intersection is reported.
    if (srcX == tgtX && srcY == tgtY) {
      return false;
    }

    // True is returned only when, by this class's contains, the source is inside and the target
    // outside; the intersection point itself is left to the inherited method.
    if (contains(srcX, srcY) && !contains(tgtX, tgtY)) {
      super.findIntersection(srcX, srcY, tgtX, tgtY, result);
      return true;
    }
    return false;
  }

  /**
   * Returns the url of the source svg image.
   * @return the url of the source svg image.
   */
  public URL getSVGURL() {
    return model.getURL();
  }

  /**
   * Loads the svg image from the given URL into the current model.
   * @param svgURL the URL where to load the svg image.
   */
  public void setSVGURL(final URL svgURL) {
    model.load(svgURL);
  }

  /**
   * Returns the SvgModel instance that is rendered by this node.
   * @return the SvgModel instance that is rendered by this node.
   * @see C.A.A.SvgModel#load(java.net.URL)
   */
  public SvgModel getModel() {
    return model;
  }

  /**
   * Sets the {@link C.A.A.SvgModel} model for this SvgNode.
   * Note that the model needs to be loaded in order to be usable.
   * Use {@link C.A.A.SvgModel#load(java.net.URL)} to do so.
   * @param model the SvgModel which will be rendered by this node.
   * @see C.A.A.SvgModel#load(java.net.URL)
   */
  public void setModel(final SvgModel model) {
    this.model = model;
  }

  /**
   * Sets the size of the node to the size of
   * the current svg image.
   */
  public void setToOriginalSize() {
    // Does nothing unless model.isLoaded() is true and getBounds() is non-null, so the current size is otherwise
    // kept.
    if (model.isLoaded()) {
      final Rectangle2D bounds = model.getBounds();

      if (bounds != null) {
        setSize(bounds.getWidth(), bounds.getHeight());
      }
    }
  }

  /**
   * Determines whether contains calculations are
   * delegated to the actual icon shape or done by a simple bounding box.
   * The former case might lead to higher precision, but requires more CPU time.
   * @return Whether contains calculations are based
   * on the actual icon shape.
   */
  public boolean isUsingVisualBounds() {
    return usingVisualBounds;
  }

  /**
   * Specifies whether contains calculations are
   * delegated to the actual icon shape or done by a simple bounding box.
   * The former case might lead to higher precision, but requires more CPU time.
   * @param usingVisualBounds Boolean indicating the new state.
   * @see #isUsingVisualBounds()
   */
  public void setUsingVisualBounds(final boolean usingVisualBounds) {
    this.usingVisualBounds = usingVisualBounds;
    // repaint() and setEdgesDirty() run after every change, because the flag changes the result of
    // contains.
    repaint();
    setEdgesDirty();
  }

  public boolean contains(final double x, final double y) {
    if (isUsingVisualBounds() && model.isLoaded()) {
      return model.contains(x, y, getX(), getY(), getWidth(), getHeight());
    } else {
      return super.contains(x, y);
    }
  }

  /**
   * Paints the node at its location.
   */
  public void paintNode(final Graphics2D graphics) {
    if (model.isLoaded()) {
      model.paint(graphics, getX(), getY(), getWidth(), getHeight());
    }

    // Hot spots are drawn only for selected nodes, and only when PaintHints.paintsForView(graphics) is true.
    if (isSelected() && PaintHints.paintsForView(graphics)) {
      paintHotSpots(graphics);
    }

    //render port candidates
    if (!PaintHints.VALUE_PORTS_OFF.equals(graphics.getRenderingHint(PaintHints.KEY_PORTS))) {
      // Skipped only when the hint under key PaintHints.KEY_PORTS equals PaintHints.VALUE_PORTS_OFF. An unset hint compares unequal, so
      // ports are then painted.
      paintPorts(graphics);
    }

    //render the label
    if (!PaintHints.VALUE_LABELS_OFF.equals(graphics.getRenderingHint(PaintHints.KEY_LABELS))) {
      // Same rule for the label, using key PaintHints.KEY_LABELS and value PaintHints.VALUE_LABELS_OFF.
      paintText(graphics);
    }
  }

  public void write(final ObjectOutputStream out) throws IOException {
    // Format byte 1 comes first, then the inherited state, then the model's data; read must
    // consume them in this order.
    out.writeByte(1);
    super.write(out);
    getModel().write(out);
  }

  public void read(final ObjectInputStream in) throws IOException, ClassNotFoundException {
    switch (in.readByte()) {
      // Format 0 holds a URL object after the inherited state and reloads the svg from it; write
      // never produces this format. Any other format byte throws BadFormatException.
      case 0:
        super.read(in);

        setSVGURL((URL)in.readObject());
        break;
      case 1:
        super.read(in);

        getModel().read(in);
        break;
      default:
        throw new BadFormatException();
    }
  }
}
