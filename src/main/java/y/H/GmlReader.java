/*
 * Parses GML text with a small tokenizer into nested lists of key/value pairs, then builds an
 * EditorGraph from the entries of the top-level graph list. Nodes are created in a first pass and
 * recorded by id, so the second pass can resolve edge ends no matter where the edges appear in the
 * file. text and pos are shared by read, list and token, so one instance parses one file at a
 * time.
 */
package y.H;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import y.A.Node;
import y.I.EditorGraph;

/**
 * Reads GML: graph [ node [ id label graphics [ x y w h ] ] edge [ source target ] ].
 * x and y are node centres; nodes without graphics are placed in a row.
 */
public class GmlReader implements GraphReader {
  private String text;
  private int pos;

  public void read(EditorGraph graph, String file) throws IOException {
    text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    pos = 0;
    // The top level has no closing bracket; parsing stops at the end of the text.
    List<Object[]> top = list(false);
    List<Object[]> graphEntries = sub(top, "graph");
    if (graphEntries == null) {
      throw new BadFormatException(file + ": no graph [ ... ] found");
    }
    Map<String, Node> ids = new HashMap<>();
    for (Object[] entry : graphEntries) {
      if (!"node".equals(entry[0]) || !(entry[1] instanceof List)) {
        continue;
      }
      List<Object[]> node = cast(entry[1]);
      Object id = value(node, "id");
      if (id == null) {
        throw new BadFormatException(file + ": node without id");
      }
      Node n = graph.createNode();
      // A repeated id replaces the earlier map entry, so edges resolve to the later node while
      // both nodes stay in the graph.
      ids.put(id(id), n);
      Object label = value(node, "label");
      graph.getRealizer(n).setLabelText(label == null ? "" : String.valueOf(label));
      List<Object[]> graphics = sub(node, "graphics");
      // Missing sizes keep those of the realizer the new node was given.
      double w = number(graphics, "w", graph.getWidth(n));
      double h = number(graphics, "h", graph.getHeight(n));
      graph.setSize(n, w, h);
      // ids.size() - 1 is the node's place in creation order, so a third node without graphics
      // lands at x = 60 + 100 * 2 = 260, y = 60.
      graph.setCenter(n, number(graphics, "x", 60 + 100 * (ids.size() - 1)), number(graphics, "y", 60));
    }
    for (Object[] entry : graphEntries) {
      if (!"edge".equals(entry[0]) || !(entry[1] instanceof List)) {
        continue;
      }
      List<Object[]> edge = cast(entry[1]);
      // id() normalises numbers, so "source 1" finds a node read with "id 1"; a missing source
      // becomes "null" and is reported as unknown.
      Node s = ids.get(id(value(edge, "source")));
      Node t = ids.get(id(value(edge, "target")));
      if (s == null || t == null) {
        throw new BadFormatException(file + ": edge " + id(value(edge, "source")) + " -> " + id(value(edge, "target"))
            + " refers to an unknown node");
      }
      graph.createEdge(s, t);
    }
  }

  @SuppressWarnings("unchecked")
  private static List<Object[]> cast(Object o) {
    return (List<Object[]>) o;
  }

  private static Object value(List<Object[]> list, String key) {
    if (list != null) {
      for (Object[] entry : list) {
        // With repeated keys the first entry wins.
        if (entry[0].equals(key)) {
          return entry[1];
        }
      }
    }
    return null;
  }

  private static List<Object[]> sub(List<Object[]> list, String key) {
    Object v = value(list, key);
    return v instanceof List ? cast(v) : null;
  }

  private static double number(List<Object[]> list, String key, double dflt) throws BadFormatException {
    Object v = value(list, key);
    if (v == null) {
      return dflt;
    }
    // Quoted strings and bare words are rejected here, not converted.
    if (!(v instanceof Double)) {
      throw new BadFormatException("GML: " + key + " is not a number: " + v);
    }
    return (Double) v;
  }

  private static String id(Object v) {
    // Whole-number doubles print without a fraction: 3.0 becomes "3", while 2.5 stays "2.5".
    if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
      return String.valueOf(((Double) v).longValue());
    }
    return String.valueOf(v);
  }

  /** key value pairs up to the closing bracket (or the end of the text at top level). */
  private List<Object[]> list(boolean nested) throws BadFormatException {
    List<Object[]> out = new ArrayList<>();
    while (true) {
      String key = token();
      if (key == null) {
        if (nested) {
          throw new BadFormatException("GML: missing ] at end of file");
        }
        return out;
      }
      if (key.equals("]")) {
        if (!nested) {
          throw new BadFormatException("GML: unexpected ] at offset " + pos);
        }
        return out;
      }
      // A bracket or quoted string where a key belongs is a syntax error.
      if (key.equals("[") || key.startsWith("\"")) {
        throw new BadFormatException("GML: key expected at offset " + pos + " but found " + key);
      }
      String v = token();
      if (v == null || v.equals("]")) {
        throw new BadFormatException("GML: value missing for " + key);
      }
      Object value;
      if (v.equals("[")) {
        value = list(true);
      } else if (v.startsWith("\"")) {
        // Only the leading quote is removed; the text is kept as is, with no escape handling.
        value = v.substring(1);
      } else {
        try {
          value = Double.parseDouble(v);
        } catch (NumberFormatException e) {
          // Bare words that do not parse as numbers are kept as strings.
          value = v;
        }
      }
      out.add(new Object[] {key, value});
    }
  }

  /** Next token: "[", "]", a word, or a quoted string returned with its leading quote only. */
  private String token() throws BadFormatException {
    while (pos < text.length()) {
      char c = text.charAt(pos);
      // A '#' starts a comment running to the end of the line.
      if (c == '#') {
        while (pos < text.length() && text.charAt(pos) != '\n') {
          pos++;
        }
      } else if (Character.isWhitespace(c)) {
        pos++;
      } else {
        break;
      }
    }
    if (pos >= text.length()) {
      return null;
    }
    char c = text.charAt(pos);
    if (c == '[' || c == ']') {
      pos++;
      return String.valueOf(c);
    }
    if (c == '"') {
      // The string ends at the next quote character, so strings cannot contain one.
      int end = text.indexOf('"', pos + 1);
      if (end < 0) {
        throw new BadFormatException("GML: unterminated string at offset " + pos);
      }
      String s = text.substring(pos, end);
      pos = end + 1;
      return s;
    }
    int start = pos;
    // A word ends at whitespace, a bracket or a quote, so "a[" yields "a" and then "[".
    while (pos < text.length() && !Character.isWhitespace(text.charAt(pos))
        && "[]\"".indexOf(text.charAt(pos)) < 0) {
      pos++;
    }
    return text.substring(start, pos);
  }
}
