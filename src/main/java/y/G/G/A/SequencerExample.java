/*
 * Builds a three-layer graph by hand, runs the subgraph layer sequencer on it and prints each
 * layer's order and the crossing count before and after, then lets a node drawer set
 * x-coordinates. The layers array is shared state: Layering wraps the very same lists and
 * Layer.setNodes refills them in place, so the order printed after the run is the sequencer's
 * result. The sequencer reads its helper and constraint from data providers on the graph, so both
 * are registered before orderLayers is called.
 */
package y.G.G.A;

import java.util.LinkedHashMap;
import java.util.Map;

import y.G.LayoutGraph;

/**
 * Runs SubgraphLayerSequencer on a small three-layer graph with crossings (d and e form a group),
 * prints each layer's order and the crossing count before and after, then places the nodes with
 * the drawer y.G.G.SimplexNodeDrawer and prints their x-coordinates.
 */
public final class SequencerExample
{
  public static void main(String[] args)
  {
    LayoutGraph g = new LayoutGraph();
    String[][] names = { { "a", "b", "c" }, { "d", "e", "f", "i" }, { "g", "h" } };
    y.A.NodeList[] layers = new y.A.NodeList[names.length];
    Map<String, y.A.Node> byName = new LinkedHashMap<>();
    for (int i = 0; i < names.length; i++) {
      layers[i] = new y.A.NodeList();
      for (String s : names[i]) {
        y.A.Node v = g.createNode();
        // Every node starts at x 0; y is 60 per layer, so layer 2 sits at 120.
        g.setCenter(v, 0, 60 * i);
        layers[i].add(v);
        byName.put(s, v);
      }
    }
    // Each edge runs from one layer to the next; in the given order they cross 9 times, 5 between
    // layers 0 and 1 and 4 between layers 1 and 2.
    String[][] edges = { { "a", "f" }, { "a", "i" }, { "b", "e" }, { "c", "d" }, { "c", "i" },
                         { "d", "h" }, { "e", "h" }, { "f", "g" }, { "i", "g" } };
    for (String[] e : edges) g.createEdge(byName.get(e[0]), byName.get(e[1]));
    LayoutData layoutData = new LayoutData();
    NodeGroup group = new NodeGroup(1);
    layoutData.setGroup(byName.get("d"), group);
    layoutData.setGroup(byName.get("e"), group);
    y.A.NodeMap helper = g.createNodeMap();
    // The helper is stored with the graph itself as key, which is what the lookup under HELPER_KEY
    // is documented to map.
    helper.set(g, new SequencingHelper(false));
    g.addDataProvider(SequencerKeys.HELPER_KEY, helper);
    // A fresh node map with nothing stored for the graph, so no order constraint is given.
    g.addDataProvider(SequencerKeys.CONSTRAINT_KEY, g.createNodeMap());

    print("before", layers, byName);
    new SubgraphLayerSequencer().orderLayers(g, new Layering(layers), layoutData, new HelperEdgeFactory());
    print("after", layers, byName);

    new y.G.G.SimplexNodeDrawer().placeNodes(g, layers, null, null);
    for (int i = 0; i < layers.length; i++) {
      StringBuilder sb = new StringBuilder("x, layer " + i + ":");
      for (Object o : layers[i]) sb.append(String.format(" %s=%.1f", name(byName, o), g.getCenterX((y.A.Node) o)));
      System.out.println(sb);
    }
  }

  private static void print(String when, y.A.NodeList[] layers, Map<String, y.A.Node> byName)
  {
    System.out.println(when + ": crossings=" + crossings(layers));
    for (int i = 0; i < layers.length; i++) {
      StringBuilder sb = new StringBuilder("  layer " + i + ":");
      for (Object o : layers[i]) sb.append(' ').append(name(byName, o));
      System.out.println(sb);
    }
  }

  private static String name(Map<String, y.A.Node> byName, Object n)
  {
    // Matches by identity and gives "?" for a node with no name.
    for (Map.Entry<String, y.A.Node> e : byName.entrySet()) if (e.getValue() == n) return e.getKey();
    return "?";
  }

  /** Counts pairs of edges between neighbouring layers whose ends are in opposite order. */
  static int crossings(y.A.CellList[] layers)
  {
    int count = 0;
    for (int i = 0; i + 1 < layers.length; i++) {
      Map<Object, Integer> pos = new java.util.HashMap<>();
      int k = 0;
      // Both layers share one map, each numbered from 0; a node is in only one layer, so keys
      // don't clash.
      for (Object o : layers[i]) pos.put(o, k++);
      k = 0;
      for (Object o : layers[i + 1]) pos.put(o, k++);
      java.util.List<int[]> between = new java.util.ArrayList<>();
      for (Object o : layers[i]) {
        for (y.A.EdgeCursor ec = ((y.A.Node) o).outEdges(); ec.isValid(); ec.next()) {
          Integer t = pos.get(ec.edge().target());
          // The map also holds layer i, so the contains check keeps only edges whose target is in
          // layer i+1.
          if (t != null && layers[i + 1].contains(ec.edge().target())) between.add(new int[] { pos.get(o), t });
        }
      }
      // Two edges cross when their ends are in opposite order in both layers: a-f (0,2) and c-d
      // (2,0) give (-2)·2 = -4 and count. A shared end gives 0 and counts nothing, and the long
      // cast keeps the product from overflowing.
      for (int p = 0; p < between.size(); p++)
        for (int q = p + 1; q < between.size(); q++)
          if ((long) (between.get(p)[0] - between.get(q)[0]) * (between.get(p)[1] - between.get(q)[1]) < 0) count++;
    }
    return count;
  }
}
