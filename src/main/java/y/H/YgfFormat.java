package y.H;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import y.A.Edge;
import y.A.Node;
import y.I.IA;
import y.I.EditorGraph;

/**
 * The program's own graph format .ygf, an object stream: "YGF", version 1, the node count, per
 * node the realizer class name and the realizer's own write data, the edge count, per edge the
 * source and target node indices. A realizer without a public no-argument constructor is stored
 * as a plain IA. Reading adds nothing to the graph when the file is broken.
 */
public class YgfFormat implements GraphReader {
  private static final String MAGIC = "YGF";
  private static final int VERSION = 1;

  public void read(EditorGraph graph, String file) throws IOException {
    List<IA> nodes = new ArrayList<IA>();
    List<int[]> edges = new ArrayList<int[]>();
    try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)))) {
      if (!MAGIC.equals(in.readUTF()) || in.readInt() != VERSION) {
        throw new BadFormatException(file + ": not a .ygf file of version " + VERSION);
      }
      for (int i = 0, n = in.readInt(); i < n; i++) {
        IA r = create(in.readUTF());
        r.read(in);
        nodes.add(r);
      }
      for (int i = 0, n = in.readInt(); i < n; i++) {
        int s = in.readInt(), t = in.readInt();
        if (s < 0 || t < 0 || s >= nodes.size() || t >= nodes.size()) {
          throw new BadFormatException(file + ": edge " + i + " refers to an unknown node");
        }
        edges.add(new int[] {s, t});
      }
    } catch (BadFormatException e) {
      throw e;
    } catch (IOException | ClassNotFoundException | RuntimeException e) {
      throw new BadFormatException(file + ": broken .ygf file (" + e + ")");
    }
    Node[] added = new Node[nodes.size()];
    for (int i = 0; i < added.length; i++) {
      added[i] = graph.createNode();
      graph.setRealizer(added[i], nodes.get(i));
    }
    for (int[] e : edges) graph.createEdge(added[e[0]], added[e[1]]);
  }

  /** Writes the graph to the file in the .ygf format. */
  public void write(EditorGraph graph, String file) throws IOException {
    try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
      out.writeUTF(MAGIC);
      out.writeInt(VERSION);
      Node[] nodes = graph.getNodeArray();
      Map<Node, Integer> index = new HashMap<Node, Integer>();
      out.writeInt(nodes.length);
      for (Node n : nodes) {
        index.put(n, index.size());
        IA r = graph.getRealizer(n);
        if (!hasDefaultConstructor(r.getClass())) r = new IA(r);
        out.writeUTF(r.getClass().getName());
        r.write(out);
      }
      Edge[] edges = graph.getEdgeArray();
      out.writeInt(edges.length);
      for (Edge e : edges) {
        out.writeInt(index.get(e.source()));
        out.writeInt(index.get(e.target()));
      }
    }
  }

  private static boolean hasDefaultConstructor(Class<?> c) {
    try {
      c.getConstructor();
      return true;
    } catch (NoSuchMethodException e) {
      return false;
    }
  }

  private static IA create(String name) throws IOException {
    try {
      Class<?> c = Class.forName(name);
      if (!IA.class.isAssignableFrom(c)) throw new BadFormatException("not a node realizer: " + name);
      return (IA) c.getConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new BadFormatException("cannot create node realizer " + name + " (" + e + ")");
    }
  }
}
