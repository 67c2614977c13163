/*
 * Fits the label text of graph nodes into the node's bounds using one of three strategies: scaling
 * the font, rewrapping the text into lines, or rewrapping while searching for a font size. The
 * option set built by createOptions is copied into the border and selection fields by readOptions, and execute dispatches on
 * the chosen strategy. fitFontHeight builds on wrapLines by repeatedly restoring the original
 * text, changing the font size by one point and rewrapping. The three static methods iterate the
 * given node cursor from its start and change each node's label in place.
 */
package A.A.A.A;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.text.AttributedString;
import java.util.StringTokenizer;

import y.A.NodeList;
import y.A.Node;
import y.E.OptionHandler;
import y.I.NodeLabel;
import y.I.EditorGraph;

public class NodeLabelSizeAdapter extends y.B.AbstractModule {
  /**
   * Defaults of 5 apply until readOptions copies the option values in; the option set limits both borders to
   * 0 to 50.
   */
  private double verticalBorder = 5.0d;
  private double horizontalBorder = 5.0d;
  /**
   * When true, execute works on graph.selectedNodes() instead of graph.nodes().
   */
  private boolean onlySelectedNodes = false;

  public NodeLabelSizeAdapter() {
    super("NODE_LABEL_SIZE_ADAPTER",
          "yWorks GmbH",
          "Adapts the size of a node label to the bounding box of its node");
  }

  public void init() {
  }

  public OptionHandler createOptions() {
    OptionHandler options = new OptionHandler("NODE_LABEL_SIZE_ADAPTER");
    options.addDouble("VERTICAL_BORDER",
                                  verticalBorder, 0.0, 50.0);
    options.addDouble("HORIZONTAL_BORDER",
                                  horizontalBorder, 0.0, 50.0);
    // Index 0 makes RESIZE_FONT the default; execute compares the chosen value against these same
    // strings.
    options.addChoice("STRATEGY", new String[]{"RESIZE_FONT", "WRAP_LINES",
                                              "WRAP_LINES_AND_RESIZE_FONT"},0);
    options.addBoolean("ONLY_ACT_ON_SELECTED_NODES", false);
    return options;
  }

  public void readOptions() {
     verticalBorder = getOptions().getDouble("VERTICAL_BORDER");
     horizontalBorder =   getOptions().getDouble("HORIZONTAL_BORDER");
     onlySelectedNodes =  getOptions().getBoolean("ONLY_ACT_ON_SELECTED_NODES");
  }

  public void execute() {
    EditorGraph graph = getGraph();
    y.A.NodeCursor nodes = onlySelectedNodes ? graph.selectedNodes() : graph.nodes();

    // Any value other than the first two strings, including WRAP_LINES_AND_RESIZE_FONT, falls
    // through to fitFontHeight.
    Object strategy = getOptions().get("STRATEGY");

    if (strategy.equals("RESIZE_FONT")) {
      scaleFont(graph, nodes, verticalBorder, horizontalBorder);
    } else if (strategy.equals("WRAP_LINES")) {
      wrapLines(graph, nodes, verticalBorder, horizontalBorder);
    } else {
      fitFontHeight(graph, nodes, verticalBorder, horizontalBorder);
    }
    getGraph().updateViews();
  }

  /**
   * Wraps the lines of the labels of some nodes and adjusts their font size
   * so that the wrapped text fills the available node height.
   * @param nodes the nodes to adjust.
   * @param verticalBorder the vertical minimum spaces between the node bounds
   * the label bounds.
   * @param horizontalBorder the horizontal minimum spaces between the node bounds
   * the label bounds.
   */
  public static void fitFontHeight(EditorGraph graph, y.A.NodeCursor nodes,
                                   double verticalBorder,
                                   double horizontalBorder) {
    for (nodes.toFirst(); nodes.isValid() ; nodes.next()) {
      Node node = nodes.node();
      NodeLabel label = graph.getRealizer(node).getLabel();
      // The target height is graph.getHeight(node) less twice horizontalBorder.
      double maxHeight = graph.getHeight(node) - (2 * horizontalBorder);
      String oldText = label.getText();

      // Null or blank labels are skipped. oldText keeps the unwrapped text, so every retry below
      // can restore it before rewrapping, because wrapLines overwrites the label text with line
      // breaks.
      if (oldText == null || oldText.trim().length() == 0) { continue; }
      int fontSize = label.getFontSize();

      wrapLines(graph, new NodeList(node).nodes(),
                      verticalBorder, horizontalBorder);

      double curHeight = label.getHeight();
      // A zero height after wrapping skips the node, with the wrapped text left in place.
      if (curHeight == 0) continue;
      if (curHeight > maxHeight) {
        // downscale until it fits or the font gets too small
        while (curHeight > maxHeight && fontSize >= 6) {
          label.setText(oldText);
          label.setFontSize(--fontSize);
          wrapLines(graph, new NodeList(node).nodes(),
                          verticalBorder, horizontalBorder);
          curHeight = label.getHeight();
        }
        continue;
      }
      // This loop grows the font one point at a time until the height reaches or passes maxHeight,
      // and the step after it backs off one point. For example, with maxHeight 40 and heights 30,
      // 38, 44 at sizes 10, 11, 12, the label ends at 11. If the first height already equals
      // maxHeight, the loop is skipped and the size still drops by one.
      while (curHeight < maxHeight) {
        label.setText(oldText);
        label.setFontSize(++fontSize);
        wrapLines(graph, new NodeList(node).nodes(),
                        verticalBorder, horizontalBorder);
        curHeight = label.getHeight();
      }
      label.setText(oldText);
      label.setFontSize(--fontSize);
      wrapLines(graph, new NodeList(node).nodes(),
                      verticalBorder, horizontalBorder);
    }
  }

  /**
   * Scales the height of the labels of some nodes
   * so that they don't exceed their node bounding box.
   * @param nodes the nodes to scale.
   * @param verticalBorder the minimum spaces between the node bounds
   * the label bounds.
   * @param horizontalBorder the other minimum spaces between the node bounds
   * the label bounds.
   */
  public static void scaleFont(EditorGraph graph,
                                          y.A.NodeCursor nodes,
                                          double verticalBorder,
                                          double horizontalBorder)
  {
    for (nodes.toFirst(); nodes.isValid() ; nodes.next()) {
      Node node = nodes.node();
      NodeLabel label = graph.getRealizer(node).getLabel();
      // Both available extents are clamped to at least 1, so the ratio below never divides by zero
      // on the node side.
      double availableNodeWidth = Math.max(1.0, graph.getWidth(node) - (verticalBorder * 2) );
      double availableNodeHeight = Math.max(1.0, graph.getHeight(node) - (horizontalBorder * 2) );
      y.J.Box box = label.getBox();
      double labelWidth = box.getWidth();
      double labelHeight = box.getHeight();

      double scaleFactor = 1;
      // Example: available width 40 and height 100 give 0.4. A label box of 20 by 10 gives labelWidth/labelHeight
      // 2. Since 0.4 is not greater than 2, scaleFactor is 40/20 = 2, and a 12-point font becomes 24.
      if (availableNodeWidth/availableNodeHeight > labelWidth/labelHeight) {
        scaleFactor = availableNodeHeight/labelHeight;
      } else {
        scaleFactor = availableNodeWidth/labelWidth;
      }
      Font oldFont = label.getFont();
      float size = oldFont.getSize();
      // The new size is at least 1 point, and deriveFont keeps the font's other attributes.
      label.setFont(oldFont.deriveFont(Math.max(1.0f, size * (float) scaleFactor)));
    }
  }

  /**
   * Wraps the lines of the labels of some nodes
   * so that they don't exceed their node bounding box.
   * @param nodes the nodes to wrap.
   * @param verticalBorder the vertical minimum spaces between the node bounds
   * the label bounds.
   * @param horizontalBorder not used when wrapping.
   */
    public static void wrapLines(EditorGraph graph,
                                y.A.NodeCursor nodes,
                                double verticalBorder,
                                double horizontalBorder)
  {
    // Line widths are measured with an identity transform and without antialiasing or fractional
    // metrics.
    FontRenderContext frc = new FontRenderContext(new AffineTransform(),false,false);
    for (nodes.toFirst(); nodes.isValid() ; nodes.next()) {
      Node node = nodes.node();
      NodeLabel label = graph.getRealizer(node).getLabel();
      String text = label.getText();
      // Existing breaks become single spaces, and StringTokenizer skips empty tokens, so runs of
      // \n and \r collapse. For example, "a\n\nb" becomes "a b".
      StringTokenizer tokenizer = new StringTokenizer(text, "\n\r");
      StringBuffer joined = new StringBuffer();
      while (tokenizer.hasMoreTokens()) {
        joined.append(tokenizer.nextToken());
        if (tokenizer.hasMoreTokens()) joined.append(' ');
      }
      text = joined.toString();
      // Blank text leaves the label unchanged.
      if (text.trim().length() == 0) continue;

      AttributedString attributedText = new AttributedString(text);
      attributedText.addAttribute(TextAttribute.FONT, label.getFont());
      LineBreakMeasurer lineBreakMeasurer = new LineBreakMeasurer(attributedText.getIterator(), frc);
      // The break width is graph.getWidth(node) minus twice verticalBorder, with a minimum of 1;
      // horizontalBorder is not read in this method.
      float breakWidth = (float) Math.max(1.0d, graph.getWidth(node) - (2 * verticalBorder));
      int lineStart = lineBreakMeasurer.getPosition();
      int textEnd = text.length();
      StringBuffer currentText = new StringBuffer();
      double currentHeight = 0.0d;

      while (lineStart < textEnd) {
        // A newline goes only between lines, so the result has no leading or trailing break.
        if (lineStart > 0) { currentText.append('\n'); }
        TextLayout lineLayout = lineBreakMeasurer.nextLayout(breakWidth);
        currentHeight += lineLayout.getBounds().getHeight() + lineLayout.getAscent();
        int lineEnd = lineBreakMeasurer.getPosition();
        // For a non-final line longer than one character, one trailing whitespace character is
        // dropped. For example, "ab cd" breaking at position 3 appends "ab", and the next line
        // starts at 3.
        if (lineEnd < textEnd && lineEnd > lineStart + 1) {
          // check if text ended on a blank
          int lineTextEnd = Character.isWhitespace(text.charAt(lineEnd - 1)) ?
                  (lineEnd - 1) : lineEnd;
          currentText.append(text.substring(lineStart, lineTextEnd));
        } else {
          // last line or a line of at most one character
          currentText.append(text.substring(lineStart, lineEnd));
          currentHeight += lineLayout.getDescent();
        }
        lineStart = lineEnd;
      }
      label.setText(currentText.toString());
    }
  }
}
