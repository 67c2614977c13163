/*
 * Solves the positioning problem described on the class by the network simplex method, working on
 * index arrays copied from the graph. Solver copies endpoints, weights, lengths and incidence
 * lists, then run() takes a feasible start (given positions or longest path), grows a tight
 * spanning tree per component and repeatedly swaps a tree edge of negative cut value for the
 * least-slack non-tree edge crossing the same cut back the other way, renumbering the tree after
 * each swap. The loop ends when no negative cut remains, no entering edge exists, or the iteration
 * cap or deadline is reached; positions are then shifted per component and written to pos.
 */
package y.F;

import y.A.Graph;
import y.A.Edge;
import y.A.NodeMap;
import y.A.EdgeMap;
import y.A.Node;

/**
 * Network simplex: assigns integer positions minimising the sum of weight * (pos(target) - pos(source))
 * subject to pos(target) - pos(source) >= length for every edge. The graph must be acyclic and weights
 * non-negative. Each connected component is solved on its own and shifted so its smallest position is 0.
 */
public final class NetworkSimplex
{
  private NetworkSimplex() {}

  public static void solve(Graph g, NodeMap pos, EdgeMap weight, EdgeMap length, long timeLimit)
  {
    // No tree hint, no component output, and the start is the longest-path layout.
    solve(g, pos, weight, length, null, null, false, timeLimit);
  }

  /**
   * @param treeHint edges preferred as initial tree edges (may be null)
   * @param component receives each node's component number (may be null)
   * @param useGiven start from the positions in pos when they are feasible
   * @param timeLimit milliseconds; the best tree found so far is kept when it runs out
   */
  public static void solve(Graph g, NodeMap pos, EdgeMap weight, EdgeMap length, EdgeMap treeHint, NodeMap component, boolean useGiven, long timeLimit)
  {
    new Solver(g, pos, weight, length, treeHint, timeLimit).run(useGiven, component);
  }

  private static final class Solver
  {
    /**
     * Edges are numbered 0..edgeCount-1 in getEdgeArray order and nodes by Node.index(); src, tgt,
     * weights, lengths, hinted and treeEdge are indexed by edge number, positions by node.
     */
    final int nodeCount, edgeCount;
    final Node[] nodes;
    final int[] src, tgt;
    final long[] weights, lengths, positions;
    final boolean[] hinted, treeEdge;
    /**
     * out[v] and in[v] hold the numbers of the edges leaving and entering node v.
     */
    final int[][] out, in;
    final NodeMap posMap;
    final long deadline;
    /**
     * parentEdge[v] is the tree edge to v's parent, -1 for a component root and -2 while unvisited
     * in buildTree; lim[v] is v's postorder number and low[v] the smallest postorder number in its
     * subtree.
     */
    int[] parentEdge, lim, low, componentOf;
    /**
     * subtreeBalance[v] sums out-weight minus in-weight over all nodes of v's subtree; cut(v)
     * reads the cut value from it.
     */
    long[] subtreeBalance;

    Solver(Graph g, NodeMap pos, EdgeMap weight, EdgeMap length, EdgeMap treeHint, long timeLimit)
    {
      Node[] all = g.getNodeArray();
      Edge[] edges = g.getEdgeArray();
      nodeCount = all.length;
      nodes = new Node[nodeCount];
      // Indexed by Node.index() so results are written back to the right Node.
      for (Node v : all) nodes[v.index()] = v;
      edgeCount = edges.length;
      src = new int[edgeCount]; tgt = new int[edgeCount]; weights = new long[edgeCount]; lengths = new long[edgeCount];
      hinted = new boolean[edgeCount]; treeEdge = new boolean[edgeCount];
      positions = new long[nodeCount];
      int[] outCount = new int[nodeCount], inCount = new int[nodeCount];
      for (int i = 0; i < edgeCount; i++) {
        Edge e = edges[i];
        src[i] = e.source().index(); tgt[i] = e.target().index();
        weights[i] = weight.getInt(e); lengths[i] = length.getInt(e);
        if (weights[i] < 0) throw new IllegalArgumentException("negative weight");
        hinted[i] = treeHint != null && treeHint.getBoolean(e);
        outCount[src[i]]++; inCount[tgt[i]]++;
      }
      out = new int[nodeCount][]; in = new int[nodeCount][];
      // Two-pass counting fill: the counts size each array, then the counters are reset and reused
      // as fill positions.
      for (int v = 0; v < nodeCount; v++) { out[v] = new int[outCount[v]]; in[v] = new int[inCount[v]]; outCount[v] = 0; inCount[v] = 0; }
      for (int i = 0; i < edgeCount; i++) { out[src[i]][outCount[src[i]]++] = i; in[tgt[i]][inCount[tgt[i]]++] = i; }
      posMap = pos;
      long now = System.currentTimeMillis();
      // Saturates at Long.MAX_VALUE for a huge timeLimit; a negative limit counts as 0, which
      // still allows iterations within the current millisecond, since the loop tests
      // currentTimeMillis() <= deadline.
      deadline = timeLimit > Long.MAX_VALUE - now ? Long.MAX_VALUE : now + Math.max(0, timeLimit);
    }

    /**
     * Slack is how much an edge exceeds its minimum length; feasible means every slack >= 0, tight
     * means 0. Positions 2 and 5 with length 1 give slack 2.
     */
    long slack(int e) { return positions[tgt[e]] - positions[src[e]] - lengths[e]; }

    void run(boolean useGiven, NodeMap component)
    {
      boolean feasible = useGiven;
      if (useGiven) {
        for (int v = 0; v < nodeCount; v++) positions[v] = posMap.getInt(nodes[v]);
        // Given positions are kept only if no edge has negative slack; one violating edge falls
        // back to longest path.
        for (int e = 0; e < edgeCount && feasible; e++) feasible = slack(e) >= 0;
      }
      if (!feasible) initLongestPath();
      feasibleTree();
      buildTree();
      // With 10 nodes and 20 edges the cap is 100*30+1000 = 4000 exchanges.
      long maxIter = 100L * (nodeCount + edgeCount) + 1000;
      int start = 0;
      for (long iteration = 0; iteration < maxIter && System.currentTimeMillis() <= deadline; iteration++) {
        int leavingNode = -1;
        for (int k = 0; k < nodeCount; k++) {
          // The search for a leaving node goes round-robin from just after the previous one.
          int v = (start + k) % nodeCount;
          // Roots have parentEdge -1 and no cut value, so only non-roots are tested.
          if (parentEdge[v] >= 0 && cut(v) < 0) { leavingNode = v; break; }
        }
        if (leavingNode < 0) break;
        start = (leavingNode + 1) % nodeCount;
        // No entering edge for this cut ends the loop with the current tree.
        if (!exchange(leavingNode)) break;
      }
      long[] minPosition = new long[nodeCount];
      java.util.Arrays.fill(minPosition, Long.MAX_VALUE);
      // componentOf values run 0..components-1, so a node-sized array holds every component's
      // minimum.
      for (int v = 0; v < nodeCount; v++) minPosition[componentOf[v]] = Math.min(minPosition[componentOf[v]], positions[v]);
      for (int v = 0; v < nodeCount; v++) {
        // Each component is shifted so its smallest position is 0: positions 3, 5, 4 become 0, 2,
        // 1.
        posMap.setInt(nodes[v], (int) (positions[v] - minPosition[componentOf[v]]));
        if (component != null) component.setInt(nodes[v], componentOf[v]);
      }
    }

    void initLongestPath()
    {
      int[] inDegree = new int[nodeCount];
      int[] queue = new int[nodeCount];
      int head = 0, tail = 0;
      // Topological order by in-degree: sources start at 0 and every other node gets the largest
      // positions[source]+length over its in-edges, so no slack is negative.
      for (int v = 0; v < nodeCount; v++) { inDegree[v] = in[v].length; positions[v] = Long.MIN_VALUE; if (inDegree[v] == 0) { queue[tail++] = v; positions[v] = 0; } }
      while (head < tail) {
        int v = queue[head++];
        for (int e : out[v]) {
          int t = tgt[e];
          positions[t] = Math.max(positions[t], positions[v] + lengths[e]);
          if (--inDegree[t] == 0) queue[tail++] = t;
        }
      }
      // Nodes on or behind a cycle never reach in-degree 0, so fewer than nodeCount are dequeued.
      if (tail < nodeCount) throw new IllegalArgumentException("network has a cycle");
    }

    /** Grows a tight spanning tree per component, shifting the partial tree towards the nearest node. */
    void feasibleTree()
    {
      // members holds each component's tree nodes contiguously from first; count is the current
      // tree's size.
      boolean[] inTree = new boolean[nodeCount];
      int[] members = new int[nodeCount];
      int first = 0, count = 0;
      for (int root = 0; root < nodeCount; root++) {
        if (inTree[root]) continue;
        inTree[root] = true;
        // The previous component's members end at first+count, so the new one starts there.
        first += count;
        members[first] = root; count = 1;
        while (true) {
          count = grow(inTree, members, first, count);
          int best = -1; long bestSlack = Long.MAX_VALUE;
          for (int k = first; k < first + count; k++) {
            int v = members[k];
            // Picks the least-slack edge between the tree and a node outside it, in either
            // direction.
            for (int e : out[v]) if (!inTree[tgt[e]] && slack(e) < bestSlack) { bestSlack = slack(e); best = e; }
            for (int e : in[v]) if (!inTree[src[e]] && slack(e) < bestSlack) { bestSlack = slack(e); best = e; }
          }
          // No edge leads outside the tree, so the component is complete.
          if (best < 0) break;
          // Shifting every tree node together keeps tree edges tight and makes best tight: up when
          // it leaves the tree, down when it enters. Tree node at 4, outside target at 7, length
          // 1: slack 2, tree moves to 6.
          long delta = inTree[src[best]] ? bestSlack : -bestSlack;
          for (int k = first; k < first + count; k++) positions[members[k]] += delta;
        }
      }
    }

    /**
     * Also expands nodes appended in this call, so one call collects everything reachable by tight
     * edges; per member, hinted tight edges are taken before other tight ones.
     */
    private int grow(boolean[] inTree, int[] members, int first, int count)
    {
      for (int k = first; k < first + count; k++) {
        int v = members[k];
        for (int pass = 0; pass < 2; pass++) {
          for (int dir = 0; dir < 2; dir++) {
            for (int e : dir == 0 ? out[v] : in[v]) {
              int other = dir == 0 ? tgt[e] : src[e];
              // Only edges of slack 0 join, so every tree edge is tight when added.
              if (!inTree[other] && slack(e) == 0 && (pass == 1 || hinted[e])) {
                inTree[other] = true; treeEdge[e] = true; members[first + count++] = other;
              }
            }
          }
        }
      }
      return count;
    }

    /** Computes parent edges, postorder numbers (low/lim) and subtree balances of the spanning forest. */
    void buildTree()
    {
      parentEdge = new int[nodeCount]; lim = new int[nodeCount]; low = new int[nodeCount]; componentOf = new int[nodeCount]; subtreeBalance = new long[nodeCount];
      java.util.Arrays.fill(parentEdge, -2);
      int postorder = 0, componentIndex = 0;
      int[] stack = new int[nodeCount], nextIncident = new int[nodeCount];
      for (int root = 0; root < nodeCount; root++) {
        if (parentEdge[root] != -2) continue;
        parentEdge[root] = -1;
        // low is the postorder counter on entry, which becomes the smallest lim in the subtree.
        int stackSize = 0; stack[stackSize++] = root; nextIncident[root] = 0; low[root] = postorder;
        while (stackSize > 0) {
          int v = stack[stackSize - 1];
          int degree = out[v].length + in[v].length;
          if (nextIncident[v] < degree) {
            int k = nextIncident[v]++;
            // One index k runs over the out-list, then the in-list.
            int e = k < out[v].length ? out[v][k] : in[v][k - out[v].length];
            int other = src[e] == v ? tgt[e] : src[e];
            // Only tree edges to unvisited nodes are followed, so the walk covers the component's
            // spanning tree.
            if (treeEdge[e] && parentEdge[other] == -2) {
              parentEdge[other] = e; nextIncident[other] = 0; low[other] = postorder; stack[stackSize++] = other;
            }
          } else {
            stackSize--;
            componentOf[v] = componentIndex;
            // lim is set on leaving, so the nodes of v's subtree have lim in [low[v], lim[v]],
            // which inSub relies on.
            lim[v] = postorder++;
            long balance = 0;
            for (int e : out[v]) balance += weights[e];
            for (int e : in[v]) balance -= weights[e];
            // += because children, finished earlier, have already added their balances here.
            subtreeBalance[v] += balance;
            if (parentEdge[v] >= 0) {
              int parent = src[parentEdge[v]] == v ? tgt[parentEdge[v]] : src[parentEdge[v]];
              subtreeBalance[parent] += subtreeBalance[v];
            }
          }
        }
        componentIndex++;
      }
    }

    /** Cut value of the tree edge joining v to its parent. */
    long cut(int v)
    {
      // The balance is the cut value when the tree edge points from v to its parent, and its
      // negation otherwise.
      return src[parentEdge[v]] == v ? subtreeBalance[v] : -subtreeBalance[v];
    }

    /**
     * Example: low[v]=3 and lim[v]=6 cover the nodes whose lim is 3 to 6.
     */
    boolean inSub(int x, int v) { return low[v] <= lim[x] && lim[x] <= lim[v]; }

    boolean exchange(int v)
    {
      int e = parentEdge[v];
      boolean tailInside = src[e] == v;
      int best = -1; long bestSlack = Long.MAX_VALUE;
      for (int f = 0; f < edgeCount; f++) {
        // Candidates are non-tree edges of the same component with exactly one end in v's subtree.
        if (treeEdge[f] || componentOf[src[f]] != componentOf[v]) continue;
        boolean sIn = inSub(src[f], v), tIn = inSub(tgt[f], v);
        if (sIn == tIn) continue;
        // The entering edge must cross opposite to e: into the subtree when e leaves it, out of it
        // when e enters it.
        if (tailInside ? tIn : sIn) {
          long fSlack = slack(f);
          if (fSlack < bestSlack) { bestSlack = fSlack; best = f; }
        }
      }
      if (best < 0) return false;
      // Moves the subtree by the entering edge's slack so that edge becomes tight: down when its
      // target is inside, up when its source is.
      long delta = inSub(tgt[best], v) ? -bestSlack : bestSlack;
      for (int x = 0; x < nodeCount; x++) if (inSub(x, v)) positions[x] += delta;
      treeEdge[e] = false;
      treeEdge[best] = true;
      // Tree numbering, components and balances are rebuilt from scratch after each swap.
      buildTree();
      return true;
    }
  }
}
