/*
 * Context of the edge router: the graph of darts (each segment is a dart and its companion going
 * back), the counter-clockwise rotation of out darts at each node (the embedding, from which the
 * faces are walked: a face lies left of its darts), node infos, the chains of pieces that routed
 * edges consist of, crossing nodes and hidden edges.
 */
package y.G.B.A.B;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import y.A.Graph;
import y.A.Edge;
import y.A.Node;
import y.G.B.A.A.NodeInfoTable;

public class RoutingContext {
  /** Check flag read by the router and normalizer; stays 0. */
  public static int flag;

  private final Graph graph;
  private final NodeInfoTable info = new NodeInfoTable();
  private final Map<Node, y.A.EdgeList> rotations = new HashMap<Node, y.A.EdgeList>();
  private final Map<Edge, Edge> twin = new HashMap<Edge, Edge>();
  private final Set<Edge> companions = new HashSet<Edge>();
  private final Map<Edge, Edge> owner = new HashMap<Edge, Edge>();
  private final Map<Edge, y.A.EdgeList> chain = new HashMap<Edge, y.A.EdgeList>();
  private final Map<Edge, y.A.ListCell> cell = new HashMap<Edge, y.A.ListCell>();
  private final Map<Edge, Edge> link = new HashMap<Edge, Edge>();
  private final Map<Edge, Edge> replaced = new HashMap<Edge, Edge>();
  private final Map<Edge, y.A.EdgeList> replacements = new HashMap<Edge, y.A.EdgeList>();
  private final Map<Edge, Integer> crossings = new HashMap<Edge, Integer>();
  private final Set<Node> crossingNodes = new HashSet<Node>();
  private final Set<Edge> hidden = new HashSet<Edge>();

  public RoutingContext(Graph graph) { this.graph = graph; }

  public Graph getGraph() { return graph; }
  public NodeInfoTable getNodeInfos() { return info; }

  /** Out darts of n in counter-clockwise order. */
  public y.A.EdgeList getRotation(Node n) {
    return rotations.computeIfAbsent(n, k -> new y.A.EdgeList());
  }

  /** The companion of e (its dart going back), created when there is none. */
  public Edge getOrCreateTwin(Edge e) {
    Edge t = twin.get(e);
    if (t == null) {
      t = graph.createEdge(e.target(), e.source());
      twin.put(e, t);
      twin.put(t, e);
      companions.add(t);
    }
    return t;
  }

  /** The existing counterpart of e. */
  public Edge getTwin(Edge e) { return twin.get(e); }
  /** Whether e is a companion made by getOrCreateTwin rather than the primary dart. */
  public boolean isCompanion(Edge e) { return companions.contains(e); }
  /** Whether e is a primary dart, removed for good when disposed. */
  public boolean isPrimary(Edge e) { return !companions.contains(e); }

  /** Registers a crossing node. */
  public void addCrossingNode(Node n) { crossingNodes.add(n); }
  public boolean isCrossingNode(Node n) { return crossingNodes.contains(n); }

  /** Inserts e at n counter-clockwise after ref (or last without ref). */
  public void insertAfter(Node n, Edge ref, Edge e) { placeInRotation(n, ref, e, 1); }

  /** Inserts e at n counter-clockwise before ref. */
  public void insertBefore(Node n, Edge ref, Edge e) { placeInRotation(n, ref, e, 0); }

  /** Puts neu in place of old in the rotation at n. */
  public void replaceDart(Node n, Edge old, Edge neu) { placeInRotation(n, old, neu, -1); }


  private void placeInRotation(Node n, Edge ref, Edge e, int at) {
    y.A.EdgeList rotation = getRotation(n);
    java.util.List<Object> darts = new java.util.ArrayList<Object>(rotation);
    darts.remove(e);
    int i = darts.indexOf(ref);
    if (i < 0) darts.add(e);
    else if (at < 0) darts.set(i, e);
    else darts.add(i + at, e);
    rotation.clear();
    rotation.addAll(darts);
  }

  /** The next dart of the face left of d: clockwise after d's companion at d's target. */
  public Edge nextFaceDart(Edge d) {
    java.util.List<Object> rotation = new java.util.ArrayList<Object>(getRotation(d.target()));
    int i = rotation.indexOf(twin.get(d));
    if (rotation.isEmpty()) return null;
    return (Edge) rotation.get(i <= 0 ? rotation.size() - 1 : i - 1);
  }

  /** The face left of dart d. */
  public y.G.J.Face faceLeftOf(Edge d) {
    y.A.EdgeList darts = new y.A.EdgeList();
    Edge x = d;
    int guard = graph.edgeCount() + 1;
    do {
      darts.add(x);
      x = nextFaceDart(x);
    } while (x != null && x != d && guard-- > 0);
    return new y.G.J.Face(darts);
  }

  /** The two faces that replace a face split by the dart e. */
  public y.G.J.Face[] splitFaces(y.G.J.Face face, Edge e) {
    return new y.G.J.Face[] {faceLeftOf(e), faceLeftOf(getOrCreateTwin(e))};
  }

  /** As splitFaces(face, e) for an e ending at crossing node t, which must have its four darts. */
  public y.G.J.Face[] splitFaces(y.G.J.Face face, Edge e, Node t) {
    if (getRotation(t).size() != 4) throw new IllegalStateException("incomplete crossing " + t);
    return splitFaces(face, e);
  }

  public void setOwner(Edge piece, Edge own) { owner.put(piece, own); }
  public Edge getOwner(Edge piece) { return owner.get(piece); }
  public void setPieces(Edge e, y.A.EdgeList pieces) { chain.put(e, pieces); }
  /** The pieces of e, or null. */
  public y.A.EdgeList getPieces(Edge e) { return chain.get(e); }
  public void setCell(Edge piece, y.A.ListCell c) { cell.put(piece, c); }
  public y.A.ListCell getCell(Edge piece) { return cell.get(piece); }

  /** Links a piece to the piece continuing it. */
  public void setLink(Edge e, Edge next) { link.put(e, next); }
  public Edge getLink(Edge e) { return link.get(e); }

  /** The piece linked to e. */
  public Edge getLinkedFrom(Edge e) {
    for (Map.Entry<Edge, Edge> m : link.entrySet()) if (m.getValue() == e) return m.getKey();
    return null;
  }

  /** The piece linked to e's counterpart. */
  public Edge getLinkedFromTwin(Edge e) {
    Edge t = twin.get(e);
    return t == null ? null : getLinkedFrom(t);
  }

  /** Counts one more crossing on the edge e. */
  public void countCrossing(Edge e) { if (e != null) crossings.merge(e, 1, Integer::sum); }
  public int getCrossingCount(Edge e) { return crossings.getOrDefault(e, 0); }

  /** Registers e as an edge consisting of itself. */
  public void registerSinglePiece(Edge e) {
    y.A.EdgeList pieces = new y.A.EdgeList();
    cell.put(e, pieces.addLast(e));
    chain.put(e, pieces);
  }

  /** Records that neu replaces old. */
  public void addReplacement(Edge old, Edge neu) {
    replaced.put(neu, old);
    replacements.computeIfAbsent(old, k -> new y.A.EdgeList()).add(neu);
  }

  /** The edge that e replaced, or null. */
  public Edge getReplacedEdge(Edge e) { return replaced.get(e); }
  /** The edges that replaced e, or null. */
  public y.A.EdgeList getReplacements(Edge e) { return replacements.get(e); }

  /** Hides e: removes it and its companion from the graph and the rotations. */
  public void hide(Edge e) {
    hidden.add(e);
    for (Edge d : new Edge[] {e, twin.get(e)}) {
      if (d == null) continue;
      getRotation(d.source()).remove(d);
      if (d.getGraph() != null) graph.removeEdge(d);
    }
  }

  public boolean isHidden(Edge e) { return hidden.contains(e); }
}
