/*
 * Checks SvgIcon's size, painting, encoding handling and error reporting on SVG text written to
 * temporary files.
 */
package C.A.A;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class SvgIconTest {
  /**
   * Encodes the text in the given charset, writes it to a temp file removed when the JVM exits,
   * and returns the file's URL.
   */
  static URL svgFile(String text, String charset) throws Exception {
    Path p = Files.createTempFile("svg", ".svg");
    p.toFile().deleteOnExit();
    Files.write(p, text.getBytes(Charset.forName(charset)));
    return p.toUri().toURL();
  }

  /**
   * A 41 by 20 document with a red circle of radius 8 centred at (10, 10); other tests in the
   * package reuse it.
   */
  static final String SVG = "<svg xmlns='http://www.w3.org/2000/svg' width='41' height='20'>"
      + "<circle cx='10' cy='10' r='8' fill='#ff0000'/></svg>";

  @Test
  void iconHasTheDocumentSizeAndPaintsIt() throws Exception {
    SvgIcon icon = new SvgIcon(svgFile(SVG, "UTF-8"));
    assertEquals(41, icon.getIconWidth());
    assertEquals(20, icon.getIconHeight());
    BufferedImage img = new BufferedImage(60, 30, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    icon.paintIcon(null, g, 5, 5);
    g.dispose();
    // Painting at (5, 5) moves the circle centre to (15, 15).
    assertEquals(0xffff0000, img.getRGB(15, 15));
    // (35, 15) is inside the 41-wide icon area but outside the circle, so it stays fully
    // transparent.
    assertEquals(0, img.getRGB(5 + 30, 15));
  }

  @Test
  void declaredEncodingIsHonoured() throws Exception {
    // No width or height is given, so the size comes from the viewBox; the bytes are UTF-16LE and
    // only the XML declaration says so.
    String text = "<?xml version=\"1.0\" encoding=\"UTF-16LE\"?>"
        + "<svg xmlns='http://www.w3.org/2000/svg' viewBox='0 0 30 12'><title>\u00e9\u4e2d</title></svg>";
    SvgIcon icon = new SvgIcon(svgFile(text, "UTF-16LE"));
    assertEquals(30, icon.getIconWidth());
    assertEquals(12, icon.getIconHeight());
  }

  @Test
  void brokenOrMissingFileIsReportedAndLeavesNoImage() throws Exception {
    // A truncated document leaves the SVG unloaded, logs an error and gives a zero size.
    SvgIcon broken = new SvgIcon(svgFile("<svg xmlns='http://www.w3.org/2000/svg'><rect", "UTF-8"));
    assertFalse(broken.getSvg().isLoaded());
    assertNotNull(y.D.ErrorLog.getLast());
    assertEquals(0, broken.getIconWidth());
    SvgIcon missing = new SvgIcon(new URL("file:/no/such/file.svg"));
    assertFalse(missing.getSvg().isLoaded());
    // A missing file logs an IOException as the last error.
    assertTrue(y.D.ErrorLog.getLast() instanceof java.io.IOException);
  }
}
