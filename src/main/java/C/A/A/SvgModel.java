/*
 * The SVG model: the text of an SVG document, its source URL and the graphics tree Batik builds
 * from it. Painting maps the document bounds onto a target rectangle; the hit test maps a point
 * back into document space and asks the painted shapes whether they contain it.
 */
package C.A.A;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.net.URL;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import y.D.ErrorLog;

public class SvgModel implements Cloneable {
  private URL url;
  /**
   * The SVG source text, kept so that write can serialize it. Null while unloaded.
   */
  private String text;
  private GraphicsNode root;
  /**
   * The document bounds in SVG units, which paint and contains map onto the target rectangle. Null
   * while unloaded.
   */
  private Rectangle2D bounds;

  public SvgModel() {
  }

  public SvgModel(final URL url) {
    load(url);
  }

  /** Loads the document at url; a missing or broken document is reported and leaves this unloaded. */
  public void load(final URL url) {
    this.url = url;
    // Resetting first means a failed load leaves the model unloaded, with only the new URL set.
    text = null;
    root = null;
    bounds = null;
    if (url == null) {
      ErrorLog.log("No SVG URL given");
      return;
    }
    try {
      // The encoding comes from EncodingDetector, with UTF-8 passed in as the default.
      final String encoding = EncodingDetector.detectEncoding(url, "UTF-8");
      final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try (InputStream in = url.openStream()) {
        in.transferTo(bytes);
      }
      String svgText = bytes.toString(encoding);
      // A byte-order mark decoded as U+FEFF would otherwise sit before the XML prolog, so it is
      // dropped.
      if (svgText.startsWith("\uFEFF")) {
        svgText = svgText.substring(1);
      }
      build(svgText);
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  private void build(final String svgText) throws IOException {
    // Without a URL, which can happen after read, "file:/" serves as the document URI.
    final String uri = url == null ? "file:/" : url.toString();
    final Document doc = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName())
        .createDocument(uri, new StringReader(svgText));
    final Element svg = doc.getDocumentElement();
    final Dimension viewport = viewBoxSize(svg);
    final UserAgentAdapter ua = new UserAgentAdapter() {
      // The viewport size given to Batik is the viewBox size, or 100 by 100.
      public Dimension2D getViewportSize() {
        return viewport;
      }

      public void displayError(final Exception e) {
        ErrorLog.log(e);
      }
    };
    final BridgeContext ctx = new BridgeContext(ua, new DocumentLoader(ua));
    // Static state builds the graphics tree once, without keeping it linked to the DOM for dynamic
    // updates.
    ctx.setDynamicState(BridgeContext.STATIC);
    final GraphicsNode node = new GVTBuilder().build(ctx, doc);
    final Dimension2D size = ctx.getDocumentSize();
    final Rectangle2D docBounds;
    // With width and height, or with a viewBox, the bounds are Batik's document size at the
    // origin; for example, width 50 and height 20 give (0, 0, 50, 20). Otherwise the bounds of the
    // drawn content are used.
    if ((svg.hasAttribute("width") && svg.hasAttribute("height")) || svg.hasAttribute("viewBox")) {
      docBounds = new Rectangle2D.Double(0, 0, size.getWidth(), size.getHeight());
    } else {
      docBounds = node.getBounds();
    }
    // The fields are set only after building succeeds, so a failure leaves them null.
    root = node;
    bounds = docBounds;
    text = svgText;
  }

  private static Dimension viewBoxSize(final Element svg) {
    // "0 0 120.5 40" gives 121 by 40 through Math.ceil. A missing viewBox reads as empty text,
    // splits into one part and falls to 100 by 100, as unparseable numbers do.
    final String[] vb = svg.getAttribute("viewBox").trim().split("[\\s,]+");
    if (vb.length == 4) {
      try {
        return new Dimension((int) Math.ceil(Double.parseDouble(vb[2])),
            (int) Math.ceil(Double.parseDouble(vb[3])));
      } catch (NumberFormatException e) {
        // no usable viewBox: fall through to the default viewport
      }
    }
    return new Dimension(100, 100);
  }

  public boolean isLoaded() {
    return root != null;
  }

  public Rectangle2D getBounds() {
    // A copy is returned, so callers cannot change the stored bounds.
    return bounds == null ? null : (Rectangle2D) bounds.clone();
  }

  public URL getURL() {
    return url;
  }

  public void paint(final Graphics2D gfx, final double x, final double y, final double w,
      final double h) {
    // Nothing is painted while unloaded or with empty bounds, which also avoids dividing by zero.
    if (root == null || bounds == null || bounds.getWidth() <= 0 || bounds.getHeight() <= 0) {
      return;
    }
    final AffineTransform old = gfx.getTransform();
    // The mapping moves to the target, scales the bounds to the target's size and shifts the
    // document origin. Bounds (0, 0, 50, 20) painted into (10, 10, 100, 40) scale by 2, so the
    // document point (5, 5) lands at (20, 20).
    gfx.translate(x, y);
    gfx.scale(w / bounds.getWidth(), h / bounds.getHeight());
    gfx.translate(-bounds.getX(), -bounds.getY());
    root.paint(gfx);
    // The caller's transform is restored after painting.
    gfx.setTransform(old);
  }

  /** Whether the point (px, py) hits a shape when the document is painted into (bx, by, bw, bh). */
  public boolean contains(final double px, final double py, final double bx, final double by,
      final double bw, final double bh) {
    if (root == null || bounds == null || bw <= 0 || bh <= 0) {
      return false;
    }
    // This inverts the paint mapping: with the same bounds and target, the point (30, 30) becomes
    // (10, 10) in document space.
    Point2D p = new Point2D.Double(bounds.getX() + (px - bx) * bounds.getWidth() / bw,
        bounds.getY() + (py - by) * bounds.getHeight() / bh);
    // The root's own transform is undone as well, because the tree's contains takes the point in
    // the root's user space.
    final AffineTransform inv = root.getInverseTransform();
    if (inv != null) {
      p = inv.transform(p, null);
    }
    return root.contains(p);
  }

  public Object clone() {
    try {
      // This is a shallow copy: the clone shares the URL, text, graphics tree and bounds with this
      // model.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError(e);
    }
  }

  public void write(final ObjectOutputStream out) throws IOException {
    // Only the URL and text are written. read rebuilds the graphics tree from the text.
    out.writeObject(url);
    out.writeObject(text);
  }

  public void read(final ObjectInputStream in) throws IOException, ClassNotFoundException {
    url = (URL) in.readObject();
    final String svgText = (String) in.readObject();
    root = null;
    bounds = null;
    text = null;
    // The tree is rebuilt from the stored text, not reloaded from the URL. Null text leaves the
    // model unloaded, and build failures are logged.
    if (svgText != null) {
      try {
        build(svgText);
      } catch (Exception e) {
        ErrorLog.log(e);
      }
    }
  }
}
