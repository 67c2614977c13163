/*
 * Runs the label size adapter under each fitting strategy, the graph browser on a missing
 * directory, and the YGF, GML and TGF readers including a broken file, each on a fresh
 * EditorGraph. Sizes are checked as ranges because they depend on font metrics.
 */
package A.A.A.A;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import y.A.Node;
import y.I.GraphView;
import y.I.NodeLabel;
import y.I.EditorGraph;

class ModulesTest {
  @Test
  void eachStrategyFitsTheLabelIntoItsNode() {
    EditorGraph g = new EditorGraph();
    Node n = g.createNode();
    g.setSize(n, 100, 50); // wider than high: a swap of width and height shows
    g.getRealizer(n).setLabelText("abc");
    NodeLabelSizeAdapter module = new NodeLabelSizeAdapter();
    assertTrue(module.start(new GraphView(g), g)); // default strategy RESIZE_FONT
    NodeLabel label = g.getRealizer(n).getLabel();
    assertTrue(label.getFontSize() > 12);
    assertTrue(label.getHeight() > 30 && label.getHeight() <= 41);

    for (String strategy : new String[] {"WRAP_LINES", "WRAP_LINES_AND_RESIZE_FONT"}) {
      // Each pass restarts from font size 12 and a long text, so a strategy does not begin from
      // the previous pass's result.
      label.setFontSize(12);
      label.setText("a rather long label that cannot stay on one line");
      module.getOptions().set("STRATEGY", strategy);
      // The new strategy takes effect through readOptions before execute; start is not called
      // again.
      module.readOptions();
      module.execute();
      assertTrue(label.getText().split("\n").length > 1, strategy);
      assertTrue(label.getWidth() > 45 && label.getWidth() <= 91, strategy);
      // Only the plain wrapping strategy is exempt from the height bound.
      assertTrue(label.getHeight() <= 41 || strategy.equals("WRAP_LINES"), strategy);
    }
  }

  @Test
  void browserGetsPastTheListingForAMissingDirectory(@TempDir Path dir) {
    GraphBrowser browser = new GraphBrowser();
    EditorGraph g = new EditorGraph();
    // Tests run headless, so the browser frame cannot open: reaching it means the listing worked.
    assertThrows(java.awt.HeadlessException.class, () -> browser.start(new GraphView(g), g));
    browser.getOptions().set("DIRECTORY", dir.resolve("missing/deeper").toString());
    // A directory two levels deep that does not exist must still be listed without error.
    assertThrows(java.awt.HeadlessException.class, browser::execute);
  }

  @Test
  void readersLoadEachFormatAndBrokenFilesLeaveTheGraphUsable(@TempDir Path dir) throws IOException {
    EditorGraph g = new EditorGraph();
    Node a = g.createNode(), b = g.createNode();
    g.getRealizer(a).setLabelText("A");
    g.setCenter(b, 200, 80);
    g.createEdge(a, b);
    String ygf = dir.resolve("g.ygf").toString();
    new y.H.YgfFormat().write(g, ygf);
    EditorGraph r = new EditorGraph();
    new y.H.YgfFormat().read(r, ygf);
    assertEquals(2, r.nodeCount());
    assertEquals(1, r.edgeCount());
    assertEquals("A", r.getRealizer(r.getNodeArray()[0]).getLabel().getText());
    // Node order survives the round trip: the first node keeps label "A", the second its centre x
    // of 200.
    assertEquals(200, r.getCenterX(r.getNodeArray()[1]), 1e-9);

    Path gml = Files.writeString(dir.resolve("g.gml"),
        "graph [ node [ id 1 label \"x\" graphics [ x 50 y 60 w 40 h 20 ] ] node [ id 2 ]"
            + " edge [ source 1 target 2 ] ]");
    // TGF lists nodes before "#" and edges after it, here three nodes and two edges.
    Path tgf = Files.writeString(dir.resolve("g.tgf"), "1 one\n2 two\n3 three\n#\n1 2\n2 3\n");
    r.clear();
    new y.H.GmlReader().read(r, gml.toString());
    assertEquals(2, r.nodeCount());
    assertEquals(40, r.getWidth(r.getNodeArray()[0]), 1e-9);
    r.clear();
    new y.H.TgfReader().read(r, tgf.toString());
    assertEquals(3, r.nodeCount());
    assertEquals(2, r.edgeCount());

    Path broken = Files.write(dir.resolve("b.ygf"), "not a graph".getBytes());
    r.clear();
    assertThrows(y.H.BadFormatException.class, () -> new y.H.YgfFormat().read(r, broken.toString()));
    // The failed read leaves the graph empty, and nodes, an edge and fitting a view still work
    // afterwards.
    assertEquals(0, r.nodeCount());
    r.createEdge(r.createNode(), r.createNode());
    new GraphView(r).fitContent();
    assertEquals(2, r.nodeCount());
  }
}
