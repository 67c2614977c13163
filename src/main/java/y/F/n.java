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
public final class n
{
  private n() {}

  public static void ā(Graph g, NodeMap pos, EdgeMap weight, EdgeMap length, long timeLimit)
  {
    ā(g, pos, weight, length, null, null, false, timeLimit);
  }

  /**
   * @param treeHint edges preferred as initial tree edges (may be null)
   * @param component receives each node's component number (may be null)
   * @param useGiven start from the positions in pos when they are feasible
   * @param timeLimit milliseconds; the best tree found so far is kept when it runs out
   */
  public static void ā(Graph g, NodeMap pos, EdgeMap weight, EdgeMap length, EdgeMap treeHint, NodeMap component, boolean useGiven, long timeLimit)
  {
    new Solver(g, pos, weight, length, treeHint, timeLimit).run(useGiven, component);
  }

  private static final class Solver
  {
    final int nn, m;
    final Node[] nodes;
    final int[] src, tgt;
    final long[] w, len, p;
    final boolean[] hint, tree;
    final int[][] out, in;
    final NodeMap posMap;
    final long deadline;
    int[] parentEdge, lim, low, comp;
    long[] sub;

    Solver(Graph g, NodeMap pos, EdgeMap weight, EdgeMap length, EdgeMap treeHint, long timeLimit)
    {
      Node[] all = g.getNodeArray();
      Edge[] edges = g.getEdgeArray();
      nn = all.length;
      nodes = new Node[nn];
      for (Node v : all) nodes[v.index()] = v;
      m = edges.length;
      src = new int[m]; tgt = new int[m]; w = new long[m]; len = new long[m];
      hint = new boolean[m]; tree = new boolean[m];
      p = new long[nn];
      int[] oc = new int[nn], ic = new int[nn];
      for (int i = 0; i < m; i++) {
        Edge e = edges[i];
        src[i] = e.source().index(); tgt[i] = e.target().index();
        w[i] = weight.getInt(e); len[i] = length.getInt(e);
        if (w[i] < 0) throw new IllegalArgumentException("negative weight");
        hint[i] = treeHint != null && treeHint.getBoolean(e);
        oc[src[i]]++; ic[tgt[i]]++;
      }
      out = new int[nn][]; in = new int[nn][];
      for (int v = 0; v < nn; v++) { out[v] = new int[oc[v]]; in[v] = new int[ic[v]]; oc[v] = 0; ic[v] = 0; }
      for (int i = 0; i < m; i++) { out[src[i]][oc[src[i]]++] = i; in[tgt[i]][ic[tgt[i]]++] = i; }
      posMap = pos;
      long now = System.currentTimeMillis();
      deadline = timeLimit > Long.MAX_VALUE - now ? Long.MAX_VALUE : now + Math.max(0, timeLimit);
    }

    long slack(int e) { return p[tgt[e]] - p[src[e]] - len[e]; }

    void run(boolean useGiven, NodeMap component)
    {
      boolean feasible = useGiven;
      if (useGiven) {
        for (int v = 0; v < nn; v++) p[v] = posMap.getInt(nodes[v]);
        for (int e = 0; e < m && feasible; e++) feasible = slack(e) >= 0;
      }
      if (!feasible) initLongestPath();
      feasibleTree();
      buildTree();
      long maxIter = 100L * (nn + m) + 1000;
      int start = 0;
      for (long it = 0; it < maxIter && System.currentTimeMillis() <= deadline; it++) {
        int leave = -1;
        for (int k = 0; k < nn; k++) {
          int v = (start + k) % nn;
          if (parentEdge[v] >= 0 && cut(v) < 0) { leave = v; break; }
        }
        if (leave < 0) break;
        start = (leave + 1) % nn;
        if (!exchange(leave)) break;
      }
      long[] min = new long[nn];
      java.util.Arrays.fill(min, Long.MAX_VALUE);
      for (int v = 0; v < nn; v++) min[comp[v]] = Math.min(min[comp[v]], p[v]);
      for (int v = 0; v < nn; v++) {
        posMap.setInt(nodes[v], (int) (p[v] - min[comp[v]]));
        if (component != null) component.setInt(nodes[v], comp[v]);
      }
    }

    void initLongestPath()
    {
      int[] indeg = new int[nn];
      int[] queue = new int[nn];
      int head = 0, tail = 0;
      for (int v = 0; v < nn; v++) { indeg[v] = in[v].length; p[v] = Long.MIN_VALUE; if (indeg[v] == 0) { queue[tail++] = v; p[v] = 0; } }
      while (head < tail) {
        int v = queue[head++];
        for (int e : out[v]) {
          int t = tgt[e];
          p[t] = Math.max(p[t], p[v] + len[e]);
          if (--indeg[t] == 0) queue[tail++] = t;
        }
      }
      if (tail < nn) throw new IllegalArgumentException("network has a cycle");
    }

    /** Grows a tight spanning tree per component, shifting the partial tree towards the nearest node. */
    void feasibleTree()
    {
      boolean[] inTree = new boolean[nn];
      int[] members = new int[nn];
      int first = 0, count = 0;
      for (int root = 0; root < nn; root++) {
        if (inTree[root]) continue;
        inTree[root] = true;
        first += count;
        members[first] = root; count = 1;
        while (true) {
          count = grow(inTree, members, first, count);
          int best = -1; long bestSlack = Long.MAX_VALUE;
          for (int k = first; k < first + count; k++) {
            int v = members[k];
            for (int e : out[v]) if (!inTree[tgt[e]] && slack(e) < bestSlack) { bestSlack = slack(e); best = e; }
            for (int e : in[v]) if (!inTree[src[e]] && slack(e) < bestSlack) { bestSlack = slack(e); best = e; }
          }
          if (best < 0) break;
          long delta = inTree[src[best]] ? bestSlack : -bestSlack;
          for (int k = first; k < first + count; k++) p[members[k]] += delta;
        }
      }
    }

    private int grow(boolean[] inTree, int[] members, int first, int count)
    {
      for (int k = first; k < first + count; k++) {
        int v = members[k];
        for (int pass = 0; pass < 2; pass++) {
          for (int dir = 0; dir < 2; dir++) {
            for (int e : dir == 0 ? out[v] : in[v]) {
              int o = dir == 0 ? tgt[e] : src[e];
              if (!inTree[o] && slack(e) == 0 && (pass == 1 || hint[e])) {
                inTree[o] = true; tree[e] = true; members[first + count++] = o;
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
      parentEdge = new int[nn]; lim = new int[nn]; low = new int[nn]; comp = new int[nn]; sub = new long[nn];
      java.util.Arrays.fill(parentEdge, -2);
      int counter = 0, c = 0;
      int[] stack = new int[nn], it = new int[nn];
      for (int root = 0; root < nn; root++) {
        if (parentEdge[root] != -2) continue;
        parentEdge[root] = -1;
        int sp = 0; stack[sp++] = root; it[root] = 0; low[root] = counter;
        while (sp > 0) {
          int v = stack[sp - 1];
          int deg = out[v].length + in[v].length;
          if (it[v] < deg) {
            int k = it[v]++;
            int e = k < out[v].length ? out[v][k] : in[v][k - out[v].length];
            int o = src[e] == v ? tgt[e] : src[e];
            if (tree[e] && parentEdge[o] == -2) {
              parentEdge[o] = e; it[o] = 0; low[o] = counter; stack[sp++] = o;
            }
          } else {
            sp--;
            comp[v] = c;
            lim[v] = counter++;
            long b = 0;
            for (int e : out[v]) b += w[e];
            for (int e : in[v]) b -= w[e];
            sub[v] += b;
            if (parentEdge[v] >= 0) {
              int par = src[parentEdge[v]] == v ? tgt[parentEdge[v]] : src[parentEdge[v]];
              sub[par] += sub[v];
            }
          }
        }
        c++;
      }
    }

    /** Cut value of the tree edge joining v to its parent. */
    long cut(int v)
    {
      return src[parentEdge[v]] == v ? sub[v] : -sub[v];
    }

    boolean inSub(int x, int v) { return low[v] <= lim[x] && lim[x] <= lim[v]; }

    boolean exchange(int v)
    {
      int e = parentEdge[v];
      boolean tailInside = src[e] == v;
      int best = -1; long bestSlack = Long.MAX_VALUE;
      for (int f = 0; f < m; f++) {
        if (tree[f] || comp[src[f]] != comp[v]) continue;
        boolean sIn = inSub(src[f], v), tIn = inSub(tgt[f], v);
        if (sIn == tIn) continue;
        if (tailInside ? tIn : sIn) {
          long s = slack(f);
          if (s < bestSlack) { bestSlack = s; best = f; }
        }
      }
      if (best < 0) return false;
      long delta = inSub(tgt[best], v) ? -bestSlack : bestSlack;
      for (int x = 0; x < nn; x++) if (inSub(x, v)) p[x] += delta;
      tree[e] = false;
      tree[best] = true;
      buildTree();
      return true;
    }
  }
}
