/*
 * Reads the file line by line. Before the first "#" line, each non-blank line defines a node;
 * after it, each line defines an edge between nodes already defined. Once all lines are read, the
 * nodes are centred on a square grid in the order they were defined.
 */
package y.H;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import y.A.Node;
import y.I.EditorGraph;

/**
 * Reads the trivial graph format: "id label" node lines, a line starting with "#", then
 * "source target [label]" edge lines. Nodes are placed in a grid.
 */
public class TgfReader implements GraphReader {
  public void read(EditorGraph graph, String file) throws IOException {
    List<String> lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
    Map<String, Node> ids = new LinkedHashMap<>();
    boolean edges = false;
    int lineNo = 0;
    for (String raw : lines) {
      lineNo++;
      String line = raw.trim();
      if (line.isEmpty()) {
        continue;
      }
      if (line.startsWith("#")) {
        // The switch to edge lines is one way; any later "#" line is skipped as well.
        edges = true;
        continue;
      }
      // A limit of 2 keeps a node label with spaces as one part; a limit of 3 puts the rest of an
      // edge line into a third part that is not read.
      String[] part = line.split("\\s+", edges ? 3 : 2);
      if (!edges) {
        if (ids.containsKey(part[0])) {
          throw new BadFormatException(file + ":" + lineNo + ": duplicate node id " + part[0]);
        }
        Node node = graph.createNode();
        ids.put(part[0], node);
        graph.getRealizer(node).setLabelText(part.length > 1 ? part[1] : "");
      } else {
        if (part.length < 2) {
          throw new BadFormatException(file + ":" + lineNo + ": edge needs a source and a target");
        }
        Node s = ids.get(part[0]);
        Node t = ids.get(part[1]);
        if (s == null || t == null) {
          throw new BadFormatException(file + ":" + lineNo + ": unknown node " + (s == null ? part[0] : part[1]));
        }
        graph.createEdge(s, t);
      }
    }
    // columns = ceil(sqrt(n)): 10 nodes give 4 columns, and the node with i = 5 is centred at
    // (160, 160). With no nodes the loop never runs, so a zero column count is never divided by.
    int columns = (int) Math.ceil(Math.sqrt(ids.size()));
    int i = 0;
    for (Node node : ids.values()) {
      graph.setCenter(node, 60 + (i % columns) * 100, 60 + (i / columns) * 100);
      i++;
    }
  }
}
