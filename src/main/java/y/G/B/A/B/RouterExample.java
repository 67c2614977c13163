/*
 * Builds a small planar embedding by hand, routes two new edges through it and prints their
 * pieces. Each segment's darts and companions come first, then each node's rotation is sorted by
 * angle, and only then are the edges to route created, so they are in no rotation. The
 * RoutingContext holds the state that the router and normalizer are given. The last lines ask
 * canRoute for a routed edge and for one ending at a node with no edges.
 */
package y.G.B.A.B;

import java.util.LinkedHashMap;
import java.util.Map;
import y.A.Graph;
import y.A.Edge;
import y.A.Node;

/**
 * Embeds a rectangle split by a middle edge m2-m1, with x hanging inside the left half and y inside
 * the right half, routes x-y and x-c (both must cross m2-m1), normalizes and prints the pieces.
 */
public final class RouterExample {
  /**
   * Display names by node; a node made later has no entry and prints as "c" followed by its index.
   */
  static final Map<Node, String> NAMES = new LinkedHashMap<>();

  public static void main(String[] args) {
    Graph g = new Graph();
    RoutingContext ctx = new RoutingContext(g);
    Map<String, Node> nodes = new LinkedHashMap<>();
    Map<Node, double[]> positions = new LinkedHashMap<>();
    String[] names = {"a", "m2", "b", "c", "m1", "d", "x", "y", "z"};
    double[][] coords = {{0, 0}, {1, 0}, {2, 0}, {2, 1}, {1, 1}, {0, 1}, {.3, .5}, {1.7, .5}, {5, 5}};
    for (int i = 0; i < names.length; i++) {
      Node v = g.createNode();
      nodes.put(names[i], v);
      positions.put(v, coords[i]);
      NAMES.put(v, names[i]);
    }
    String[][] edges = {{"a", "m2"}, {"m2", "b"}, {"b", "c"}, {"c", "m1"}, {"m1", "d"}, {"d", "a"},
                        {"m2", "m1"}, {"a", "x"}, {"b", "y"}};
    Edge middle = null;
    for (String[] e : edges) {
      Edge edge = g.createEdge(nodes.get(e[0]), nodes.get(e[1]));
      // Every segment needs its companion dart before the rotations are built, because the loop
      // below collects every edge leaving v, companions included.
      ctx.getOrCreateTwin(edge);
      if (e[0].equals("m2") && e[1].equals("m1")) middle = edge;
    }
    for (Node v : positions.keySet()) {
      // out darts of v in counter-clockwise order of their direction
      java.util.List<Edge> out = new java.util.ArrayList<>();
      for (Edge e : g.getEdgeArray()) if (e.source() == v) out.add(e);
      // atan2 runs from -π to π, so sorting by it gives counter-clockwise order; at a (0,0) the
      // darts to m2, x and d have angles 0, about 1.03 and π/2, in that order.
      out.sort(java.util.Comparator.comparingDouble(e -> angle(positions.get(v), positions.get(e.target()))));
      ctx.getRotation(v).addAll(out);
    }
    // Created after the rotations are set, so neither edge is a dart of any rotation.
    Edge xy1 = g.createEdge(nodes.get("x"), nodes.get("y"));
    Edge xc = g.createEdge(nodes.get("x"), nodes.get("c"));
    EdgeRouter router = new EdgeRouter(ctx);
    router.route(new y.A.EdgeList(of(xy1)));
    router.route(new y.A.EdgeList(of(xc)));
    router.finish();
    EdgeNormalizer.normalize(ctx);
    EdgeNormalizer.normalize(ctx, new y.A.EdgeList(of(xy1, xc)));
    int crossings = 0;
    for (Node v : g.getNodeArray()) if (ctx.isCrossingNode(v)) crossings++;
    for (Edge e : new Edge[] {xy1, xc}) System.out.println(edgeName(e) + ": " + describePath(ctx, e) + ", crossings " + ctx.getCrossingCount(e));
    // A null graph means m2-m1 is no longer in the graph.
    System.out.println("m2-m1 now: " + (middle.getGraph() == null ? "split at the crossings" : "whole")
        + "; crossing nodes: " + crossings);
    // z has no edges, so its rotation is empty and no face touches it; registering xz as a single
    // piece gives it a chain before canRoute is asked.
    Edge xz = g.createEdge(nodes.get("x"), nodes.get("z"));
    ctx.registerSinglePiece(xz);
    System.out.println("canRoute x-y: " + EdgeRouter.canRoute(ctx, xy1));
    System.out.println("canRoute x-z (z lies in no face): " + EdgeRouter.canRoute(ctx, xz));
  }

  /**
   * Wraps the edges in a list and returns its cursor, the form the EdgeList constructor takes
   * here.
   */
  static y.A.EdgeCursor of(Edge... es) {
    y.A.EdgeList l = new y.A.EdgeList();
    for (Edge e : es) l.add(e);
    return l.edges();
  }

  static double angle(double[] p, double[] q) {
    return Math.atan2(q[1] - p[1], q[0] - p[0]);
  }

  static String edgeName(Edge e) { return nodeName(e.source()) + "-" + nodeName(e.target()); }

  static String nodeName(Node v) { return NAMES.getOrDefault(v, "c" + v.index()); }

  /**
   * Prints the source, then the target of each piece in chain order, so a path split at two
   * crossings shows four names.
   */
  static String describePath(RoutingContext ctx, Edge e) {
    StringBuilder text = new StringBuilder(nodeName(e.source()));
    for (Object o : ctx.getPieces(e)) text.append(" -> ").append(nodeName(((Edge) o).target()));
    return text.toString();
  }
}
