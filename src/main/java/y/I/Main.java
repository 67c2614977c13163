/*
 * Starts the program: a window with a view GraphView of an editable graph EditorGraph and a "Tools" menu that
 * reaches the program's other parts.
 */
package y.I;

import java.awt.BorderLayout;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Builds the editor window: one graph, a view on it with an edit mode, a palette panel on the west
 * side, and a Tools menu whose entries each run one action on the shared graph, view and frame.
 * Every entry goes through item(), which logs a RuntimeException and shows it in a dialog instead
 * of letting it escape the Swing event thread. main builds and shows everything on the event
 * thread.
 */
public class Main {
  final EditorGraph graph = new EditorGraph();
  final GraphView view = new GraphView(graph);
  final JFrame frame = new JFrame("Graph Editor");
  final JMenu tools = new JMenu("Tools");

  Main() {
    new EditMode(view);
    JMenuBar bar = new JMenuBar();
    bar.add(tools);
    frame.setJMenuBar(bar);
    frame.getContentPane().add(view, BorderLayout.CENTER);
    frame.getContentPane().add(B.A.A.P.BundlePaletteHandler.installView(graph), BorderLayout.WEST);
    addTools();
    frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    frame.pack();
  }

  /** One entry per job of the program; each calls the real classes on graph, view and frame. */
  private void addTools() {
    // Called first because item() appends in call order, so the SVG entries head the Tools menu.
    svgTools();
    item("Fit node labels...", () -> new A.A.A.A.NodeLabelSizeAdapter().start(view, graph));
    item("Browse graph files...", () -> new A.A.A.A.GraphBrowser().start(view, graph));
    item("Save graph as .ygf...", () -> {
      javax.swing.JFileChooser fc = new javax.swing.JFileChooser(System.getProperty("user.dir"));
      if (fc.showSaveDialog(frame) != javax.swing.JFileChooser.APPROVE_OPTION) return;
      String f = fc.getSelectedFile().getPath();
      // The extension is added only when missing: "out" becomes "out.ygf", while "out.ygf" is
      // kept.
      saveYgf(f.endsWith(".ygf") ? f : f + ".ygf");
    });
    B.A.A.__.ServiceRegistry.getInstance().register(B.A.A.DefaultReportParameters.class, new B.A.A.DefaultReportParameters());
    B.A.A.__.ServiceRegistry.getInstance().register(B.A.A.P.FeedbackPanel.GraphProvider.class, () -> {
      try {
        // The provider writes the graph to a temporary file and copies its bytes into memory; on a
        // write failure it logs and yields null instead of an attachment.
        java.io.File f = java.io.File.createTempFile("graph", ".ygf");
        f.deleteOnExit();
        new y.H.YgfFormat().write(graph, f.getPath());
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        bytes.write(java.nio.file.Files.readAllBytes(f.toPath()));
        return new B.A.A.Q.MultipartRequest.Attachment(bytes, "graph.ygf");
      } catch (java.io.IOException e) {
        y.D.ErrorLog.log(e);
        return null;
      }
    });
    item("Send feedback...", () -> new B.A.A.P.FeedbackPanel().showDialog(frame));
    // Any language other than German switches to German, e.g. English or French, and German
    // switches back to English.
    item("Switch palette language", () -> B.A.A.LocaleSettings.getInstance().setLocale(
        java.util.Locale.GERMAN.getLanguage().equals(B.A.A.LocaleSettings.getInstance().getLocale().getLanguage())
            ? java.util.Locale.ENGLISH : java.util.Locale.GERMAN));
  }

  /** SVG background, SVG nodes (own realizer and generic realizer), their size and copies. */
  private void svgTools() {
    // A one-element array lets the action reach its own menu item, which item() returns only after
    // the lambda exists; the icon then shows the last loaded SVG.
    JMenuItem[] addSvgNodeItem = new JMenuItem[1];
    addSvgNodeItem[0] = item("Add SVG node...", () -> {
      java.net.URL u = chooseSvg();
      if (u == null) return;
      C.A.A.SvgNode r = new C.A.A.SvgNode(u);
      r.setUsingVisualBounds(true);
      // A model that failed to load is reported and no node is added.
      if (!svgLoaded(r.getModel())) return;
      placeNode(r);
      addSvgNodeItem[0].setIcon(new C.A.A.SvgIcon(r.getModel()));
    });
    item("Add SVG node (generic realizer)...", () -> {
      java.net.URL u = chooseSvg();
      if (u == null) return;
      C.A.A.SvgNodeRealizer p = new C.A.A.SvgNodeRealizer(u);
      p.setUsingVisualBounds(true);
      if (!svgLoaded(p.getModel())) return;
      // One object serves as both painter and contains test; the size comes from the SVG bounds,
      // since the realizer otherwise keeps the 30 by 30 default.
      OA r = new OA(p, p);
      r.setSize(p.getModel().getBounds().getWidth(), p.getModel().getBounds().getHeight());
      placeNode(r);
    });
    item("Set SVG background...", () -> {
      java.net.URL u = chooseSvg();
      if (u == null) return;
      C.A.A.SvgBackground bg = new C.A.A.SvgBackground(u);
      if (!svgLoaded(bg.getSvg())) return;
      String[] modes = {"Original", "Tiled with offset", "Tiled", "Centered", "Stretched",
          "Stretched without transform", "Fitted"};
      Object mode = JOptionPane.showInputDialog(frame, "Mode", "SVG background",
          JOptionPane.QUESTION_MESSAGE, null, modes, modes[4]);
      if (mode == null) return;
      // The mode byte is the chosen entry's index in modes, e.g. "Centered" gives 3; "Stretched"
      // (4) is preselected, and cancelling leaves the background unchanged.
      bg.setMode((byte) java.util.Arrays.asList(modes).indexOf(mode));
      bg.setOffset(new y.J.Point(20, 20));
      view.setBackgroundRenderer(bg);
    });
    item("Grow selected nodes", () -> {
      // Each selected node's width and height grow by half, e.g. 40 by 20 becomes 60 by 30; views
      // repaint once after the loop.
      for (y.A.NodeCursor c = graph.selectedNodes(); c.isValid(); c.next()) graph.setSize(c.node(), graph.getWidth(c.node()) * 1.5, graph.getHeight(c.node()) * 1.5);
      graph.updateViews();
    });
    item("Original size of selected SVG nodes", () -> {
      for (y.A.NodeCursor c = graph.selectedNodes(); c.isValid(); c.next()) {
        IA r = graph.getRealizer(c.node());
        if (r instanceof C.A.A.SvgNode) ((C.A.A.SvgNode) r).setToOriginalSize();
      }
      graph.updateViews();
    });
    item("Copy selected nodes", () -> {
      for (y.A.NodeCursor c = graph.selectedNodes(); c.isValid(); c.next()) {
        IA r = graph.getRealizer(c.node());
        IA copy = r.createCopy(r);
        copy.setSelected(false);
        graph.setRealizer(graph.createNode(), copy);
        // The copy sits 30 right and 30 below its original, e.g. (10, 20) gives (40, 50).
        copy.setLocation(r.getX() + 30, r.getY() + 30);
      }
      graph.updateViews();
    });
  }

  private void saveYgf(String file) {
    try {
      new y.H.YgfFormat().write(graph, file);
    } catch (java.io.IOException e) {
      y.D.ErrorLog.log(e);
      JOptionPane.showMessageDialog(frame, String.valueOf(e), "Save graph", JOptionPane.ERROR_MESSAGE);
    }
  }

  private java.net.URL chooseSvg() {
    javax.swing.JFileChooser fc = new javax.swing.JFileChooser(System.getProperty("user.dir"));
    fc.setFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("SVG", "svg"));
    if (fc.showOpenDialog(frame) != javax.swing.JFileChooser.APPROVE_OPTION) return null;
    try {
      return fc.getSelectedFile().toURI().toURL();
    } catch (java.net.MalformedURLException e) {
      y.D.ErrorLog.log(e);
      return null;
    }
  }

  private boolean svgLoaded(C.A.A.SvgModel svg) {
    if (svg.isLoaded()) return true;
    JOptionPane.showMessageDialog(frame, "Cannot load SVG: " + y.D.ErrorLog.getLast(), "SVG",
        JOptionPane.ERROR_MESSAGE);
    return false;
  }

  private void placeNode(IA r) {
    graph.setRealizer(graph.createNode(), r);
    // The view's pixel middle, halved as integers (801 wide gives 400), is mapped to world
    // coordinates and the node centred there after it has its realizer.
    java.awt.geom.Point2D c = view.toWorld(view.getWidth() / 2, view.getHeight() / 2);
    r.setCenter(c.getX(), c.getY());
    graph.updateViews();
  }

  JMenuItem item(String name, Runnable action) {
    JMenuItem item = new JMenuItem(name);
    // Only RuntimeExceptions are caught; each is logged and shown in a dialog titled with the
    // entry's name.
    item.addActionListener(e -> {
      try {
        action.run();
      } catch (RuntimeException ex) {
        y.D.ErrorLog.log(ex);
        JOptionPane.showMessageDialog(frame, String.valueOf(ex), name, JOptionPane.ERROR_MESSAGE);
      }
    });
    // Entries appear in the order item() is called; the item is returned so the caller can change
    // it later.
    tools.add(item);
    return item;
  }

  public static void main(String[] args) {
    SwingUtilities.invokeLater(() -> new Main().frame.setVisible(true));
  }
}
