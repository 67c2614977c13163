package y.G.G.A;

/** A subgraph group; nodes of one group are kept together within a layer. */
final class NodeGroup {
  private final int id;

  NodeGroup(int id) { this.id = id; }

  /** Group id, 0 or more. */
  int getId() { return id; }
}
