package y.G.G.A;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SubgraphLayerSequencerTest {

  @Test
  void fewerCrossingsAndGroupsStayTogether() {
    y.G.NA g = new y.G.NA();
    int[] sizes = {4, 5, 4};
    y.A.V[] layers = new y.A.V[sizes.length];
    List<y.A.W> all = new ArrayList<>();
    for (int i = 0; i < sizes.length; i++) {
      layers[i] = new y.A.V();
      for (int k = 0; k < sizes[i]; k++) {
        y.A.W v = g.ć();
        layers[i].add(v);
        all.add(v);
      }
    }
    // every upper node points to mirrored positions below, so the given order has many crossings
    int[][] edges = {{0, 8}, {0, 7}, {1, 6}, {2, 5}, {3, 4}, {3, 6}, {4, 12}, {5, 11}, {6, 10}, {7, 9}, {8, 9}};
    for (int[] e : edges) g.ā(all.get(e[0]), all.get(e[1]));
    W h = new W();
    D_2 group = new D_2(1);
    h.ā(all.get(4), group);
    h.ā(all.get(6), group);
    h.ā(all.get(8), group);
    h.ā(g.ā(all.get(0), all.get(2)), true);
    y.A.K helper = g.ē();
    helper.ā(g, new A_2(false));
    g.ā(N.ӈ, helper);
    g.ā(N.ӗ, g.ē());
    int before = SequencerExample.crossings(layers);

    new SubgraphLayerSequencer().ā(g, new b(layers), h, new CA());

    assertTrue(SequencerExample.crossings(layers) < before, "crossings " + before);
    assertEquals(13, g.Ĝ());
    assertEquals(4, layers[0].size());
    List<Object> middle = new ArrayList<>(layers[1]);
    int first = Math.min(middle.indexOf(all.get(4)), Math.min(middle.indexOf(all.get(6)), middle.indexOf(all.get(8))));
    int last = Math.max(middle.indexOf(all.get(4)), Math.max(middle.indexOf(all.get(6)), middle.indexOf(all.get(8))));
    assertEquals(2, last - first, "group not contiguous: " + middle);
  }

  @Test
  void unlinkedCellStillWalksToItsNeighbours() {
    // the crossing counter removes a cell and then counts the cells before and after it
    y.A.a list = new y.A.a();
    y.A.P a = list.ĕ("a"), b = list.ĕ("b"), c = list.ĕ("c"), d = list.ĕ("d");
    list.ā(b);
    list.ā(c);
    assertEquals(a, c.Ă());
    assertEquals(d, c.ă());
    list.Ą(b);
    assertEquals(d, b.Ă());
    assertEquals(List.of("a", "d", "b"), new ArrayList<>(list));
  }
}
