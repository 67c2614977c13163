package y.G.G.A;

/** A subgraph group; nodes of one group are kept together within a layer. */
final class D_2 {
  private final int id;

  D_2(int id) { this.id = id; }

  /** Group id, 0 or more. */
  int Ċ() { return id; }
}
