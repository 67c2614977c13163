package A.A.A.A;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import y.A.W;
import y.I.S;
import y.I.UB;
import y.I.aA;

class ModulesTest {
  @Test
  void eachStrategyFitsTheLabelIntoItsNode() {
    aA g = new aA();
    W n = g.ć();
    g.ā(n, 100, 50); // wider than high: a swap of width and height shows
    g.ğ(n).setLabelText("abc");
    I module = new I();
    assertTrue(module.ā(new S(g), g)); // default strategy RESIZE_FONT
    UB label = g.ğ(n).getLabel();
    assertTrue(label.getFontSize() > 12);
    assertTrue(label.getHeight() > 30 && label.getHeight() <= 41);

    for (String strategy : new String[] {"WRAP_LINES", "WRAP_LINES_AND_RESIZE_FONT"}) {
      label.setFontSize(12);
      label.setText("a rather long label that cannot stay on one line");
      module.ă().set("STRATEGY", strategy);
      module.ĉ();
      module.ď();
      assertTrue(label.getText().split("\n").length > 1, strategy);
      assertTrue(label.getWidth() > 45 && label.getWidth() <= 91, strategy);
      assertTrue(label.getHeight() <= 41 || strategy.equals("WRAP_LINES"), strategy);
    }
  }

  @Test
  void browserGetsPastTheListingForAMissingDirectory(@TempDir Path dir) {
    J browser = new J();
    aA g = new aA();
    // Tests run headless, so the browser frame cannot open: reaching it means the listing worked.
    assertThrows(java.awt.HeadlessException.class, () -> browser.ā(new S(g), g));
    browser.ă().set("DIRECTORY", dir.resolve("missing/deeper").toString());
    assertThrows(java.awt.HeadlessException.class, browser::ď);
  }

  @Test
  void readersLoadEachFormatAndBrokenFilesLeaveTheGraphUsable(@TempDir Path dir) throws IOException {
    aA g = new aA();
    W a = g.ć(), b = g.ć();
    g.ğ(a).setLabelText("A");
    g.Ą(b, 200, 80);
    g.ā(a, b);
    String ygf = dir.resolve("g.ygf").toString();
    new y.H.F().write(g, ygf);
    aA r = new aA();
    new y.H.F().Ă(r, ygf);
    assertEquals(2, r.Ĝ());
    assertEquals(1, r.ė());
    assertEquals("A", r.ğ(r.ď()[0]).getLabel().getText());
    assertEquals(200, r.Ć(r.ď()[1]), 1e-9);

    Path gml = Files.writeString(dir.resolve("g.gml"),
        "graph [ node [ id 1 label \"x\" graphics [ x 50 y 60 w 40 h 20 ] ] node [ id 2 ]"
            + " edge [ source 1 target 2 ] ]");
    Path tgf = Files.writeString(dir.resolve("g.tgf"), "1 one\n2 two\n3 three\n#\n1 2\n2 3\n");
    r.Ą();
    new y.H.J().Ă(r, gml.toString());
    assertEquals(2, r.Ĝ());
    assertEquals(40, r.Đ(r.ď()[0]), 1e-9);
    r.Ą();
    new y.H.O().Ă(r, tgf.toString());
    assertEquals(3, r.Ĝ());
    assertEquals(2, r.ė());

    Path broken = Files.write(dir.resolve("b.ygf"), "not a graph".getBytes());
    r.Ą();
    assertThrows(y.H.M.class, () -> new y.H.F().Ă(r, broken.toString()));
    assertEquals(0, r.Ĝ());
    r.ā(r.ć(), r.ć());
    new S(r).ŗ();
    assertEquals(2, r.Ĝ());
  }
}
