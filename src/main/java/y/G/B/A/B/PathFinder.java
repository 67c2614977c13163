/*
 * Path finder over the dual graph of the context's embedding: a node per face and, for every dart,
 * an edge from the face right of it into the face left of it (code 2, crossing that dart). For a
 * query it adds a source terminal with edges into the faces around the source (code 0) and edges
 * from the faces around the target into a target terminal (code 1), and returns a path with the
 * fewest crossings.
 */
package y.G.B.A.B;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import y.A.Graph;
import y.A.Edge;
import y.A.Node;
import y.A.EdgeCursor;

public class PathFinder {
  private final RoutingContext ctx;
  private final Graph dual = new Graph();
  private final Map<y.G.J.Face, Node> faceNode = new HashMap<y.G.J.Face, Node>();
  private final Map<Node, y.G.J.Face> nodeFace = new HashMap<Node, y.G.J.Face>();
  private final Map<Edge, y.G.J.Face> dartFace = new HashMap<Edge, y.G.J.Face>();
  private final Map<Edge, Integer> code = new HashMap<Edge, Integer>();
  private final Map<Edge, Edge> crossed = new HashMap<Edge, Edge>();
  private final Map<Edge, Node> terminal = new HashMap<Edge, Node>();
  private Node sourceTerminal, targetTerminal;

  public PathFinder(RoutingContext ctx) {
    this.ctx = ctx;
    for (Node n : ctx.getGraph().getNodeArray())
      for (Object d : ctx.getRotation(n))
        if (!dartFace.containsKey(d)) addFace(ctx.faceLeftOf((Edge) d));
  }

  private void addFace(y.G.J.Face f) {
    Node fn = dual.createNode();
    faceNode.put(f, fn);
    nodeFace.put(fn, f);
    for (EdgeCursor c = f.dartCursor(); c.isValid(); c.next()) dartFace.put(c.edge(), f);
    for (EdgeCursor c = f.dartCursor(); c.isValid(); c.next()) {
      Edge d = c.edge();
      Edge back = ctx.getTwin(d);
      Node gn = faceNode.get(dartFace.get(back));
      if (gn == null || gn == fn) continue;
      addCrossingEdge(gn, fn, d);
      addCrossingEdge(fn, gn, back);
    }
  }

  private void addCrossingEdge(Node from, Node to, Edge dart) {
    Edge e = dual.createEdge(from, to);
    code.put(e, 2);
    crossed.put(e, dart);
  }

  /** Replaces the node of a split face by nodes of the faces it was split into. */
  public void replaceFace(y.G.J.Face old, y.G.J.Face[] faces) {
    Node n = faceNode.remove(old);
    if (n != null) {
      nodeFace.remove(n);
      dual.removeNode(n);
    }
    for (y.G.J.Face f : faces) addFace(f);
  }

  /** Releases the dual graph. */
  public void release() {
    dual.clear();
    faceNode.clear();
    nodeFace.clear();
  }

  /** The routing step of a path edge: 0 leave the source, 1 reach the target, 2 cross a dart. */
  public int getCode(Edge e) { return code.get(e); }
  /** The face of a dual node. */
  public y.G.J.Face getFace(Node n) { return nodeFace.get(n); }
  /** The dart a code-2 path edge crosses, seen from the face it enters. */
  public Edge getCrossedDart(Edge e) { return crossed.get(e); }
  /** The graph node a terminal path edge starts or ends at. */
  public Node getTerminalNode(Edge e) { return terminal.get(e); }

  /** A path from s to t with the fewest crossings. */
  public y.A.EdgeList findPath(Node s, Node t) {
    y.A.EdgeList path = new y.A.EdgeList();
    search(s, t, null, path);
    return path;
  }

  /**
   * Fills path with a route for e in which crossing e's own pieces is free, and returns the number
   * of pieces that route gives, or infinity when there is none.
   */
  public double findReroute(Edge e, y.A.EdgeList path) {
    int crossings = search(e.source(), e.target(), e, path);
    return crossings < 0 ? Double.POSITIVE_INFINITY : crossings + 1;
  }

  private int search(Node from, Node to, Edge own, y.A.EdgeList path) {
    if (sourceTerminal != null) { dual.removeNode(sourceTerminal); dual.removeNode(targetTerminal); }
    sourceTerminal = dual.createNode();
    targetTerminal = dual.createNode();
    for (Object d : ctx.getRotation(from)) addTerminalEdge(sourceTerminal, faceNode.get(dartFace.get(d)), 0, from);
    for (Object d : ctx.getRotation(to)) addTerminalEdge(faceNode.get(dartFace.get(d)), targetTerminal, 1, to);
    Map<Node, Edge> via = new HashMap<Node, Edge>();
    Map<Node, Integer> dist = new HashMap<Node, Integer>();
    Deque<Node> queue = new ArrayDeque<Node>();
    dist.put(sourceTerminal, 0);
    queue.add(sourceTerminal);
    while (!queue.isEmpty()) {
      Node n = queue.poll();
      for (EdgeCursor c = n.outEdges(); c.isValid(); c.next()) {
        Edge e = c.edge();
        int weight = code.get(e) == 2 && (own == null || ctx.getOwner(crossed.get(e)) != own
            && ctx.getOwner(ctx.getTwin(crossed.get(e))) != own) ? 1 : 0;
        int d = dist.get(n) + weight;
        Integer old = dist.get(e.target());
        if (old != null && old <= d) continue;
        dist.put(e.target(), d);
        via.put(e.target(), e);
        if (weight == 0) queue.addFirst(e.target()); else queue.addLast(e.target());
      }
    }
    if (!dist.containsKey(targetTerminal)) return -1;
    for (Node n = targetTerminal; n != sourceTerminal; n = via.get(n).source()) path.addFirst(via.get(n));
    return dist.get(targetTerminal);
  }

  private void addTerminalEdge(Node a, Node b, int kind, Node node) {
    if (a == null || b == null) return;
    Edge e = dual.createEdge(a, b);
    code.put(e, kind);
    terminal.put(e, node);
  }
}
