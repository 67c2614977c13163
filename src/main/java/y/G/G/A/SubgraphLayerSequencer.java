/*
 * Orders the nodes inside each layer of a layered graph so that edges between neighbouring layers
 * cross as little as possible. The entry method orderLayers(g, layering, layoutData, edgeFactory) copies the layering into
 * working layers and inserts a helper node for each same-layer edge. It then runs searchOrder
 * repeatedly, and each search alternates sweepAndCount passes that sort layers by barycenter or
 * median values, or re-place only the fixed nodes, optionally followed by adjacent-pair swaps, and
 * scores each pass with countCrossings. The best order over the randomized restarts, bounded by
 * randomizationRounds and maximalDuration, is restored and handed back to the layering's per-layer
 * objects. Most per-run arrays and comparators are fields set at the start of that method and
 * released in its finally block, so the private helpers only work during a run.
 */
package y.G.G.A;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class SubgraphLayerSequencer implements LayerSequencer {

  /**
   * Codes accepted by the byte setter; sweepForward and sweepBackward switch on them to pick
   * barycenterValue or medianValue.
   */
  private static final byte WEIGHT_BARYCENTER = 0;
  private static final byte WEIGHT_MEDIAN = 1;

  // edge type that has not been assigned by the sweep data
  private static final byte TYPE_IS_UNKNOWN = -2;

  // Configuration

  private int randomizationRounds = 250;
  /**
   * Guards every post-pass call of transposeAll and transposeLayer; those calls also require helper.sortsLayers() to
   * be false, so the flag has no effect while it is true.
   */
  private boolean transpositionEnabled = true;
  /**
   * Orders nodes by their entry in nodeValues; it is rebuilt in each run around the fresh
   * nodeValues array because FloatComparator keeps the array reference it is given.
   */
  private Comparator positionComparator;

  /**
   * Time budget in milliseconds for the randomized restarts; it is checked only before each
   * restart, so a running searchOrder call is never cut short.
   */
  private long maximalDuration = 10000;
  private byte weightHeuristic = WEIGHT_BARYCENTER;

  // Context specific data
  private float[] nodeValues;
  /**
   * Scratch for medianValue, sized in the entry method from the largest degree seen while building
   * the layers, plus two.
   */
  private float[] medianBuffer;
  /**
   * Scratch array indexed by position within a layer, shared by applyOrder and sortLayerBy.
   */
  private y.A.Node[] orderBuffer;
  /**
   * Filled only when a constraint is present; sort values are divided by the layer maximum, scaled
   * by upperBounds and shifted by lowerBounds.
   */
  private int[] upperBounds;
  private int[] lowerBounds;
  /**
   * One reusable list cell per edge index; the crossing counter sets a cell's content when the
   * cell enters a scratch list and resets it to null when it leaves.
   */
  private y.A.ListCell[] edgeCells;
  /**
   * Scratch lists of countLayerCrossings, cleared before each layer pair; outCrossings and
   * inCrossings receive them in exchanged roles.
   */
  private y.A.CellList leftSet, rightSet, leftRest, rightRest;
  /**
   * Per edge index, a type from -2 (unknown) to 1 and a count, allocated by createSweepData and
   * passed to SweepData.create; they break ties when two edges meet the same node and nudge positions in
   * edgeValue.
   */
  private byte[] outEdgeType, inEdgeType;
  private int[] outEdgeCount, inEdgeCount;
  /**
   * Edge comparators taken from the sweep data; backwardIn and forwardOut are aliases of currentIn
   * and currentOut.
   */
  private Comparator
          backwardInComparator,
          forwardOutComparator,
          backwardOutComparator,
          forwardInComparator,
          currentInComparator,
          currentOutComparator;
  /**
   * Graph under ordering; set only after the working layers are built and cleared in the finally
   * block.
   */
  private y.G.LayoutGraph graph;
  /**
   * Working copy of the layers; helper nodes for same-layer edges are never added to these lists.
   */
  private y.A.CellList[] layers;
  /**
   * Layer index for layer nodes; helper nodes get -(layer + 1), e.g. -1 on layer 0, so any
   * negative value marks a helper node.
   */
  private int[] layerIds;
  /**
   * Position of each node in its layer, 0-based for layer nodes and -1 for helper nodes; most
   * methods receive this same array again as the parameter positions.
   */
  private int[] orderInLayer;
  /**
   * Fixed nodes per layer, null for layers without any and null as a whole when no node is fixed.
   */
  private y.A.Node[][] fixedNodes;
  /**
   * Free nodes of layers that also contain fixed nodes; an entry stays null when its layer lacks
   * either kind.
   */
  private y.A.Node[][] freeNodes;
  private int firstFixedLayer = 0, lastFixedLayer = 0;
  /**
   * A positive count switches sweepAndCount, transposeLayer, countCrossings and the swap passes into
   * fixed-node mode.
   */
  private int fixedCount = 0;
  /**
   * Group id per node, -1 for a node without a group; null when assignGroups found no grouping.
   */
  int[] groupIndex;
  /**
   * Per layer, the largest group id; assignGroups writes the same overall maximum into every
   * entry.
   */
  int[] groupMaxima;
  Comparator groupComparator;

  /**
   * Taken from the graph's SequencerKeys.CONSTRAINT_KEY provider; when present it replaces the group rules in swaps,
   * placement and the final sort.
   */
  private OrderConstraint constraint;
  private Comparator constraintComparator;

  /**
   * Taken from the graph's SequencerKeys.HELPER_KEY provider; when helper.sortsLayers() is true, layer sorting is delegated to it
   * and transposition passes are skipped.
   */
  private SequencingHelper helper;

  /**
   * Reads the configuration values from the given map.
   */
  void configure(Map map) {
    // Each key is applied only when its value has the expected wrapper type; missing or
    // differently typed entries leave the current setting unchanged.
    Object o;
    o = map.get("SubgraphLayerSequencer.weightHeuristic");
    if (o instanceof Number) {
      // byteValue truncates, so 257 becomes 1 and selects the median; any other value after
      // truncation makes the setter throw.
      setWeightHeuristic(((Number) o).byteValue());
    }

    o = map.get("SubgraphLayerSequencer.maximalDuration");
    if (o instanceof Number) {
      setMaximalDuration(((Number) o).longValue());
    }

    o = map.get("SubgraphLayerSequencer.transpositionEnabled");
    if (o instanceof Boolean) {
      setTranspositionEnabled(((Boolean) o).booleanValue());
    }

    o = map.get("SubgraphLayerSequencer.randomizationRounds");
    if (o instanceof Number) {
      setRandomizationRounds(((Number) o).intValue());
    }
  }

  /**
   * Enables transpositions during optimization.
   *
   * @param enabled <code>true</code> iff transpositions should be searched.
   */
  public void setTranspositionEnabled(boolean enabled) {
    transpositionEnabled = enabled;
  }

  /**
   * Sets a weight balancing heuristic: <code>0</code> for barycenter,
   * <code>1</code> for median.
   */
  public void setWeightHeuristic(byte weightHeuristic) {
    // Rejecting other codes keeps the switches in sweepForward and sweepBackward on a matching
    // case, since the field is set nowhere else.
    if (weightHeuristic == WEIGHT_BARYCENTER ||
            weightHeuristic == WEIGHT_MEDIAN) {
      this.weightHeuristic = weightHeuristic;
    } else {
      throw new IllegalArgumentException();
    }
  }

  /**
   * Sets a number of runs with different random orders of
   * the graph.
   */
  public void setRandomizationRounds(int rounds) {
    // The entry method caps this at 50 when a constraint is present; zero or a negative value runs
    // no restart at all.
    randomizationRounds = rounds;
  }

  /**
   * Sets a maximum duration in millis.
   */
  public void setMaximalDuration(long millis) {
    maximalDuration = millis;
  }

  /**
   * Resets the per-edge type and count arrays and builds the sweep data over them; the same arrays
   * are read later by the crossing counters, the swap counters and edgeValue.
   */
  private SweepData createSweepData(final y.G.LayoutGraph g,
                            final Layering layering,
                            final LayoutData layoutData,
                            final int[] positions,
                            final int[] nodeLayerIds) {
    outEdgeType = new byte[g.edgeCount()];
    // -2 is TYPE_IS_UNKNOWN; the type tie-breaks in the counters ignore an edge whose type is
    // still -2.
    Arrays.fill(outEdgeType, TYPE_IS_UNKNOWN);
    outEdgeCount = new int[g.edgeCount()];

    inEdgeType = new byte[g.edgeCount()];
    Arrays.fill(inEdgeType, TYPE_IS_UNKNOWN);
    inEdgeCount = new int[g.edgeCount()];

    return SweepData.create(
            g, layering, layoutData, nodeLayerIds, positions, outEdgeType, outEdgeCount, inEdgeType, inEdgeCount,
            (byte) 1, (byte) 0);
  }

  /**
   * Gives each node a random integer key in nodeValues and re-sorts all edge lists by the key of
   * the source (first comparator) and of the target (second comparator), so each restart begins
   * from a shuffled edge order.
   */
  private void assignRandomValues(final y.A.Graph g, final y.D.SeededRandom rnd) {
    y.A.NodeCursor nodeCursor = g.nodes();
    while (nodeCursor.isValid()) {
      nodeValues[nodeCursor.node().index()] = rnd.nextInt();
      nodeCursor.next();
    }
    g.sortEdges(new Comparator() {
              public int compare(Object o1, Object o2) {
                return y.D.Comparisons.compare(
                        (int) nodeValues[((y.A.Edge) o1).source().index()],
                        (int) nodeValues[((y.A.Edge) o2).source().index()]);
              }
            },
            new Comparator() {
              public int compare(Object o1, Object o2) {
                return y.D.Comparisons.compare(
                        (int) nodeValues[((y.A.Edge) o1).target().index()],
                        (int) nodeValues[((y.A.Edge) o2).target().index()]);
              }
            });
  }

  /**
   * Sums crossings over all pairs of neighbouring layers, starting with the bottom pair.
   */
  private int countCrossings() {
    // The per-node counters walk edge lists in list order, so every edge list is sorted by the
    // sweep comparators before counting.
    sortGraphEdges(graph, backwardInComparator, forwardOutComparator);
    int crossings = 0;

    for (int i = layers.length - 1; i > 0; --i) {
      // With fixed nodes, a pair is counted only if one of its two layers holds a fixed node;
      // fixedNodes is not read when fixedCount is 0.
      if (fixedCount == 0 || fixedNodes[i] != null || fixedNodes[i - 1] != null) {
        crossings += countLayerCrossings(layers[i - 1], layers[i]);
      }
    }
    return crossings;
  }

  /**
   * Walks the upper and lower layer in step from the front, one node of each per step, so every
   * edge between them is entered by one endpoint and closed by the other; the tail of the longer
   * layer is processed after the shorter one ends.
   */
  private int countLayerCrossings(y.A.CellList upper,
                                  y.A.CellList lower) {
    y.A.ListCell c1 = upper.firstCell();
    y.A.ListCell c2 = lower.firstCell();
    int crossings = 0;

    leftSet.clear();
    rightSet.clear();
    leftRest.clear();
    rightRest.clear();

    while (c1 != null && c2 != null) {
      crossings += outCrossings((y.A.Node) c1.getContent(), leftSet, leftRest, rightSet);
      crossings += inCrossings((y.A.Node) c2.getContent(), rightSet, rightRest, leftSet);
      c1 = c1.next();
      c2 = c2.next();
    }

    for (y.A.ListCell cell = c1; cell != null; cell = cell.next()) {
      crossings += outCrossings((y.A.Node) cell.getContent(), leftSet, leftRest, rightSet);
    }

    for (y.A.ListCell cell = c2; cell != null; cell = cell.next()) {
      crossings += inCrossings((y.A.Node) cell.getContent(), rightSet, rightRest, leftSet);
    }

    return crossings;
  }


  /**
   * Tally of edges per type opened by the current node, indexed by type + 2 so types -2..1 map to
   * 0..3; shared by outCrossings and inCrossings and reset at the start of each call.
   */
  final int[] counts = new int[4];

  /**
   * Handles the out-edges of an upper-layer node v. An edge seen for the first time is entered
   * into a list and charged the open same-layer edges; an edge already entered by its lower end is
   * taken out and charged for the cells it passes. Edges into helper nodes act through the
   * helper's other edge, so same-layer edges join the count.
   */
  private int outCrossings(y.A.Node v,
                           y.A.CellList openedByLower,
                           y.A.CellList openSameLayer,
                           y.A.CellList openedByUpper) {
    int vPosition = orderInLayer[v.index()];
    counts[0] = 0;
    counts[1] = 0;
    counts[2] = 0;
    counts[3] = 0;

    int crossings = 0;

    for (y.A.Edge e = v.firstOutEdge(); e != null; e = e.nextOutEdge()) {
      final int eIdx = e.index();
      y.A.ListCell eCell = edgeCells[eIdx];

      // Null content means the edge has not been entered yet for this layer pair.
      if (eCell.getContent() == null) {
        // Edge into a helper node: the helper's other in-edge is entered into openSameLayer, so the
        // same-layer partner closes it when its own out-edges are processed.
        if (layerIds[e.target().index()] < 0) {
          y.A.Edge other = e.nextInEdge() == null ? e.prevInEdge() : e.nextInEdge();
          y.A.ListCell otherCell = edgeCells[other.index()];
          openSameLayer.appendCell(otherCell);
          otherCell.setContent(other);
        } else {
          // Every open same-layer entry in openSameLayer crosses this edge, e.g. two open entries add 2.
          crossings += openSameLayer.size();
          openedByUpper.appendCell(eCell);
          eCell.setContent(e);
        }
        // For example a type 1 edge increments counts[3] and an unknown type increments counts[0].
        counts[outEdgeType[eIdx] + 2]++;
        continue;
      }

      // Closing a same-layer edge: it is charged one crossing per cell reached from it by
      // successor links.
      if (layerIds[e.target().index()] < 0) {
        openSameLayer.removeCell(eCell);
        eCell.setContent(null);
        for (y.A.ListCell f = eCell.next(); f != null; f = f.next()) {
          crossings++;
        }
        continue;
      }
      // The edge was entered earlier by its lower end and is now closed.
      openedByLower.removeCell(eCell);
      eCell.setContent(null);
      // A positive count at the edge skips the type test, so every predecessor cell is charged.
      if (outEdgeCount[eIdx] > 0) {
        for (y.A.ListCell f = eCell.prev(); f != null; f = f.prev()) {
          crossings++;
        }
        crossings += openedByUpper.size() + openSameLayer.size();
      } else {
        byte type = outEdgeType[eIdx];
        for (y.A.ListCell f = eCell.prev(); f != null; f = f.prev()) {
          y.A.Edge fe = (y.A.Edge) f.getContent();
          // Otherwise a predecessor counts only if its source lies right of v or, with a known
          // type, its type is larger.
          if (orderInLayer[fe.source().index()] > vPosition
                  || (type != TYPE_IS_UNKNOWN
                  && outEdgeType[fe.index()] > type)) crossings++;
        }
        // All open downward and same-layer entries cross it; edges of the same type that v itself
        // opened in this call are then taken back out, e.g. type 0 subtracts counts[2].
        crossings += openedByUpper.size() + openSameLayer.size();
        switch (type) {
          case -1:
            crossings -= counts[1];
            break;
          case 0:
            crossings -= counts[2];
            break;
          case 1:
            crossings -= counts[3];
            break;
        }
      }
    }

    return crossings;
  }

  /**
   * Same procedure as outCrossings for the in-edges of a lower-layer node, with sources and
   * targets and the in- and out-lists exchanged.
   */
  private int inCrossings(y.A.Node v,
                          y.A.CellList openedByUpper,
                          y.A.CellList openSameLayer,
                          y.A.CellList openedByLower) {

    int vPosition = orderInLayer[v.index()];
    counts[0] = 0;
    counts[1] = 0;
    counts[2] = 0;
    counts[3] = 0;

    int crossings = 0;

    for (y.A.Edge e = v.firstInEdge(); e != null; e = e.nextInEdge()) {
      final int eIdx = e.index();
      y.A.ListCell eCell = edgeCells[eIdx];

      if (eCell.getContent() == null) {
        if (layerIds[e.source().index()] < 0) {
          y.A.Edge other = e.nextOutEdge() == null ? e.prevOutEdge() : e.nextOutEdge();
          y.A.ListCell otherCell = edgeCells[other.index()];
          openSameLayer.appendCell(otherCell);
          otherCell.setContent(other);
        } else {
          crossings += openSameLayer.size();
          openedByLower.appendCell(eCell);
          eCell.setContent(e);
        }
        counts[inEdgeType[eIdx] + 2]++;
        continue;
      }

      if (layerIds[e.source().index()] < 0) {
        openSameLayer.removeCell(eCell);
        eCell.setContent(null);
        for (y.A.ListCell f = eCell.next(); f != null; f = f.next()) {
          crossings++;
        }
        continue;
      }
      openedByUpper.removeCell(eCell);
      eCell.setContent(null);
      if (inEdgeCount[eIdx] > 0) {
        for (y.A.ListCell f = eCell.prev(); f != null; f = f.prev()) {
          crossings++;
        }
        crossings += openedByLower.size() + openSameLayer.size();
      } else {
        byte type = inEdgeType[eIdx];
        for (y.A.ListCell f = eCell.prev(); f != null; f = f.prev()) {
          y.A.Edge fe = (y.A.Edge) f.getContent();
          if (orderInLayer[fe.target().index()] > vPosition
                  || (type != TYPE_IS_UNKNOWN
                  && inEdgeType[fe.index()] > type
          )) crossings++;
        }
        crossings += openedByLower.size() + openSameLayer.size();
        switch (type) {
          case -1:
            crossings -= counts[1];
            break;
          case 0:
            crossings -= counts[2];
            break;
          case 1:
            crossings -= counts[3];
            break;
        }
      }
    }

    return crossings;
  }

  /**
   * Transposition pass over all layers from the top to the bottom one.
   */
  private byte transposeAll(final int[] positions) {
    return transposeRange(0, layers.length - 1, positions);
  }

  /**
   * Repeats adjacent swaps over the layers from start to end in either direction; rounds starts at
   * 20 and is decremented before each test, so at most 19 rounds run.
   */
  private byte transposeRange(final int start, final int end, final int[] positions) {
    byte flags = 0;
    if (start <= end) {
      int rounds = 20;
      for (boolean changed = true; changed && --rounds > 0; ) {
        changed = false;
        for (int i = start; i <= end; ++i) {
          if (fixedCount == 0 || fixedNodes[i] != null) {
            y.A.CellList layer = layers[i];
            // Edge lists are sorted first because the swap counters merge them in list order.
            sortLayerEdges(layer, forwardInComparator, backwardOutComparator);
            byte update = transposeLayer(i, layer, true, true, positions);
            // The flag 4 of the last visited layer decides whether another round runs, while
            // flags collects the union of all flags.
            changed = (update & 4) != 0;
            flags |= update;
          }
        }
      }
    } else {
      int rounds = 20;
      for (boolean changed = true; changed && --rounds > 0; ) {
        changed = false;
        for (int i = start; i >= end; --i) {
          if (fixedCount == 0 || fixedNodes[i] != null) {
            y.A.CellList layer = layers[i];
            sortLayerEdges(layer, forwardInComparator, backwardOutComparator);
            byte update = transposeLayer(i, layer, true, true, positions);
            changed = (update & 4) != 0;
            flags |= update;
          }
        }
      }
    }

    return flags;
  }

  private byte transposeLayer(final int layerIndex, final y.A.CellList layer, boolean useInEdges, boolean useOutEdges, final int[] positions) {
    // With fixed nodes, a layer without any is left unchanged and reports 0.
    if (fixedCount > 0 && fixedNodes[layerIndex] == null) {
      return 0;
    }
    return (byte) (swapForward(layer, useInEdges, useOutEdges, positions) | swapBackward(layer, useInEdges, useOutEdges, positions));
  }

  /**
   * Swaps neighboring nodes front to back. The result flags are
   * 4 (a swap decided by swap counts), 2 (in edges touched) and 1 (out edges touched).
   */
  private byte swapForward(final y.A.CellList layer, final boolean useInEdges, final boolean useOutEdges, final int[] positions) {
    // Each adjacent pair (t0, t1) is compared by the crossings between their edges in both orders
    // and swapped when the other order has fewer.
    boolean swappedByCount = false;
    boolean outEdgesMoved = false;
    boolean inEdgesMoved = false;
    y.A.ListCell p0 = layer.firstCell();

    for (int i = 0; i < layer.size() - 1; ++i) {
      y.A.ListCell p1 = p0;
      // Because p0 keeps t0 after a swap, a node that moves right is compared again with its next
      // neighbour and can travel several places in one pass.
      p0 = p1.next();
      y.A.Node t0 = (y.A.Node) p1.getContent();
      y.A.Node t1 = (y.A.Node) p0.getContent();

      // With fixed nodes, a pair of two free nodes is never reordered.
      if (fixedCount > 0 && !isFixed(t0) && !isFixed(t1)) {
        continue;
      }

      // A constraint returning true for (t0, t1) forbids the swap; without a constraint, nodes of
      // two different groups are not swapped, while a node without a group may pass any node.
      if (constraint != null) {
        if (constraint.mustPrecede(graph, t0, t1)) {
          continue;
        }
      } else if (groupIndex != null) {
        int g0 = groupIndex[t0.index()], g1 = groupIndex[t1.index()];
        if (g0 >= 0 && g1 >= 0 && g0 != g1) {
          continue;
        }
      }

      // currentCost counts crossings with t0 left of t1 and swappedCost with the pair swapped; when only one
      // direction is active and currentCost is 0, swappedCost stays 0 because no swap can gain.
      int swappedCost = 0, currentCost = 0;
      if (useInEdges) {
        currentCost = inSwapCount(t0, t1, positions);
        if (useOutEdges || currentCost > 0) swappedCost = inSwapCount(t1, t0, positions);
      }
      if (useOutEdges) {
        currentCost += outSwapCount(t0, t1, positions);
        if (useInEdges || currentCost > 0) swappedCost += outSwapCount(t1, t0, positions);
      }
      if (currentCost < swappedCost) {
        continue;
      }
      // A strict gain: positions and cell contents are exchanged, then both nodes' edge lists are
      // repaired so later counts merge them in a consistent order.
      if (currentCost > swappedCost) {
        swappedByCount = true;
        int t0Position = positions[t0.index()];
        positions[t0.index()] = positions[t1.index()];
        positions[t1.index()] = t0Position;
        p0.setContent(t0);
        p1.setContent(t1);
        outEdgesMoved |= t0.outDegree() > 0 || t1.outDegree() > 0;
        inEdgesMoved |= t0.inDegree() > 0 || t1.inDegree() > 0;
        sortNodeEdges(t0, useInEdges ? forwardInComparator : null, useOutEdges ? backwardOutComparator : null, true);
        sortNodeEdges(t1, useInEdges ? forwardInComparator : null, useOutEdges ? backwardOutComparator : null, false);
        continue;
      }

      // On a tie the same-layer edge deltas decide, and the pair is swapped only if that lowers
      // the value.
      currentCost = crossingDelta(t0, t1, true, true, positions);
      swappedCost = crossingDelta(t1, t0, true, true, positions);

      if (swappedCost < currentCost) {
        int t0Position = positions[t0.index()];
        positions[t0.index()] = positions[t1.index()];
        positions[t1.index()] = t0Position;
        p0.setContent(t0);
        p1.setContent(t1);
        outEdgesMoved |= t0.outDegree() > 0 || t1.outDegree() > 0;
        inEdgesMoved |= t0.inDegree() > 0 || t1.inDegree() > 0;
        sortNodeEdges(t0, useInEdges ? forwardInComparator : null, useOutEdges ? backwardOutComparator : null, true);
        sortNodeEdges(t1, useInEdges ? forwardInComparator : null, useOutEdges ? backwardOutComparator : null, false);
      }
    }

    return (byte) ((swappedByCount ? 4 : 0)
            | (inEdgesMoved ? 2 : 0)
            | (outEdgesMoved ? 1 : 0));
  }

  /**
   * Same procedure as swapForward walking from the back, so a node that moves left keeps being
   * compared with its new left neighbour.
   */
  private byte swapBackward(final y.A.CellList layer, final boolean useInEdges, final boolean useOutEdges, final int[] positions) {
    boolean swappedByCount = false;
    boolean outEdgesMoved = false;
    boolean inEdgesMoved = false;
    y.A.ListCell p0 = layer.lastCell();

    for (int i = layer.size() - 2; i >= 0; --i) {
      y.A.ListCell p1 = p0;
      p0 = p0.prev();
      y.A.Node t0 = (y.A.Node) p0.getContent();
      y.A.Node t1 = (y.A.Node) p1.getContent();

      if (fixedCount > 0 && !isFixed(t0) && !isFixed(t1)) {
        continue;
      }

      if (constraint != null) {
        if (constraint.mustPrecede(graph, t0, t1)) {
          continue;
        }
      } else if (groupIndex != null) {
        int g0 = groupIndex[t0.index()], g1 = groupIndex[t1.index()];
        if (g0 >= 0 && g1 >= 0 && g0 != g1) {
          continue;
        }
      }

      int swappedCost = 0, currentCost = 0;
      if (useInEdges) {
        currentCost = inSwapCount(t0, t1, positions);
        if (useOutEdges || currentCost > 0) swappedCost = inSwapCount(t1, t0, positions);
      }
      if (useOutEdges) {
        currentCost += outSwapCount(t0, t1, positions);
        if (useInEdges || currentCost > 0) swappedCost += outSwapCount(t1, t0, positions);
      }
      if (currentCost < swappedCost) {
        continue;
      }
      if (currentCost > swappedCost) {
        swappedByCount = true;
        int t0Position = positions[t0.index()];
        positions[t0.index()] = positions[t1.index()];
        positions[t1.index()] = t0Position;
        p1.setContent(t0);
        p0.setContent(t1);
        outEdgesMoved |= t0.outDegree() > 0 || t1.outDegree() > 0;
        inEdgesMoved |= t0.inDegree() > 0 || t1.inDegree() > 0;
        sortNodeEdges(t0, useInEdges ? forwardInComparator : null, useOutEdges ? backwardOutComparator : null, true);
        sortNodeEdges(t1, useInEdges ? forwardInComparator : null, useOutEdges ? backwardOutComparator : null, false);
        continue;
      }

      currentCost = crossingDelta(t0, t1, true, true, positions);
      swappedCost = crossingDelta(t1, t0, true, true, positions);

      // Unlike the forward pass, a tie in the deltas also swaps when both directions are active.
      if (swappedCost < currentCost || (swappedCost == currentCost && useInEdges && useOutEdges)) {
        int t0Position = positions[t0.index()];
        positions[t0.index()] = positions[t1.index()];
        positions[t1.index()] = t0Position;
        p1.setContent(t0);
        p0.setContent(t1);
        outEdgesMoved |= t0.outDegree() > 0 || t1.outDegree() > 0;
        inEdgesMoved |= t0.inDegree() > 0 || t1.inDegree() > 0;
        sortNodeEdges(t0, useInEdges ? forwardInComparator : null, useOutEdges ? backwardOutComparator : null, true);
        sortNodeEdges(t1, useInEdges ? forwardInComparator : null, useOutEdges ? backwardOutComparator : null, false);
      }
    }

    return (byte) ((swappedByCount ? 4 : 0)
            | (inEdgesMoved ? 2 : 0)
            | (outEdgesMoved ? 1 : 0));
  }

  /**
   * Moves edges of v in the adjacency lists until the first and last edges
   * are ordered according to the given comparators.
   */
  private void sortNodeEdges(y.A.Node v,
                             Comparator inComparator,
                             Comparator outComparator,
                             boolean movedRight) {

    // t0, the node that moved right, is passed with true and t1 with false; each branch loops
    // while the comparator ranks the first edge after the last, re-reading the end edge after each
    // graph.moveEdge move.
    if (movedRight) {
      if (inComparator != null && v.inDegree() > 1) {
        y.A.Edge freeEdge = v.firstInEdge();
        y.A.Edge swappee = v.lastInEdge();
        while (inComparator.compare(freeEdge, swappee) > 0) {
          // Whether swappee has a successor at its other endpoint decides which neighbour edge and
          // which flag values graph.moveEdge receives.
          if (swappee.nextOutEdge() != null) {
            graph.moveEdge(
                    swappee, swappee.nextOutEdge(),
                    freeEdge, 1, 1);
          } else {
            graph.moveEdge(
                    swappee, swappee.prevOutEdge(),
                    freeEdge, 0, 1);
          }
          swappee = v.lastInEdge();
        }
      }
      if (outComparator != null && v.outDegree() > 1) {
        y.A.Edge freeEdge = v.firstOutEdge();
        y.A.Edge swappee = v.lastOutEdge();
        while (outComparator.compare(freeEdge, swappee) > 0) {
          if (swappee.nextInEdge() != null) {
            graph.moveEdge(
                    swappee, freeEdge,
                    swappee.nextInEdge(), 1, 1);
          } else {
            graph.moveEdge(
                    swappee, freeEdge,
                    swappee.prevInEdge(), 1, 0);
          }
          swappee = v.lastOutEdge();
        }
      }
    } else {
      if (inComparator != null && v.inDegree() > 1) {
        y.A.Edge freeEdge = v.lastInEdge();
        y.A.Edge swappee = v.firstInEdge();
        while (inComparator.compare(swappee, freeEdge) > 0) {
          if (swappee.nextOutEdge() != null) {
            graph.moveEdge(
                    swappee, swappee.nextOutEdge(),
                    freeEdge, 1, 0);
          } else {
            graph.moveEdge(
                    swappee, swappee.prevOutEdge(),
                    freeEdge, 0, 0);
          }
          swappee = v.firstInEdge();
        }
      }
      if (outComparator != null && v.outDegree() > 1) {
        y.A.Edge freeEdge = v.lastOutEdge();
        y.A.Edge swappee = v.firstOutEdge();
        while (outComparator.compare(swappee, freeEdge) > 0) {
          if (swappee.nextInEdge() != null) {
            graph.moveEdge(
                    swappee, freeEdge,
                    swappee.nextInEdge(), 0, 1);
          } else {
            graph.moveEdge(
                    swappee, freeEdge,
                    swappee.prevInEdge(), 0, 0);
          }
          swappee = v.firstOutEdge();
        }
      }
    }

  }

  /**
   * Adds the same-layer deltas of a's in- and out-edges; edges leading to b are left out by both
   * delta methods.
   */
  private int crossingDelta(final y.A.Node a, final y.A.Node b,
                            final boolean useInEdges, final boolean useOutEdges, final int[] positions) {
    int delta = 0;

    if (useInEdges) delta = inEdgeDelta(a, b, positions);
    if (useOutEdges) delta += outEdgeDelta(a, b, positions);

    return delta;
  }

  /**
   * For each in-edge from a helper node, takes the helper's other target u and adds +1 if u lies
   * right of a and -1 if left; e.g. a at 3 with partners at 5 and 1 sums to 0, partners at 5 and 6
   * give 2.
   */
  private int inEdgeDelta(y.A.Node a, y.A.Node b, int[] positions) {
    int delta = 0;
    final int aPosition = positions[a.index()];
    for (y.A.Edge f = a.firstInEdge(); f != null; f = f.nextInEdge()) {
      if (layerIds[f.source().index()] < 0) {
        y.A.Edge other = f.nextOutEdge() == null ? f.prevOutEdge() : f.nextOutEdge();
        y.A.Node partner = other.target();
        if (partner != b) {
          int diff = positions[partner.index()] - aPosition;
          delta += diff > 0 ? 1 : diff < 0 ? -1 : 0;
        }
      }
    }
    return delta;
  }

  /**
   * Same as inEdgeDelta over out-edges into helper nodes, with the partner taken from the source
   * of the helper's other in-edge.
   */
  private int outEdgeDelta(y.A.Node a, y.A.Node b, int[] positions) {
    int delta = 0;
    final int aPosition = positions[a.index()];
    for (y.A.Edge f = a.firstOutEdge(); f != null; f = f.nextOutEdge()) {
      if (layerIds[f.target().index()] < 0) {
        y.A.Edge other = f.nextInEdge() == null ? f.prevInEdge() : f.nextInEdge();
        y.A.Node partner = other.source();
        if (partner != b) {
          int diff = positions[partner.index()] - aPosition;
          delta += diff > 0 ? 1 : diff < 0 ? -1 : 0;
        }
      }
    }
    return delta;
  }

  /**
   * Counts crossings among the out-edges of a and b with a left of b: the lists are merged by
   * target position, and each of a's edges is charged the number of b's edges already taken.
   * Example: a to 2 and 5, b to 3 merges 2(a), 3(b), 5(a) and gives 1.
   */
  private int outSwapCount(y.A.Node a, y.A.Node b,
                           int[] positions) {
    y.A.Edge ef1, ef2;
    ef1 = a.firstOutEdge();
    ef2 = b.firstOutEdge();

    int crossings = 0;
    int takenFromB = 0;

    while (ef1 != null && ef2 != null) {
      boolean takeA = true;

      // An edge into a helper node stands for a same-layer edge; partnerALeft tells whether its partner partnerA
      // lies left of a.
      if (layerIds[ef1.target().index()] < 0) {
        y.A.Edge otherA = ef1.nextInEdge() == null ?
                ef1.prevInEdge() :
                ef1.nextInEdge();
        y.A.Node partnerA = otherA.source();
        // Same-layer edges joining a and b are skipped on both sides.
        if (partnerA == b) {
          ef1 = ef1.nextOutEdge();
          continue;
        }
        boolean partnerALeft = positions[partnerA.index()] < positions[a.index()];

        if (layerIds[ef2.target().index()] < 0) {
          y.A.Edge otherB = ef2.nextInEdge() == null ?
                  ef2.prevInEdge() :
                  ef2.nextInEdge();
          y.A.Node partnerB = otherB.source();
          if (partnerB == a) {
            ef2 = ef2.nextOutEdge();
            continue;
          }
          boolean partnerBLeft = positions[partnerB.index()] < positions[b.index()];
          // Both same-layer edges point the same way, so the partner positions decide; at the same
          // partner the stored out-type and count decide, the higher one first.
          if (partnerALeft == partnerBLeft) {
            int cmp = positions[partnerA.index()]
                    - positions[partnerB.index()];

            if (cmp == 0) {
              final int idxA = otherA.index();
              final byte typeA = outEdgeType[idxA];
              final int idxB = otherB.index();
              final byte typeB = outEdgeType[idxB];

              if (typeA != TYPE_IS_UNKNOWN
                      && typeB != TYPE_IS_UNKNOWN) {
                if (typeA < typeB) {
                  takeA = false;
                } else if (typeA == typeB) {
                  int countA = outEdgeCount[idxA], countB = outEdgeCount[idxB];
                  if (countA != 0 && countB != 0 && countA < countB) {
                    takeA = false;
                  }
                }
              }
            } else
              takeA = cmp > 0;
          } else {
            // takeA = partnerALeft takes a's left-going same-layer edge before b's edge and a right-going one
            // after it.
            takeA = partnerALeft;
          }
        } else {
          takeA = partnerALeft;
        }
      } else if (layerIds[ef2.target().index()] < 0) {
        y.A.Edge other = ef2.nextInEdge() == null ?
                ef2.prevInEdge() :
                ef2.nextInEdge();
        y.A.Node partner = other.source();
        if (partner == a) {
          ef2 = ef2.nextOutEdge();
          continue;
        }
        // b's same-layer edge is taken before a's edge only if its partner lies left of a.
        takeA = positions[partner.index()] >= positions[a.index()];
      } else {
        final int positionA = positions[ef1.target().index()];
        final int positionB = positions[ef2.target().index()];
        // Two edges into the same target are ordered by their in-type there, lower first, then by
        // lower count when both counts are nonzero; an unknown type leaves a's edge first.
        if (positionA == positionB) {
          final int idxA = ef1.index();
          final byte typeA = inEdgeType[idxA];
          final int idxB = ef2.index();
          final byte typeB = inEdgeType[idxB];

          if (typeA != TYPE_IS_UNKNOWN
                  && typeB != TYPE_IS_UNKNOWN) {
            if (typeA > typeB) {
              takeA = false;
            } else if (typeA == typeB) {
              int countA = inEdgeCount[idxA], countB = inEdgeCount[idxB];
              if (countA != 0 && countB != 0 && countA > countB) {
                takeA = false;
              }
            }
          }
        } else
          takeA = positionA < positionB;

      }

      if (takeA) {
        crossings += takenFromB;
        ef1 = ef1.nextOutEdge();
      } else {
        takenFromB++;
        ef2 = ef2.nextOutEdge();
      }
    }

    // Once b's list is used up, each remaining edge of a crosses all takenFromB edges of b already
    // taken, except same-layer edges to b.
    if (takenFromB > 0) {
      for (; ef1 != null; ef1 = ef1.nextOutEdge()) {
        if (layerIds[ef1.target().index()] < 0) {
          y.A.Edge other = ef1.nextInEdge() == null ?
                  ef1.prevInEdge() :
                  ef1.nextInEdge();
          y.A.Node partner = other.source();
          if (partner != b) {
            crossings += takenFromB;
          }
        } else {
          crossings += takenFromB;
        }
      }
    }

    return crossings;
  }

  /**
   * Same procedure as outSwapCount for in-edges, merging by source position and using the
   * out-types at a shared source for ties.
   */
  private int inSwapCount(final y.A.Node a, final y.A.Node b, final int[] positions) {
    y.A.Edge ef1, ef2;
    ef1 = a.firstInEdge();
    ef2 = b.firstInEdge();

    int crossings = 0;
    int takenFromB = 0;

    while (ef1 != null && ef2 != null) {
      boolean takeA = true;

      if (layerIds[ef1.source().index()] < 0) {
        y.A.Edge otherA = ef1.nextOutEdge() == null ?
                ef1.prevOutEdge() :
                ef1.nextOutEdge();
        y.A.Node partnerA = otherA.target();
        if (partnerA == b) {
          ef1 = ef1.nextInEdge();
          continue;
        }
        boolean partnerALeft = positions[partnerA.index()] < positions[a.index()];

        if (layerIds[ef2.source().index()] < 0) {
          y.A.Edge otherB = ef2.nextOutEdge() == null ?
                  ef2.prevOutEdge() :
                  ef2.nextOutEdge();
          y.A.Node partnerB = otherB.target();
          if (partnerB == a) {
            ef2 = ef2.nextInEdge();
            continue;
          }
          boolean partnerBLeft = positions[partnerB.index()] < positions[b.index()];
          if (partnerALeft == partnerBLeft) {
            int da = positions[partnerA.index()];
            int db = positions[partnerB.index()];
            int cmp = da - db;

            if (cmp == 0) {
              final int idxA = otherA.index();
              final byte typeA = inEdgeType[idxA];
              final int idxB = otherB.index();
              final byte typeB = inEdgeType[idxB];

              if (typeA != TYPE_IS_UNKNOWN
                      && typeB != TYPE_IS_UNKNOWN) {
                if (typeA < typeB) {
                  takeA = false;
                } else if (typeA == typeB) {
                  int countA = inEdgeCount[idxA], countB = inEdgeCount[idxB];
                  if (countA != 0 && countB != 0 && countA < countB) {
                    takeA = false;
                  }
                }
              }
            } else
              takeA = cmp > 0;
          } else {
            takeA = partnerALeft;
          }
        } else {
          takeA = partnerALeft;
        }
      } else if (layerIds[ef2.source().index()] < 0) {
        y.A.Edge other = ef2.nextOutEdge() == null ?
                ef2.prevOutEdge() :
                ef2.nextOutEdge();
        y.A.Node partner = other.target();
        if (partner == a) {
          ef2 = ef2.nextInEdge();
          continue;
        }
        takeA = positions[partner.index()] >= positions[a.index()];
      } else {
        final int positionA = positions[ef1.source().index()];
        final int positionB = positions[ef2.source().index()];
        if (positionA == positionB) {
          final int idxA = ef1.index();
          final byte typeA = outEdgeType[idxA];
          final int idxB = ef2.index();
          final byte typeB = outEdgeType[idxB];

          if (typeA != TYPE_IS_UNKNOWN
                  && typeB != TYPE_IS_UNKNOWN) {
            if (typeA > typeB) {
              takeA = false;
            } else if (typeA == typeB) {
              int countA = outEdgeCount[idxA], countB = outEdgeCount[idxB];
              if (countA != 0 && countB != 0 && countA > countB) {
                takeA = false;
              }
            }
          }
        } else
          takeA = positionA < positionB;
      }

      if (takeA) {
        crossings += takenFromB;
        ef1 = ef1.nextInEdge();
      } else {
        takenFromB++;
        ef2 = ef2.nextInEdge();
      }
    }

    if (takenFromB > 0) {
      for (; ef1 != null; ef1 = ef1.nextInEdge()) {
        if (layerIds[ef1.source().index()] < 0) {
          y.A.Edge other = ef1.nextOutEdge() == null ?
                  ef1.prevOutEdge() :
                  ef1.nextOutEdge();
          y.A.Node partner = other.target();
          if (partner != b) {
            crossings += takenFromB;
          }
        } else {
          crossings += takenFromB;
        }
      }
    }

    return crossings;
  }

  /**
   * Splits each layer into fixed and free nodes according to fixedNodeDP, records the first and
   * last layer holding fixed nodes and their total, and keeps the arrays only when some node is
   * fixed.
   */
  private boolean markFixedNodes(final y.G.LayoutGraph g, final Layering layering, final y.A.DataProvider fixedNodeDP) {
    final y.A.Node[][] fixed = new y.A.Node[layering.getLayerCount()][];
    final y.A.Node[][] free = new y.A.Node[layering.getLayerCount()][];
    int first = Integer.MAX_VALUE, last = 0, count = 0;
    List fixedBuf = new ArrayList(120);
    List freeBuf = new ArrayList(120);
    for (int i = 0; i < layering.getLayerCount(); ++i) {
      fixedBuf.clear();
      freeBuf.clear();
      for (y.A.ListCell tc = layering.getLayer(i).getNodes().firstCell(); tc != null; tc = tc.next()) {
        y.A.Node t = (y.A.Node) tc.getContent();
        if (fixedNodeDP.getBoolean(t)) {
          fixedBuf.add(t);
          g.moveToFirst(t);
        } else freeBuf.add(t);
      }
      if (fixedBuf.size() > 0) {
        // Free nodes are kept only for layers that also contain fixed nodes; placeLayer scans them
        // as insertion points.
        if (freeBuf.size() > 0) {
          free[i] = (y.A.Node[]) freeBuf.toArray(new y.A.Node[freeBuf.size()]);
        }
        if (i < first) first = i;
        last = i;
        y.A.Node[] a = (y.A.Node[]) fixedBuf.toArray(new y.A.Node[fixedBuf.size()]);
        fixed[i] = a;
        count += a.length;
      }
    }
    if (count > 0) {
      fixedNodes = fixed;
      fixedCount = count;
      firstFixedLayer = first;
      lastFixedLayer = last;
      freeNodes = free;
      return true;
    } else {
      fixedCount = 0;
      fixedNodes = null;
      freeNodes = null;
    }
    return true;
  }

  // fixed nodes occupy the indices below fixedCount
  private final boolean isFixed(final y.A.Node t) {
    return t.index() < fixedCount;
  }

  /**
   * Performs a layer sequencing on
   * the specified graph.
   */
  public void orderLayers(final y.G.LayoutGraph g,
                final Layering layering,
                final LayoutData layoutData,
                final HelperEdgeFactory edgeFactory) {
    // The constraint may be null; when present it also lowers the restart budget below.
    helper = (SequencingHelper) g.getDataProvider(SequencerKeys.HELPER_KEY).get(g);

    this.constraint = (OrderConstraint) g.getDataProvider(SequencerKeys.CONSTRAINT_KEY).get(g);

    // For example 250 configured rounds become 50 with a constraint.
    int restarts = randomizationRounds;
    if (constraint != null) {
      restarts = Math.min(randomizationRounds, 50);
    }

    final y.A.DataProvider fixedNodeDP = g.getDataProvider(SequencerKeys.FIXED_NODES_KEY);
    boolean marked = false;
    if (fixedNodeDP != null) {
      marked = markFixedNodes(g, layering, fixedNodeDP);
    }
    // markFixedNodes returns true on both of its paths, so a provider that marks no node ends the
    // method here and nothing is handed back to the layering.
    if (marked && fixedCount == 0) {
      return;
    }

    layers = new y.A.CellList[layering.getLayerCount()];
    int maxDegree = 0;
    ArrayList createdNodes = new ArrayList();

    // Sums layoutData.getNodeData(node).getSameLayerEdgeCount() over all nodes; half of the total is added to the size of layerIds and
    // orderInLayer so the helper nodes created below fit.
    int sameLayerEdgeCount = 0;
    for (y.A.NodeCursor nc = g.nodes(); nc.isValid(); nc.next()) {
      sameLayerEdgeCount += layoutData.getNodeData(nc.node()).getSameLayerEdgeCount();
    }

    layerIds = new int[g.nodeCount() + (sameLayerEdgeCount / 2)];
    orderInLayer = new int[g.nodeCount() + (sameLayerEdgeCount / 2)];

    for (int i = 0; i < layering.getLayerCount(); ++i) {
      layers[i] = new y.A.CellList();
      int k = 0;
      for (y.A.ListCell tc = layering.getLayer(i).getNodes().firstCell(); tc != null; tc = tc.next()) {
        y.A.Node t = (y.A.Node) tc.getContent();
        NodeLayoutData nodeData = layoutData.getNodeData(t);
        if (nodeData.getSameLayerEdgeCount() > 0) {
          // insert a helper node for each same layer edge starting at t
          for (y.A.ListCell ec = nodeData.firstSameLayerEdgeCell(); ec != null; ec = ec.next()) {
            y.A.Edge e = (y.A.Edge) ec.getContent();
            EdgeLayoutData edgeData = layoutData.getEdgeData(e);
            // A same-layer edge is handled only at its source, so it gets one helper node there.
            if (e.source() == t) {
              y.A.Node helperNode = g.createNode();
              createdNodes.add(helperNode);
              // The flag of layoutData.getEdgeData(e) selects which edgeFactory calls link the helper node and whether the
              // target's in- or out-degree feeds maxDegree.
              if (edgeData.isAbove()) {
                edgeFactory.createHelperEdge(helperNode, t, e, false, true);
                edgeFactory.createHelperEdge(helperNode, e.target(), e, false, true);
                maxDegree = Math.max(maxDegree, e.target().inDegree());
              } else {
                edgeFactory.createHelperEdge(t, helperNode, e, true, false);
                edgeFactory.createHelperEdge(e.target(), helperNode, e, true, false);
                maxDegree = Math.max(maxDegree, e.target().outDegree());
              }
              maxDegree = Math.max(2, maxDegree);
              // Helper nodes get position -1 and layer id -(i + 1), e.g. -3 on layer 2; every
              // layerIds < 0 test in this class identifies them.
              orderInLayer[helperNode.index()] = -1;
              layerIds[helperNode.index()] = -(i + 1);
            }
          }
        }
        maxDegree = Math.max(maxDegree, Math.max(t.inDegree(), t.outDegree()));
        // Layer nodes are numbered 0, 1, 2, ... in the layering's order.
        layers[i].addLast(t);
        orderInLayer[t.index()] = k;
        layerIds[t.index()] = i;
        ++k;
      }
    }

    leftSet = new y.A.CellList();
    rightSet = new y.A.CellList();
    leftRest = new y.A.CellList();
    rightRest = new y.A.CellList();
    // These arrays are allocated after the helper nodes are created.
    orderBuffer = new y.A.Node[g.nodeCount()];


    nodeValues = new float[g.nodeCount()];
    edgeCells = new y.A.ListCell[g.edgeCount()];
    y.A.CellList scratchList = new y.A.CellList();
    // Creates one list cell per edge index through a temporary list, for use by the crossing
    // counter.
    for (int i = g.edgeCount() - 1; i >= 0; --i) {
      edgeCells[i] = scratchList.addFirst(null);
      scratchList.clear();
    }
    medianBuffer = new float[maxDegree + 2];
    positionComparator = new FloatComparator(nodeValues);

    // With a constraint, bounds are fetched and every layer is pre-sorted by the constraint's
    // comparator; group sorting applies only without a constraint and only when assignGroups finds
    // groups.
    if (constraint != null) {
      upperBounds = new int[g.nodeCount()];
      lowerBounds = new int[g.nodeCount()];
      constraint.beforeRun(g, layoutData, true);
      constraint.fillBounds(g, lowerBounds, upperBounds);

      constraintComparator = constraint.createComparator(g, layers, orderInLayer);
      for (int i = 0; i < layers.length; ++i) {
        sortLayerBy(layers[i], orderInLayer, constraintComparator);
      }
    } else if (assignGroups(g, layers, layoutData)) {
      groupComparator = new SweepData.GroupOrder(groupIndex);
      for (int i = 0; i < layers.length; ++i) {
        sortLayerBy(layers[i], orderInLayer, groupComparator);
      }
    }
    graph = g;

    try {
      // Everything from here runs inside try, so the finally block re-sorts, deletes the helper
      // nodes and clears the per-run fields even when a step fails.
      final SweepData sd = createSweepData(g, layering, layoutData, orderInLayer, layerIds);
      currentInComparator = sd.getEdgeComparator(false);
      currentOutComparator = sd.getEdgeComparator(true);
      backwardOutComparator = sd.getEdgeComparator(true);
      forwardInComparator = sd.getEdgeComparator(false);
      backwardInComparator = currentInComparator;
      forwardOutComparator = currentOutComparator;

      long startTime = System.currentTimeMillis();
      // Fixed seed 666, so restarts repeat for the same input, except where the time budget stops
      // them at a different point.
      y.D.SeededRandom rnd = new y.D.SeededRandom(666L);

      // The first search starts from randomizeLayers without a generator: no keys are randomized
      // and the traversal starts from the first layer.
      randomizeLayers(g, layers, orderInLayer, null);
      helper.startOrderChanged(layers, orderInLayer, true);

      // bestOrder keeps the positions of the best order found so far.
      int[] bestOrder = new int[orderInLayer.length];

      int best = searchOrder(rnd);

      copyOrder(orderInLayer, bestOrder);
      // Restarts run only while time is left and crossings remain; a result of 0 cannot be
      // improved.
      if ((System.currentTimeMillis() - startTime < maximalDuration
              && best > 0)) {
        for (int i = 0; i < restarts; i++) {
          if (best <= 0 || System.currentTimeMillis() - startTime >= maximalDuration) {
            break;
          }
          // alternate randomizations
          if ((i & 3) < 2) {
            // Restarts cycle in fours: i % 4 of 0 or 1 re-runs randomizeLayers with the generator,
            // 2 or 3 draws random sort keys per layer; e.g. i = 5 randomizes and i = 6 draws keys.
            randomizeLayers(g, layers, orderInLayer, rnd);
          } else {
            for (int k = 0, maxK = layers.length; k < maxK; ++k) {
              // Without fixed nodes every layer is re-sorted; the keys of all nodes are redrawn
              // once per layer, though only that layer's nodes are read.
              if (fixedCount == 0) {
                if (groupIndex == null && constraint == null) {
                  for (int j = 0; j < nodeValues.length; ++j) {
                    nodeValues[j] = rnd.nextFloat();
                  }
                } else if (groupIndex != null) {
                  // A group gets keys in [2(group + 1), 2(group + 1) + 1) and ungrouped nodes in [0, 2(max
                  // + 1)); e.g. with max 2, group 0 lies in [2, 3), group 2 in [6, 7), and
                  // ungrouped nodes can fall between them.
                  for (int j = 0; j < nodeValues.length; ++j) {
                    int group = groupIndex[j];
                    if (group < 0) {
                      nodeValues[j] = rnd.nextFloat() * (groupMaxima[k] + 1) * 2f;
                    } else {
                      nodeValues[j] = rnd.nextFloat() + (group + 1) * 2;
                    }
                  }
                } else {
                  // Constraint keys fall between lowerBounds and lowerBounds + upperBounds.
                  for (int j = 0; j < nodeValues.length; ++j) {
                    nodeValues[j] = rnd.nextFloat() * upperBounds[j]
                            + lowerBounds[j];
                  }
                }
                sortLayerBy(layers[k], orderInLayer, positionComparator);
              } else {
                // With fixed nodes only layers holding them are reshuffled: free nodes keep their
                // order with keys w, 2w, 3w, ... and fixed nodes get random keys in [0, 1); e.g. 5
                // nodes with 2 fixed give w = 0.25 and free keys 0.25, 0.5, 0.75.
                int c = 0;
                if (fixedNodes[k] != null && fixedNodes[k].length > 0) {
                  float w = 1f / (1 + layers[k].size() - fixedNodes[k].length);
                  for (y.A.ListCell tc = layers[k].firstCell(); tc != null; tc = tc.next()) {
                    int idx = ((y.A.Node) tc.getContent()).index();
                    if (idx < fixedCount) {
                      nodeValues[idx] = rnd.nextFloat();
                    } else {
                      nodeValues[idx] = w * ++c;
                    }
                  }
                  sortLayerBy(layers[k], orderInLayer, positionComparator);
                  // A group sort afterwards brings the group order back.
                  if (groupIndex != null) {
                    sortLayerBy(layers[k], orderInLayer, groupComparator);
                  }
                }
              }
            }
            // With fixed nodes and a constraint, the constraint order is re-applied to the
            // reshuffled layers.
            if (fixedCount != 0 && constraint != null) {
              constraintComparator = constraint.createComparator(g, layers, orderInLayer);
              for (int k = 0, maxK = layers.length; k < maxK; ++k) {
                if (fixedNodes[k] != null && fixedNodes[k].length > 0) {
                  sortLayerBy(layers[k], orderInLayer, constraintComparator);
                }
              }
            }
          }

          helper.startOrderChanged(layers, orderInLayer, true);
          int alt = searchOrder(rnd);
          // Only strict improvements replace bestOrder, so the earlier order keeps a tie.
          if (alt < best) {
            copyOrder(orderInLayer, bestOrder);
            best = alt;
          }
        }
        // The layers are rebuilt from bestOrder because the last restart may have ended worse than the
        // best.
        restoreOrder(bestOrder);
      }
      if (transpositionEnabled && !helper.sortsLayers()) {
        transposeAll(orderInLayer);
      }

    } finally {
      int r;
      // The final order is re-sorted by constraint or group rules whatever the search reached, and
      // then the helper nodes are removed from the graph.
      if (constraint != null) {
        constraintComparator = constraint.createComparator(g, layers, orderInLayer);
        for (int i = 0; i < layers.length; ++i) {
          sortLayerBy(layers[i], orderInLayer, constraintComparator);
        }
        constraint.afterRun(g, layoutData, false);
      } else if (groupComparator != null) {
        for (int m = 0; m < layers.length; m++) {
          sortLayerBy(layers[m], orderInLayer, groupComparator);
        }
      }
      for (r = 0; r < createdNodes.size(); r++) {
        g.removeNode((y.A.Node) createdNodes.get(r));
      }
      // Per-run fields are released; fixedNodes, freeNodes, layerIds and the bounds are not
      // cleared here.
      graph = null;
      orderInLayer = null;
      leftRest = null;
      rightRest = null;
      leftSet = null;
      rightSet = null;
      nodeValues = null;
      edgeCells = null;
      medianBuffer = null;
      orderBuffer = null;
      inEdgeType = null;
      outEdgeType = null;
      positionComparator = null;
      outEdgeCount = inEdgeCount = null;
      backwardInComparator
              = forwardInComparator
              = forwardOutComparator
              = currentOutComparator
              = currentInComparator
              = backwardOutComparator
              = null;

      groupComparator = null;
      groupIndex = null;

    }

    if (layers != null) {
      for (int i = 0; i < layering.getLayerCount(); ++i) {
        layering.getLayer(i).setNodes(layers[i]);
      }
      helper.finish(layering);
    }
    layers = null;
  }


  /**
   * Reads a group id for each layer node through layoutData and enables grouping only when some node has
   * one and the largest id is above 0, so layers whose only id is 0 count as ungrouped.
   */
  boolean assignGroups(final y.A.Graph g,
                       final y.A.CellList[] layers,
                       final LayoutData layoutData) {
    int[] groupIndex = new int[g.nodeCount()];
    int groupedCount = 0;
    for (int i = 0; i < groupIndex.length; i++) {
      groupIndex[i] = -1;
    }
    int maxGroupId = -1;
    for (int i = 0; i < layers.length; ++i) {
      y.A.CellList layer = layers[i];
      for (y.A.ListCell tc = layer.firstCell(); tc != null; tc = tc.next()) {
        y.A.Node t = (y.A.Node) tc.getContent();
        NodeGroup group = layoutData.getNodeData(t).getGroup();
        if (group != null) {
          groupedCount++;
          int id = group.getId();
          groupIndex[t.index()] = id;
          maxGroupId = Math.max(maxGroupId, id);
        }
      }
    }
    if (groupedCount > 0 && maxGroupId > 0) {
      this.groupIndex = groupIndex;
      groupMaxima = new int[layers.length];
      for (int i = 0; i < this.groupMaxima.length; ++i) {
        this.groupMaxima[i] = maxGroupId;
      }
      // When helper.sortsLayers() is true the helper also receives the layers and the group data.
      if (this.helper != null
              && this.helper.sortsLayers()) {
        this.helper.setGroups(layers, groupIndex, groupMaxima);
      }
      return true;
    }
    this.groupIndex = null;
    groupMaxima = null;
    return false;
  }

  /**
   * Builds a start order: with a generator it picks a random start node and shuffles edges, then
   * re-sorts edges by the stored types, runs the y.F.DepthFirstSearch traversal from the start node, and
   * renumbers each layer into positions by constraint, group or plain position.
   */
  void randomizeLayers(final y.A.Graph g,
                       final y.A.CellList[] layers,
                       final int[] positions,
                       final y.D.SeededRandom rnd) {
    y.A.Node start = null;
    final y.A.ListCell[] cells = new y.A.ListCell[g.nodeCount()];
    final int[] ids = new int[g.nodeCount()];
    for (int i = 0; i < layers.length; ++i) {
      y.A.CellList layer = layers[i];
      // The start node defaults to the last node of the first layer that yields one.
      if (start == null) start = (y.A.Node) layer.last();
      for (y.A.ListCell c = layer.firstCell(); c != null; c = c.next()) {
        y.A.Node t = (y.A.Node) c.getContent();
        cells[t.index()] = c;
        // ids holds layer + 1, so 0 marks nodes outside the layers, such as helper nodes.
        ids[t.index()] = i + 1;
      }
    }
    if (rnd != null) {
      // Walks skip steps through the node cursor, e.g. skip = 2 selects the third node.
      int skip = rnd.nextInt(g.nodeCount());
      for (y.A.NodeCursor nc = g.nodes(); nc.isValid(); nc.next()) {
        y.A.Node t = nc.node();
        if (skip == 0) {
          start = t;
          break;
        }
        skip--;
      }
      assignRandomValues(g, rnd);
      // Positions are zeroed here and written again at the end of this method.
      Arrays.fill(positions, 0);
    }
    // Edge lists are sorted by the comparators SweepData.TypeOrder builds over the in- and out-type arrays.
    g.sortEdges(new SweepData.TypeOrder(inEdgeType), new SweepData.TypeOrder(outEdgeType));

    y.F.DepthFirstSearch traversal = new y.F.DepthFirstSearch() {
      // Traversal callback: for a fixed node in a layer its cell is passed to removeCell and then appendCell of that
      // layer; free and helper nodes are left alone.
      protected void nodeDiscovered(y.A.Node t, int pos) {
        y.A.ListCell cell = cells[t.index()];
        int layerIndex = ids[t.index()] - 1;
        if (layerIndex >= 0) {
          y.A.CellList layer = layers[layerIndex];
          if (SubgraphLayerSequencer.this.isFixed(t)) {
            layer.removeCell(cell);
            layer.appendCell(cell);
          }
        }
      }
    };
    traversal.setDirected(false);
    traversal.setLookFurther(true);
    traversal.search(g, start);
    if (constraint != null) {
      constraintComparator = constraint.createComparator(g, layers, positions);
      for (int i = 0; i < layers.length; ++i) {
        sortLayerBy(layers[i], positions, constraintComparator);
      }
    } else if (groupComparator != null) {
      for (int i = 0; i < layers.length; ++i) {
        sortLayerBy(layers[i], positions, groupComparator);
      }
    } else {
      for (int i = 0; i < layers.length; ++i) {
        indexLayer(layers[i], positions);
      }
    }
  }

  /**
   * Alternates sweep directions from a random start direction, counting crossings after each
   * sweep; it stops after 2 rounds worse than the best, 6 equal rounds or a best of 0, and the
   * counters never reset. Example: 10, 8, 9, 9 stops after the two worse rounds and restores the
   * order that gave 8.
   */
  private int searchOrder(final y.D.SeededRandom rnd) {
    y.F.InterruptionCheck.throwIfInterrupted();
    int worseRounds = 0;
    int equalRounds = 0;
    int best = Integer.MAX_VALUE;
    int alt = Integer.MAX_VALUE;
    // A local snapshot of the best positions, not the field.
    int[] bestOrder = new int[orderInLayer.length];
    boolean sweepDirectionUp = rnd.nextBoolean();
    boolean changed = false;
    while (worseRounds < 2 && equalRounds < 6 && best > 0) {
      alt = sweepAndCount(sweepDirectionUp);
      if (alt < best) {
        best = alt;
        changed = true;
        copyOrder(orderInLayer, bestOrder);
      } else if (alt > best) {
        ++worseRounds;
      } else {
        ++equalRounds;
      }
      sweepDirectionUp = !sweepDirectionUp;
    }
    // Only a last round worse than the best needs restoring; an equal last round is kept as it is.
    if (changed) {
      if (alt > best) {
        restoreOrder(bestOrder);
      }
    }
    return best;
  }


  /**
   * Sorts the in- and out-edge lists of every node in the layer; a null comparator leaves that
   * side as it is.
   */
  private void sortLayerEdges(final y.A.CellList layer,
                              final Comparator inEdgeComparator,
                              final Comparator outEdgeComparator) {
    if (inEdgeComparator != null || outEdgeComparator != null) {
      for (y.A.ListCell tc = layer.firstCell(); tc != null; tc = tc.next()) {
        y.A.Node t = (y.A.Node) tc.getContent();
        if (inEdgeComparator != null) t.sortInEdges(inEdgeComparator);
        if (outEdgeComparator != null) t.sortOutEdges(outEdgeComparator);
      }
    }
  }

  private void sortGraphEdges(final y.A.Graph g,
                              final Comparator inEdgeComparator,
                              final Comparator outEdgeComparator) {
    if (inEdgeComparator != null || outEdgeComparator != null) {
      g.sortEdges(inEdgeComparator, outEdgeComparator);
    }
  }

  /**
   * One sweep in the given direction. Without fixed nodes each layer is sorted by its neighbours
   * in the previous layer; with fixed nodes only layers holding them are re-placed, and only
   * between the first and last such layer.
   */
  private int sweepAndCount(boolean forward) {
    if (fixedCount > 0) {
      if (forward) {
        // place the fixed layers top down
        helper.setStartLayer(Math.max(1, firstFixedLayer) - 1);
        // Starts at layer 1 at the earliest because placeLayer needs the layer above.
        for (int i = Math.max(1, firstFixedLayer); i <= lastFixedLayer; ++i) {
          if (fixedNodes[i] != null) {
            placeLayer(true, false, i, layers[i], layers[i - 1], null, nodeValues, orderInLayer);
          }
        }
      } else {
        // place the fixed layers bottom up
        helper.setStartLayer(Math.min(layers.length - 1, lastFixedLayer));
        // Starts one layer above the last fixed layer, or above the bottom one, because placeLayer
        // needs the layer below; that last layer is not re-placed in this direction.
        for (int i = Math.min(layers.length - 1, lastFixedLayer) - 1; i >= firstFixedLayer; --i) {
          if (fixedNodes[i] != null) {
            placeLayer(false, true, i, layers[i], null, layers[i + 1], nodeValues, orderInLayer);
          }
        }
      }
    } else if (forward) {
      // helper.setStartLayer receives the index of the layer the sweep starts from; that layer itself is not
      // re-sorted.
      helper.setStartLayer(0);
      for (int i = 1; i < layers.length; ++i) {
        sweepForward(layers, i, orderInLayer);
      }
    } else {
      helper.setStartLayer(layers.length - 1);
      for (int i = layers.length - 2; i >= 0; --i) {
        sweepBackward(layers, i, orderInLayer);
      }
    }
    if (transpositionEnabled && !helper.sortsLayers()) {
      transposeAll(orderInLayer);
    }
    return countCrossings();
  }

  /**
   * Re-places the fixed nodes of one layer among its free nodes. Every node first gets an odd
   * slot, so the even slots around a free node are insertion points; each fixed node takes the
   * slot with the lowest running crossing balance plus a fraction from its neighbour average, and
   * the layer is sorted by these values. Its only caller passes orderInLayer as positions, so slot
   * writes reach the swap counters.
   */
  private void placeLayer(final boolean useInEdges, final boolean useOutEdges, int layerIndex, final y.A.CellList layer,
                          final y.A.CellList upper, final y.A.CellList lower,
                          final float[] values, final int[] positions) {
    // reset position values
    final int layerSize = layer.size();
    final int slotStep = 2 * layerSize;
    float maxValue = 1;
    int pos = 0;
    // Example: a layer of 3 gets values 0, 2, 4 and positions 1, 3, 5, with slotStep 6.
    for (y.A.ListCell c = layer.firstCell(); c != null; c = c.next(), pos += 2) {
      y.A.Node t = (y.A.Node) c.getContent();
      positions[t.index()] = pos + 1;
      values[t.index()] = pos;
      if (maxValue < values[t.index()]) maxValue = values[t.index()];
    }

    if (useOutEdges) {
      sortLayerEdges(layer, null, backwardOutComparator);
    }
    if (useInEdges) {
      sortLayerEdges(layer, forwardInComparator, null);
    }

    // place the fixed nodes
    final y.A.Node[] fixed = fixedNodes[layerIndex];
    final y.A.Node[] free = freeNodes[layerIndex];
    // n and m are the sizes of the neighbour layers in use, or 0 for an unused side.
    final int n = useInEdges ? upper.size() : 0;
    final int m = useOutEdges ? lower.size() : 0;
    for (int i = 0; i < fixed.length; ++i) {
      y.A.Node t = fixed[i];
      int ui = t.index();
      int edgeCount = 0;
      float neighbourValue = 0;
      if (useInEdges) {
        // edgeCount counts the edges used on both sides; each side's edgeValue sum is divided by that
        // side's layer size.
        for (y.A.Edge f = t.firstInEdge(); f != null; f = f.nextInEdge(), ++edgeCount) {
          neighbourValue += edgeValue(true, f, layerSize, slotStep, orderInLayer);
        }
        neighbourValue /= (float) n;
      }

      if (useOutEdges) {
        float outValue = 0;
        for (y.A.Edge f = t.firstOutEdge(); f != null; f = f.nextOutEdge(), ++edgeCount) {
          outValue += edgeValue(false, f, layerSize, slotStep, orderInLayer);
        }
        neighbourValue += outValue / m;
      }
      float target;
      // A fixed node without edges keeps its current position as its target.
      if (edgeCount == 0) {
        target = orderInLayer[ui];
      } else {
        // Adds position / 200 as a small tie-breaker, e.g. position 5 adds 0.025.
        target = neighbourValue * slotStep / edgeCount + orderInLayer[ui] / 200.0F;
      }

      if (free != null && free.length > 0) {
        // apply insertion heuristic against the free nodes
        int balance = 0;
        int bestBalance = 0;
        int bestSlot = -1;
        for (int j = 0; j < free.length; ++j) {
          y.A.Node v = free[j];
          if (constraint != null) {
            // A constraint requiring v before t moves the candidate slot just after v and resets
            // the best balance; a constraint requiring t before v ends the scan.
            if (constraint.mustPrecede(t.getGraph(), v, t)) {
              bestBalance = balance;
              bestSlot = orderInLayer[v.index()] + 1;
              continue;
            }
            if (constraint.mustPrecede(t.getGraph(), t, v)) {
              break;
            }
          } else if (groupIndex != null && groupIndex[ui] >= 0 && groupIndex[v.index()] >= 0) {
            // Groups work the same way when both nodes have one: a lower group of v pushes t after
            // it, a higher one ends the scan.
            if (groupIndex[ui] > groupIndex[v.index()]) {
              bestBalance = balance;
              bestSlot = orderInLayer[v.index()] + 1;
              continue;
            }
            if (groupIndex[ui] < groupIndex[v.index()]) {
              break;
            }
          }

          // t is put just before v (slot) and then just after it (slot + 2); passCost is the crossing count
          // with t right of v minus the count with t left of v, e.g. 4 - 1 = 3 means passing v
          // costs 3.
          int slot = orderInLayer[v.index()] - 1;
          int passCost = 0;
          if (useInEdges) {
            positions[ui] = slot;
            sortNodeEdges(t, forwardInComparator, null, true);
            passCost -= inSwapCount(t, v, orderInLayer);
            positions[ui] += 2;
            sortNodeEdges(t, forwardInComparator, null, true);
            passCost += inSwapCount(v, t, orderInLayer);
          }
          if (useOutEdges) {
            positions[ui] = slot;
            sortNodeEdges(t, null, backwardOutComparator, true);
            passCost -= outSwapCount(t, v, orderInLayer);
            positions[ui] += 2;
            sortNodeEdges(t, null, backwardOutComparator, true);
            passCost += outSwapCount(v, t, orderInLayer);
          }
          // balance is the balance of placing t after every free node scanned so far, relative to the
          // slot where the scan started.
          balance += passCost;
          // A lower balance, or an equal one with slot nearer to the target, makes slot the chosen
          // slot.
          if (balance < bestBalance) {
            bestSlot = slot;
            bestBalance = balance;
          } else if (balance == bestBalance && Math.abs(slot - target) < Math.abs(bestSlot - target)) {
            bestSlot = slot;
          }
        }
        // The chosen slot plus target / slotStep, so fixed nodes sharing a slot are ordered by their
        // targets.
        values[ui] = bestSlot + target / slotStep;
      } else {
        values[ui] = target;
      }

      if (maxValue < values[ui]) {
        maxValue = values[ui];
      }
    }

    // finally, map the values into the constraint or group ranges
    if (constraint != null) {
      // Constraint: values are divided by the largest value maxValue and mapped with the node's
      // bounds.
      for (y.A.ListCell c = layer.firstCell(); c != null; c = c.next()) {
        y.A.Node t = (y.A.Node) c.getContent();
        int idx = t.index();
        values[idx] = values[idx] / maxValue * upperBounds[idx] + lowerBounds[idx];
      }
    } else if (groupIndex != null) {
      // Grouped nodes are shifted by (group + 1) * 3 * layer size, e.g. group 0 in a layer of 4
      // adds 12, while ungrouped values are rescaled across the whole group range.
      float maxOffset = layer.size() * 3;
      for (y.A.ListCell c = layer.firstCell(); c != null; c = c.next()) {
        y.A.Node t = (y.A.Node) c.getContent();
        int idx = t.index();
        int group = groupIndex[idx];
        if (group >= 0) {
          values[idx] += (group + 1) * maxOffset;
        } else {
          values[idx] = values[idx] / (slotStep + 1) * (groupMaxima[layerIndex] + 1) * maxOffset;
        }
      }
    }


    if (helper.sortsLayers()) {
      helper.sortLayer(layer, layerIndex, nodeValues, orderInLayer, true);
    } else {
      sortLayerBy(layer, orderInLayer, positionComparator);
    }


    // Local adjacent swaps then revise the placement in the direction or directions used.
    if (transpositionEnabled && !helper.sortsLayers()) {
      if (useInEdges) {
        // pass forward and flip conflicts...
        transposeLayer(layerIndex, layer, true, false, orderInLayer);
      }
      if (useOutEdges) {
        // pass backward and flip conflicts...
        transposeLayer(layerIndex, layer, false, true, orderInLayer);
      }
    }
  }


  /**
   * Orders the layer at index by its nodes' in-edge neighbours in the layer above, with barycenter
   * or median values, then optionally runs a downward adjacent-swap pass.
   */
  void sweepForward(final y.A.CellList[] layers, final int index, final int[] positions) {
    // set position values for layer according to given pass
    y.A.CellList neighbourLayer = layers[index - 1];
    y.A.CellList layer = layers[index];
    int n = neighbourLayer.size();
    int layerSize = layer.size();
    float maxValue = 1;
    for (y.A.ListCell c = layer.firstCell(); c != null; c = c.next()) {
      y.A.Node t = (y.A.Node) c.getContent();
      final int idx = t.index();
      switch (weightHeuristic) {
        case WEIGHT_BARYCENTER:
          nodeValues[idx] = barycenterValue(t, layerSize, false, n, positions);
          break;
        case WEIGHT_MEDIAN:
          nodeValues[idx] = medianValue(t, layerSize, false, n, positions);
          break;
      }
      // Adds position / (n * 200) so equal weights keep the current order, e.g. n = 5 and position
      // 3 add 0.003.
      nodeValues[idx] += (float) positions[idx] / (n * 200);
      if (groupIndex != null) {
        int group = groupIndex[idx];
        // Ungrouped values are stretched over the whole group range and group values are shifted
        // by (group + 1)(n + 1)2, e.g. group 1 with n = 4 adds 20.
        if (group < 0) {
          nodeValues[idx] = 2 * nodeValues[idx] * (groupMaxima[index] + 1);
        } else {
          nodeValues[idx] += (group + 1) * (n + 1) * 2;
        }
      }
      if (maxValue < nodeValues[idx]) {
        maxValue = nodeValues[idx];
      }
    }
    // Maps each value into the node's constraint bounds after dividing by the largest value maxValue.
    if (constraint != null) {
      for (y.A.ListCell c = layer.firstCell(); c != null; c = c.next()) {
        y.A.Node t = (y.A.Node) c.getContent();
        final int idx = t.index();
        nodeValues[idx] = nodeValues[idx] / maxValue * upperBounds[idx] + lowerBounds[idx];
      }
    }
    if (helper.sortsLayers()) {
      helper.sortLayer(layer, index, nodeValues, positions, true);
    } else {
      sortLayerBy(layer, positions, positionComparator);
    }
    // revise quick sort by inversion count
    if (transpositionEnabled && !helper.sortsLayers()) {
      // The swap pass needs layer's in-edges in forward order; afterwards neighbourLayer's out-edge lists are
      // re-sorted with currentOutComparator.
      sortLayerEdges(layer, forwardInComparator, null);
      transposeLayer(index, layer, true, false, positions);
      sortLayerEdges(neighbourLayer, null, currentOutComparator);
    }
  }

  /**
   * Same procedure as sweepForward using the layer below (index + 1) and out-edges, followed by an
   * upward swap pass and a re-sort of neighbourLayer's in-edges.
   */
  void sweepBackward(final y.A.CellList[] layers, final int index, final int[] positions) {
    y.A.CellList neighbourLayer = layers[index + 1];
    y.A.CellList layer = layers[index];
    int n = neighbourLayer.size();
    int layerSize = layer.size();
    float maxValue = 1;
    for (y.A.ListCell c = layer.firstCell(); c != null; c = c.next()) {
      y.A.Node t = (y.A.Node) c.getContent();
      final int idx = t.index();

      switch (weightHeuristic) {
        case WEIGHT_BARYCENTER:
          nodeValues[idx] = barycenterValue(t, layerSize, true, n, positions);
          break;
        case WEIGHT_MEDIAN:
          nodeValues[idx] = medianValue(t, layerSize, true, n, positions);
          break;
      }
      nodeValues[idx] += (float) positions[idx] / (n * 200);
      if (groupIndex != null) {
        int group = groupIndex[idx];
        if (group < 0) {
          nodeValues[idx] = 2 * nodeValues[idx] * (groupMaxima[index] + 1);
        } else {
          nodeValues[idx] += (group + 1) * (n + 1) * 2;
        }
      }

      if (maxValue < nodeValues[idx]) {
        maxValue = nodeValues[idx];
      }
    }
    if (constraint != null) {
      for (y.A.ListCell c = layer.firstCell(); c != null; c = c.next()) {
        y.A.Node t = (y.A.Node) c.getContent();
        final int idx = t.index();
        nodeValues[idx] = nodeValues[idx] / maxValue * upperBounds[idx] + lowerBounds[idx];
      }
    }
    if (helper.sortsLayers()) {
      helper.sortLayer(layer, index, nodeValues, positions, false);
    } else {
      sortLayerBy(layer, positions, positionComparator);
    }
    // revise quick sort by inversion count
    if (transpositionEnabled && !helper.sortsLayers()) {
      sortLayerEdges(layer, null, currentOutComparator);
      transposeLayer(index, layer, false, true, positions);
      sortLayerEdges(neighbourLayer, currentInComparator, null);
    }
  }

  /**
   * Value of the far end of e: for a layer node its position, nudged by the edge's type (±0.3) and
   * count (0.01 each); for a helper node the partner's position scaled by (slotStep - 1)/(n - 1),
   * nudged the other way. Example: source at 4 with out-type 1 and count 2 gives 4.32.
   */
  private float edgeValue(final boolean inEdges,
                          final y.A.Edge e, final int n,
                          final int slotStep, final int[] positions) {
    float value;
    int idx;
    if (inEdges) {
      idx = e.source().index();
      if (layerIds[idx] < 0) {
        y.A.Edge other = e.nextOutEdge() == null ? e.prevOutEdge() : e.nextOutEdge();
        // For example slotStep 6, n 3 and partner position 2 give 5 * 2 / 2 = 5.
        value = (slotStep - 1) * positions[other.target().index()];
        value /= (n - 1);

        if (inEdgeType != null) {
          switch (inEdgeType[other.index()]) {
            case -1:
              value += 0.3f;
              break;
            case 1:
              value -= 0.3f;
          }
          value -= 0.01f * inEdgeCount[other.index()];
        }
      } else {
        value = positions[idx];
        if (outEdgeType != null) {
          switch (outEdgeType[e.index()]) {
            case -1:
              value -= 0.3f;
              break;
            case 1:
              value += 0.3f;
          }
          value += 0.01f * outEdgeCount[e.index()];
        }
      }
      return value;
    }
    idx = e.target().index();
    if (layerIds[idx] < 0) {
      y.A.Edge other = e.nextInEdge() == null ? e.prevInEdge() : e.nextInEdge();
      value = (slotStep - 1) * positions[other.source().index()];
      value /= (n - 1);
      if (outEdgeType != null) {
        switch (outEdgeType[other.index()]) {
          case -1:
            value += 0.3f;
            break;
          case 1:
            value -= 0.3f;
        }
        value -= 0.01f * outEdgeCount[other.index()];
      }
    } else {
      value = positions[idx];
      if (inEdgeType != null) {
        switch (inEdgeType[e.index()]) {
          case -1:
            value -= 0.3f;
            break;
          case 1:
            value += 0.3f;
        }
        value += 0.01f * inEdgeCount[e.index()];
      }
    }
    return value;
  }

  /**
   * Median of the neighbour values, with fallbacks for a node without edges: -1 at position 0, n
   * at the last position, otherwise proportional, e.g. position 2 of 5 with n = 9 gives 8 * 2 / 4
   * = 4.
   */
  private float medianValue(final y.A.Node v, final int layerSize,
                            final boolean outEdges,
                            final int n, final int[] positions) {
    int m = 0;
    // compute ranks (resp. positions of adjacent nodes)
    if (outEdges) {
      for (y.A.Edge e = v.firstOutEdge(); e != null; e = e.nextOutEdge()) {
        // layerSize goes into edgeValue's size parameter and n into its slot step.
        medianBuffer[m++] = edgeValue(false, e, layerSize, n, positions);
      }
    } else {
      for (y.A.Edge e = v.firstInEdge(); e != null; e = e.nextInEdge()) {
        medianBuffer[m++] = edgeValue(true, e, layerSize, n, positions);
      }
    }

    if (m == 0) {
      final int position = positions[v.index()];
      if (position == 0) {
        return -1;
      }
      if (position >= layerSize - 1) {
        return n;
      }
      // more or less arbitrary
      return (float) ((n - 1) * positions[v.index()]) / (layerSize - 1);
    }

    Arrays.sort(medianBuffer, 0, m);

    // Odd counts take the middle value, two values their mean, and larger even counts a median
    // weighted toward the tighter half; e.g. 1, 2, 6, 10 give left 1, right 4 and (2 * 4 + 6 * 1)
    // / 5 = 2.8.
    int half = m >> 1;
    if (m % 2 == 1) {
      // odd number
      return medianBuffer[half];
    }
    if (m == 2) {
      // two elements
      return (medianBuffer[0] + medianBuffer[1]) * 0.5f;
    }
    // more than two elements
    float left = medianBuffer[half - 1] - medianBuffer[0];
    float right = medianBuffer[m - 1] - medianBuffer[half];
    // With both halves flat the weighted formula would divide by zero, so the plain mean is used.
    if (left == 0 && right == 0) {
      // evenly distributed
      return (medianBuffer[half - 1] + medianBuffer[half]) * 0.5f;
    }
    // weighted average
    return (medianBuffer[half - 1] * right + medianBuffer[half] * left) / (left + right);
  }

  /**
   * Plain mean of the neighbour values, with the same fallbacks as medianValue for a node without
   * edges on that side.
   */
  private float barycenterValue(final y.A.Node v, final int layerSize,
                                final boolean outEdges,
                                final int n, final int[] positions) {
    float sum = 0;
    int degree = outEdges ? v.outDegree() : v.inDegree();
    if (degree == 0) {
      final int position = positions[v.index()];
      if (position == 0) {
        return -1;
      }
      if (position >= layerSize - 1) {
        return n;
      }
      return (float) ((n - 1) * positions[v.index()]) / (layerSize - 1);
    }
    // sum up the positions of adjacent nodes
    if (outEdges) {
      for (y.A.Edge e = v.firstOutEdge(); e != null; e = e.nextOutEdge()) {
        sum += edgeValue(false, e, layerSize, n, positions);
      }
    } else {
      for (y.A.Edge e = v.firstInEdge(); e != null; e = e.nextInEdge()) {
        sum += edgeValue(true, e, layerSize, n, positions);
      }
    }
    return sum / degree;
  }

  /**
   * Stores the position of each node of the layer in the given array.
   */
  private final void indexLayer(y.A.CellList layer, int[] positions) {
    int count = 0;
    y.A.ListCell cell = layer.firstCell();
    while (cell != null) {
      positions[((y.A.Node) cell.getContent()).index()] = count++;
      cell = cell.next();
    }
  }

  private final void copyOrder(int[] from, int[] to) {
    System.arraycopy(from, 0, to, 0, from.length);
  }

  /**
   * Copies saved positions back and reorders every layer to match; the saved array must hold a
   * 0-based position for each layer node.
   */
  private final void restoreOrder(final int[] from) {
    copyOrder(from, orderInLayer);
    for (int i = 0; i < layers.length; ++i) {
      applyOrder(layers[i], orderInLayer);
    }
  }

  /**
   * Permutates the nodes of the layer according to the given indices.
   *
   * @param layer the layer to be permutated
   * @param positions maps nodes to indices in layer
   */
  private final void applyOrder(y.A.CellList layer, int[] positions) {
    // Positions must form a unique 0..size-1 index within the layer, or orderBuffer entries
    // collide or keep stale nodes.
    y.A.Node u;
    y.A.ListCell cell = layer.firstCell();
    while (cell != null) {
      u = (y.A.Node) cell.getContent();
      orderBuffer[positions[u.index()]] = u;
      cell = cell.next();
    }
    int i = 0;
    for (y.A.ListCell c = layer.firstCell(); c != null; c = c.next(), ++i) {
      c.setContent(orderBuffer[i]);
    }
  }

  /**
   * Sorts the nodes of layer with the given comparator and
   * stores their new indices in positions.
   *
   * @param layer layer to be sorted
   * @param positions maps nodes to indices in layer
   * @param comparator compares the nodes
   */
  private final void sortLayerBy(y.A.CellList layer, int[] positions, Comparator comparator) {
    // The layer's cells stay in place and only their contents change; positions are renumbered
    // 0..size-1.
    y.A.Node u;
    int i = 0;
    for (y.A.ListCell cell = layer.firstCell(); cell != null; cell = cell.next(), ++i) {
      orderBuffer[i] = (y.A.Node) cell.getContent();
    }
    y.D.Comparisons.sort(orderBuffer, 0, layer.size(), comparator);
    i = 0;
    for (y.A.ListCell c = layer.firstCell(); c != null; c = c.next(), ++i) {
      u = orderBuffer[i];
      c.setContent(u);
      positions[u.index()] = i;
    }
  }

  /**
   * Compares nodes by the float stored at their index; it reads the array live, so values written
   * after construction take effect.
   */
  static final class FloatComparator implements Comparator {
    final float[] values;

    FloatComparator(final float[] values) {
      this.values = values;
    }

    public int compare(Object o1, Object o2) {
      return y.D.Comparisons.compare(values[((y.A.Node) o1).index()], values[((y.A.Node) o2).index()]);
    }

  }
}
