/*
 * Paints SvgBackground into a 100 by 60 ARGB image and reads pixels back, using the 41 by 20
 * red-circle document from SvgIconTest.
 */
package C.A.A;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import y.J.Point;

class SvgBackgroundTest {
  static BufferedImage paint(SvgBackground bg) {
    BufferedImage img = new BufferedImage(100, 60, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    bg.paint(g, 0, 0, 100, 60);
    g.dispose();
    return img;
  }

  @Test
  void paintsColorThenSvgAtOffset() throws Exception {
    SvgBackground bg = new SvgBackground(SvgIconTest.svgFile(SvgIconTest.SVG, "UTF-8"));
    bg.setColor(Color.BLUE);
    bg.setOffset(new Point(50, 20));
    BufferedImage img = paint(bg);
    // With offset (50, 20) the circle centre (10, 10) lands at (60, 30), while (10, 10) is outside
    // the drawing and shows the blue fill.
    assertEquals(0xffff0000, img.getRGB(60, 30));
    assertEquals(0xff0000ff, img.getRGB(10, 10));
  }

  @Test
  void fittedScalesUniformlyAndCenters() throws Exception {
    SvgBackground bg = new SvgBackground(SvgIconTest.svgFile(SvgIconTest.SVG, "UTF-8"));
    bg.setMode(SvgBackground.FITTED);
    BufferedImage img = paint(bg);
    // 41x20 fitted into 100x60: factor 100/41, drawn 100 x 48.8 at y 5.6; circle centre (24.4, 30)
    assertEquals(0xffff0000, img.getRGB(24, 30));
    // The scaled radius is 8 times 100/41, about 19.5, so the circle reaches up to y 10.5: y 12 is
    // red and y 8 is the fill.
    assertEquals(0xffff0000, img.getRGB(24, 12));
    assertEquals(0xffffffff, img.getRGB(24, 8));
  }

  @Test
  void unloadedSvgPaintsOnlyTheColor() {
    SvgBackground bg = new SvgBackground();
    // Only defined mode bytes are accepted; 7 throws.
    assertThrows(IllegalArgumentException.class, () -> bg.setMode((byte) 7));
    BufferedImage img = paint(bg);
    // With no SVG loaded, the default opaque white fill covers everything.
    assertEquals(0xffffffff, img.getRGB(10, 10));
  }
}
