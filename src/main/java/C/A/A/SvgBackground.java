/*
 * Paints a background: a fill color over the clip area, then an SvgModel drawn in one of seven modes. paint
 * fills, wraps the svg and the requested area in a PaintArea, and, when PaintHints.getRenderInfo returns a RenderInfo for the
 * graphics, takes a transform and a GraphView from it; it then dispatches on mode to a paint method.
 * paintOriginal calls applyTransform directly, and the other paint methods reach it through
 * hasArea, which first rejects a zero svg size. Rectangles and clip bounds are therefore computed
 * in the transformed space, and PaintArea.paint hands each final rectangle to svg.paint. At the end paint
 * restores the graphics' original transform and color.
 */
package C.A.A;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;

import y.D.ErrorLog;
import y.I.GraphView;
import y.I.BackgroundRenderer;
import y.I.PaintHints;
import y.I.RenderInfo;
import y.J.Point;

/**
 * Background painter that renders an {@link SvgModel}
 * as the background.
 * @see #setColor(java.awt.Color)
 * @see #setSVGURL(java.net.URL)
 */
public class SvgBackground implements BackgroundRenderer {
  /**
   * Mode that specifies that the background SVG is painted in its
   * original size without transforming it to the component size.
   */
  public static final byte ORIGINAL = 0;
  
  /**
   * Mode that specifies that the background SVG is rendered in
   * its original size and is tiled within the current clipping
   * rectangle. The tiles may have a certain offset which can be
   * specified {@link #setOffset(y.J.Point) programmatically}.
   */
  public static final byte TILED_WITH_OFFSET = 1;
  
  /**
   * Mode that specifies that the background SVG is rendered in
   * its original size and is tiled within the current clipping
   * rectangle. Every other row of tiles is shifted by half a tile.
   */
  public static final byte TILED = 2;
  
  /**
   * Mode that specifies that the background SVG is rendered in
   * its original size, without transforming it to the component 
   * size. The SVG image is centered to the component.
   */
  public static final byte CENTERED = 3;
  
  /**
   * Mode that specifies that the background SVG is rendered in
   * its original size at the offset position.
   */
  public static final byte STRETCHED = 4;
  
  /**
   * Mode like {@link #STRETCHED} that ignores the transformation
   * of the current render info.
   */
  public static final byte STRETCHED_WITHOUT_TRANSFORM = 5;
  
  /**
   * Mode that specifies that the background SVG is stretched and
   * shrunk uniformly to the component size in such a way that it
   * is fitted into the component rectangle without any cropping. 
   */
  public static final byte FITTED = 6;
  
  /**
   * Never null, since both the constructor and setSvg reject null.
   */
  private SvgModel svg;
  
  /**
   * May be null through setColor, in which case paint skips the fill.
   */
  private Color color;
  /**
   * Never null: the constructor starts with Point.ORIGIN and setOffset rejects null. Read only by the
   * STRETCHED, STRETCHED_WITHOUT_TRANSFORM and TILED_WITH_OFFSET painting paths.
   */
  private Point offset;
  /**
   * Always one of the seven mode constants, because setMode validates its input and the
   * constructor starts with STRETCHED.
   */
  private byte mode;
  
  /**
   * Creates a new instance of SvgBackground. 
   */
  public SvgBackground() {
    this(new SvgModel());
  }
  
  /**
   * Creates a new instance of SvgBackground. 
   * @param url The source of the background SVG image.
   */
  public SvgBackground(URL url) {
    this(new SvgModel(url));
  }
  
  /**
   * Creates a new instance of SvgBackground. 
   * @param svg the SvgModel model to be painted in the background.
   */
  public SvgBackground(SvgModel svg) {
    if(svg == null) {
      throw new IllegalArgumentException("null");
    }
    // Every other constructor delegates here, so each instance starts in STRETCHED mode with a
    // white fill and offset Point.ORIGIN.
    this.svg = svg;
    this.mode = STRETCHED;
    this.color = Color.WHITE;
    this.offset = Point.ORIGIN;
  }
  
  /**
   * Specifies the rendering mode to use.
   * @param mode a byte describing the desired rendering mode.
   * @see #ORIGINAL
   * @see #TILED_WITH_OFFSET
   * @see #TILED
   * @see #CENTERED
   * @see #STRETCHED
   * @see #STRETCHED_WITHOUT_TRANSFORM
   * @see #FITTED
   */
  public void setMode(final byte mode) {
    // Any value outside the seven constants throws, leaving the current mode unchanged.
    switch (mode) {
      case ORIGINAL:
      case TILED_WITH_OFFSET:
      case TILED:
      case CENTERED:
      case STRETCHED:
      case STRETCHED_WITHOUT_TRANSFORM:
      case FITTED:
        this.mode = mode;
        break;
      default:
        throw new IllegalArgumentException("Unsupported mode: " + mode);
    }
  }
  
  /**
   * Returns the rendering mode.
   * @return the rendering mode.
   */
  public byte getMode() {
    return mode;
  }
  
  /**
   * Defines the background color of the component. The color will
   * be painted on top of which the background SVG will be rendered.
   * @param color The background color of the component.
   */
  public void setColor(final Color color) {
    this.color = color;
  }
  
  /**
   * Returns the background color of the component.
   * @return The background color of the component.
   */
  public Color getColor() {
    return color;
  }
  
  /**
   * Defines an offset of the SVG background in graph coordinates.
   * The offset is used by the modes {@link #TILED_WITH_OFFSET},
   * {@link #STRETCHED} and {@link #STRETCHED_WITHOUT_TRANSFORM}.
   * @param offset A point in graph coordinates where to paint the
   * background SVG image.
   */
  public void setOffset(final Point offset) {
    if(offset == null) {
      throw new IllegalArgumentException("null");
    }
    this.offset = offset;
  }
  
  /**
   * Returns the offset of the SVG image in graph coordinates.
   * @return The offset of the SVG image in graph coordinates.
   */
  public Point getOffset() {
    return offset;
  }
  
  /**
   * Returns the URL of the background SVG image in case
   * the background was created using an URL.
   * @return the URL of the background SVG image.
   */
  public URL getSVGURL() {
    return svg.getURL();
  }
  
  /**
   * Loads the background SVG image from the given URL into the
   * current model.
   * @param url the location of the new SVG image.
   */
  public void setSVGURL(final URL url) {
    // Calls load on the current model instead of replacing the svg field.
    svg.load(url);
  }
  
  /**
   * Returns the SvgModel model that is rendered in the background.
   * @return the SVG model in the background.
   */
  public SvgModel getSvg() {
    return svg;
  }
  
  /**
   * Renders the given SvgModel instance in the background.
   * @param svg the SVG model in the background.
   */
  public void setSvg(final SvgModel svg) {
    if(svg == null) {
      throw new IllegalArgumentException("null");
    }
    this.svg = svg;
  }
  
  /**
   * Paints the background color and the background SVG.
   * @param gfx the graphics to use for painting
   * @param x the minimum x-coordinate of the area to paint
   * @param y  the minimum y-coordinate of the area to paint
   * @param width the width of the area to paint
   * @param height the height of the area to paint
   */
  public void paint(final Graphics2D gfx, final int x, final int y, final int width, final int height) {
    final Color oldColor = gfx.getColor();
    final AffineTransform oldTransform = gfx.getTransform();
    
    //use the clip bounds if there are any, the given area otherwise
    Rectangle clip = gfx.getClipBounds();
    final int clipX;
    final int clipY;
    final int clipWidth;
    final int clipHeight;
    // Without a clip the requested area is filled; with one, only the clip rectangle is filled,
    // and it need not lie inside the requested area.
    if (clip == null) {
      clipX = x;
      clipY = y;
      clipWidth = width;
      clipHeight = height;
    } else {
      clipX = clip.x;
      clipY = clip.y;
      clipWidth = clip.width;
      clipHeight = clip.height;
    }
    
    //fill background
    final Color fillColor = getColor();
    // With a null color nothing is filled, so whatever was painted before stays visible under the
    // svg.
    if(fillColor != null) {
      gfx.setColor(fillColor);
      gfx.fillRect(clipX, clipY, clipWidth, clipHeight);
    }
    
    final SvgModel svg = getSvg();
    // Unless svg.isLoaded() is true, only the fill is painted.
    if(svg.isLoaded()) {
      final PaintArea paintArea = new PaintArea(svg, x, y, width, height);
      final RenderInfo renderInfo = PaintHints.getRenderInfo(gfx); //get current RenderInfo for the given Graphics
      // When PaintHints.getRenderInfo yields a RenderInfo, its getScreenTransform() and getView() become the transform and GraphView used by every mode;
      // otherwise both stay null.
      if(renderInfo != null) {
        //update paintArea to use the scaling within the current RenderInfo of gfx
        paintArea.transform = renderInfo.getScreenTransform();
        paintArea.view = renderInfo.getView();
      }
      
      switch(getMode()) {
        case ORIGINAL:
          paintOriginal(gfx, paintArea);
          break;
        case TILED:
          paintTiled(gfx, paintArea);
          break;
        case CENTERED:
          paintCentered(gfx, paintArea);
          break;
        case STRETCHED:
          paintStretched(gfx, paintArea);
          break;
        case STRETCHED_WITHOUT_TRANSFORM:
          //ignore the scaling in the render info
          paintArea.transform = null;
          paintArea.view = null;
          paintStretched(gfx, paintArea);
          break;
        case FITTED:
          paintFitted(gfx, paintArea);
          break;
        case TILED_WITH_OFFSET:
          paintTiledWithOffset(gfx, paintArea);
          break;
        default:
          ErrorLog.log("Unknown background rendering mode: " + getMode());
      }
    }
    // The paint methods replace or extend the transform, so it is restored here; without this,
    // later painting on gfx would inherit it.
    gfx.setTransform(oldTransform);
    gfx.setColor(oldColor);
  }
  
  /**
   * Renders the background SVG centered within the <i>paint area</i>
   * in its original aspect ratio.
   */
  void paintCentered(final Graphics2D gfx, final PaintArea paintArea) {
    if(!hasArea(gfx, paintArea)) {
      return;
    }
    
    // Without a GraphView, the svg keeps its own size and is centered in the area: for example, area x 10
    // and width 100 with svg width 50 gives x = 10 + 0.5 * 50 = 35. With a GraphView, the svg is centered
    // in a box at 0,0 sized by the GraphView's getWidth and getHeight.
    final double w = paintArea.imageWidth;
    final double h = paintArea.imageHeight;
    final GraphView view = paintArea.view;
    if(view == null) {
      final int x = paintArea.x;
      final int y = paintArea.y;
      paintArea.paint(gfx, x + 0.5 * (paintArea.width - w),
          y + 0.5 * (paintArea.height - h), w, h);
    } else {
      paintArea.paint(gfx, 0.5 * (view.getWidth() - w),
          0.5 * (view.getHeight() - h), w, h);
    }
  }
  
  /**
   * Renders the background SVG within the <i>paint area</i>, using
   * the width and height of the paint area (or of the render image).
   */
  void paintOriginal(final Graphics2D gfx, final PaintArea paintArea) {
    // Unlike the other modes there is no size check here, so the svg is painted even when its
    // cached size is zero, stretched to the full area or to the GraphView box.
    applyTransform(gfx, paintArea);
    final GraphView view = paintArea.view;
    if(view == null) {
      paintArea.paint(gfx, paintArea.x, paintArea.y, paintArea.width, paintArea.height);
    } else {
      paintArea.paint(gfx, 0, 0, view.getWidth(), view.getHeight());
    }
  }
  
  /**
   * Renders the background SVG within the <i>paint area</i> scaled up
   * or down uniformly so that it entirely fits into the paint area.
   * Furthermore the image is centered horizontally and vertically
   * within the paint area.
   */
  void paintFitted(final Graphics2D gfx, final PaintArea paintArea) {
    if(!hasArea(gfx, paintArea)) {
      return;
    }
    
    final double w = paintArea.imageWidth;
    final double h = paintArea.imageHeight;
    final GraphView view = paintArea.view;
    if(view == null) {
      final int width = paintArea.width;
      final int height = paintArea.height;
      // The factor comes from the tighter dimension. For example, area 200 x 100 and svg 50 x 50
      // give min(4, 2) = 2, so the svg is drawn 100 x 100 at x + 50, y + 0.
      final double factor = Math.min(width / w, height / h);
      final double scaledWidth = factor * w;
      final double scaledHeight = factor * h;
      paintArea.paint(gfx, paintArea.x + 0.5 * (width - scaledWidth),
          paintArea.y + 0.5 * (height - scaledHeight), scaledWidth, scaledHeight);
    } else {
      // Same fitting, but relative to the box at 0,0 sized by the GraphView.
      final int width = view.getWidth();
      final int height = view.getHeight();
      final double factor = Math.min(width / w, height / h);
      final double scaledWidth = factor * w;
      final double scaledHeight = factor * h;
      paintArea.paint(gfx, 0.5 * (width - scaledWidth), 0.5 * (height - scaledHeight),
          scaledWidth, scaledHeight);
    }
  }
  
  /**
   * Renders the background SVG in its original size at the
   * position given by the offset.
   */
  void paintStretched(final Graphics2D gfx, final PaintArea paintArea) {
    if(!hasArea(gfx, paintArea)) {
      return;
    }
    
    final Point offset = getOffset();
    // Drawn at the svg's own size with the offset's x and y as the top-left corner, so the area
    // bounds play no part in where it lands.
    paintArea.paint(gfx, offset.x, offset.y, paintArea.imageWidth, paintArea.imageHeight);
  }
  
  /**
   * Renders the background SVG within the <i>paint area</i> repeatedly.
   * The SVG is painted in its original size and aspect ratio.
   * The result is similar to what a {@link java.awt.TexturePaint} would produce
   * but is still a vector graphics.
   */
  void paintTiled(final Graphics2D gfx, final PaintArea paintArea) {
    if(!hasArea(gfx, paintArea)) {
      return;
    }
    
    // Rounded up to whole pixels and also used as the painted size; for example, 30.2 becomes 31,
    // so each tile is drawn slightly enlarged. hasArea has ensured a size above zero, so the step
    // is at least 1 and the loops end.
    final int paintedImageWidth = (int)Math.ceil(paintArea.imageWidth);
    final int paintedImageHeight = (int)Math.ceil(paintArea.imageHeight);
    
    final int cx;
    final int cy;
    final int cw;
    final int ch;
    // Read after hasArea applied the transform, so the clip is in the transformed coordinate
    // space.
    final Rectangle clip = gfx.getClipBounds();
    if(clip == null) {
      cx = paintArea.x;
      cy = paintArea.y;
      cw = paintArea.width;
      ch = paintArea.height;
    } else {
      cx = clip.x;
      cy = clip.y;
      cw = clip.width;
      ch = clip.height;
    }
    
    boolean firstRow = true;
    // Rows start at the clip top. Every second row starts half a tile left of the clip; for
    // example, with width 31 it starts at cx - 15, placing its tiles midway between those of the
    // row above.
    for(int y = cy, ymax = cy + ch; y < ymax; y += paintedImageHeight) {
      // every other row of tiled images is shifted left by half a tile
      for(int x = firstRow ? cx : cx - paintedImageWidth / 2,
        max = cx + cw; x < max; x += paintedImageWidth) {
        paintArea.paint(gfx, x, y, paintedImageWidth, paintedImageHeight);
      }
      firstRow = !firstRow;
    }
  }
  
  /**
   * Renders the background SVG within the <i>paint area</i> repeatedly.
   * The SVG is painted in its original size and aspect ratio.
   * The result is similar to what a {@link java.awt.TexturePaint} would produce
   * but is still a vector graphics. The whole pattern can be shifted using the offset parameter.
   */
  void paintTiledWithOffset(final Graphics2D gfx, final PaintArea paintArea) {
    if(!hasArea(gfx, paintArea)) {
      return;
    }
    
    final int paintedImageWidth = (int)Math.ceil(paintArea.imageWidth);
    final int paintedImageHeight = (int)Math.ceil(paintArea.imageHeight);
    
    final int cx;
    final int cy;
    final int cw;
    final int ch;
    final Rectangle clip = gfx.getClipBounds();
    if(clip == null) {
      cx = paintArea.x;
      cy = paintArea.y;
      cw = paintArea.width;
      ch = paintArea.height;
    } else {
      cx = clip.x;
      cy = clip.y;
      cw = clip.width;
      ch = clip.height;
    }

    // Calculate coordinates of the first tile to draw
    final Point offset = getOffset();
    // Aligns columns to the grid offset.x + k * width, using the fact that Java's % keeps the
    // dividend's sign. Example: offset x 10, cx 0, width 30 gives nx = -10 and x = 10, then x =
    // -20, so the first tile covers the clip's left edge and stays on the grid.
    int nx = (- (int)Math.rint(offset.x) + cx) % paintedImageWidth;
    int x = cx - nx;
    x -= nx != 0 ? paintedImageWidth : 0;

    // Same alignment for rows, using the offset's y and the tile height.
    int ny = (- (int)Math.rint(offset.y) + cy) % paintedImageHeight;
    int y = cy - ny;
    y -= ny != 0 ? paintedImageHeight : 0;

    // The first tile of every row may lie partially outside of the clip
    for(int yi = y, yiMax = cy + ch; yi < yiMax; yi += paintedImageHeight) {
      // Each row restarts at the same aligned x, so unlike TILED no row is shifted by half a tile.
      for(int xi = x, xiMax = cx + cw; xi < xiMax; xi += paintedImageWidth) {
        paintArea.paint(gfx, xi, yi, paintedImageWidth, paintedImageHeight);
      }
    }
  }
  
  /**
   * Sanity check for rendering the background
   */
  private boolean hasArea(final Graphics2D gfx, final PaintArea paintArea) {
    // Written as a negated conjunction, so NaN sizes are rejected too, because comparisons with
    // NaN are false.
    if(!(paintArea.imageWidth > 0 && paintArea.imageHeight > 0)) {
      return false;
    }
    // A true result means the transform has already been applied to gfx, and callers depend on
    // that.
    applyTransform(gfx, paintArea);
    return true;
  }
  
  /**
   * Applies the zoom of the current SVG image to the graphics transformation.
   */
  private void applyTransform(final Graphics2D gfx, final PaintArea paintArea) {
    // A non-null transform replaces the graphics' transform outright instead of composing with it.
    // With neither a transform nor a GraphView, gfx is left unchanged.
    final AffineTransform at = paintArea.transform;
    if(at == null) {
      //draw svg in original size
      final GraphView view = paintArea.view;
      if(view != null) {
        final Point2D pos = view.getViewPoint();
        gfx.translate(pos.getX(), pos.getY());
        // Translates by getViewPoint() and then scales by the reciprocal of getZoom(); for example, a getZoom() of 2
        // gives a scale of 0.5.
        final double zoom = 1.0d / view.getZoom();
        gfx.scale(zoom, zoom);
      }
    } else {
      gfx.setTransform(at);
    }
  }
  
  // holder class that is used to cache configuration and image information for painting
  private static final class PaintArea {
    final SvgModel svg;
    final double imageWidth, imageHeight;
    final int x, y, width, height;
    /**
     * Assigned by paint after construction and cleared for STRETCHED_WITHOUT_TRANSFORM; the final
     * fields never change.
     */
    GraphView view;
    AffineTransform transform;

    PaintArea(final SvgModel svg, final int x, final int y, final int width, final int height) {
      this.svg = svg;
      
      //cache the image size
      final Rectangle2D sz = svg.getBounds();
      // A null size becomes 0 x 0, which hasArea then rejects.
      if(sz == null) {
        imageWidth = imageHeight = 0.0d;
      } else {
        imageWidth = sz.getWidth();
        imageHeight = sz.getHeight();
      }
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
    }

    void paint(final Graphics2D gfx, final double x, final double y,
        final double width, final double height) {
      svg.paint(gfx, x, y, width, height);
    }
  }
}
