/*
 * Checks that SubgraphLayerSequencer reorders the layers of a given layering so that they have
 * fewer crossings while group members stay side by side. It also checks that a CellList cell keeps
 * its links after it is removed.
 */
package y.G.G.A;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SubgraphLayerSequencerTest {

  @Test
  void fewerCrossingsAndGroupsStayTogether() {
    y.G.LayoutGraph g = new y.G.LayoutGraph();
    // Layers 0, 1 and 2 get nodes 0 to 3, 4 to 8 and 9 to 12 of all.
    int[] sizes = {4, 5, 4};
    y.A.NodeList[] layers = new y.A.NodeList[sizes.length];
    List<y.A.Node> all = new ArrayList<>();
    for (int i = 0; i < sizes.length; i++) {
      layers[i] = new y.A.NodeList();
      for (int k = 0; k < sizes[i]; k++) {
        y.A.Node v = g.createNode();
        layers[i].add(v);
        all.add(v);
      }
    }
    // every upper node points to mirrored positions below, so the given order has many crossings
    int[][] edges = {{0, 8}, {0, 7}, {1, 6}, {2, 5}, {3, 4}, {3, 6}, {4, 12}, {5, 11}, {6, 10}, {7, 9}, {8, 9}};
    for (int[] e : edges) g.createEdge(all.get(e[0]), all.get(e[1]));
    LayoutData layoutData = new LayoutData();
    // Nodes 4, 6 and 8, all in the middle layer, share one group.
    NodeGroup group = new NodeGroup(1);
    layoutData.setGroup(all.get(4), group);
    layoutData.setGroup(all.get(6), group);
    layoutData.setGroup(all.get(8), group);
    // Nodes 0 and 2, both in the top layer, are joined by a same-layer edge.
    layoutData.addSameLayerEdge(g.createEdge(all.get(0), all.get(2)), true);
    y.A.NodeMap helper = g.createNodeMap();
    // The helper is stored in the node map under the graph itself as key.
    helper.set(g, new SequencingHelper(false));
    g.addDataProvider(SequencerKeys.HELPER_KEY, helper);
    // Both providers are registered on the graph, and the constraint map is left empty.
    g.addDataProvider(SequencerKeys.CONSTRAINT_KEY, g.createNodeMap());
    // Crossings are counted on the given order, before orderLayers reorders the same layer lists
    // in place.
    int before = SequencerExample.crossings(layers);

    new SubgraphLayerSequencer().orderLayers(g, new Layering(layers), layoutData, new HelperEdgeFactory());

    assertTrue(SequencerExample.crossings(layers) < before, "crossings " + before);
    // The graph ends with only the 13 layer nodes, and the top layer keeps its 4.
    assertEquals(13, g.nodeCount());
    assertEquals(4, layers[0].size());
    List<Object> middle = new ArrayList<>(layers[1]);
    int first = Math.min(middle.indexOf(all.get(4)), Math.min(middle.indexOf(all.get(6)), middle.indexOf(all.get(8))));
    int last = Math.max(middle.indexOf(all.get(4)), Math.max(middle.indexOf(all.get(6)), middle.indexOf(all.get(8))));
    // Three members are contiguous exactly when their positions span 2.
    assertEquals(2, last - first, "group not contiguous: " + middle);
  }

  @Test
  void unlinkedCellStillWalksToItsNeighbours() {
    // the crossing counter removes a cell and then counts the cells before and after it
    y.A.CellList list = new y.A.CellList();
    y.A.ListCell a = list.addLast("a"), b = list.addLast("b"), c = list.addLast("c"), d = list.addLast("d");
    list.removeCell(b);
    list.removeCell(c);
    // c was unlinked after b, so it still points to a and d, its neighbours at that moment.
    assertEquals(a, c.prev());
    assertEquals(d, c.next());
    // appendCell relinks b at the end, after d.
    list.appendCell(b);
    assertEquals(d, b.prev());
    assertEquals(List.of("a", "d", "b"), new ArrayList<>(list));
  }
}
