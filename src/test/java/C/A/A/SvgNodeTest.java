/*
 * Runs one SvgNode through painting, hit tests with and without visual bounds, resizing, copying
 * and an object-stream round trip.
 */
package C.A.A;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;

import org.junit.jupiter.api.Test;

class SvgNodeTest {
  @Test
  void nodePaintsHitsShapesCopiesAndSerializes() throws Exception {
    SvgNode node = new SvgNode(SvgIconTest.svgFile(SvgIconTest.SVG, "UTF-8"));
    assertEquals(41, node.getWidth());
    assertEquals(20, node.getHeight());
    node.setLocation(100, 50);

    BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    node.paintNode(g);
    g.dispose();
    // setLocation places the top-left corner, so the circle centre (10, 10) is painted at (110,
    // 60).
    assertEquals(0xffff0000, img.getRGB(110, 60));
    assertEquals(0, img.getRGB(135, 60));

    // By default the whole 41 by 20 box counts as a hit, even where nothing is painted; with
    // visual bounds only painted pixels do.
    assertTrue(node.contains(135, 60));
    node.setUsingVisualBounds(true);
    assertTrue(node.contains(110, 60));
    assertFalse(node.contains(135, 60));

    node.setSize(82, 40);
    // At twice the size the circle centre moves to (120, 70) with radius 16, while (102, 52) lies
    // about 25 from it.
    assertTrue(node.contains(120, 70));
    assertFalse(node.contains(102, 52));
    node.setToOriginalSize();
    assertEquals(41, node.getWidth());

    SvgNode copy = (SvgNode) node.createCopy(node);
    assertNotSame(node.getModel(), copy.getModel());
    assertTrue(copy.isUsingVisualBounds());
    // The copy keeps the visual-bounds flag, so the transparent point 35 to the right of its
    // corner misses.
    assertFalse(copy.contains(copy.getX() + 35, copy.getY() + 10));

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      node.write(out);
    }
    // A node made without a URL reads back the written state; its model comes back loaded, with
    // the same URL and width.
    SvgNode back = new SvgNode();
    back.read(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    assertTrue(back.getModel().isLoaded());
    assertEquals(node.getSVGURL(), back.getSVGURL());
    assertEquals(41, back.getModel().getBounds().getWidth());
  }
}
