package y.G.G.A;

/**
 * Creates the helper edges that stand for a same-layer edge e. Ă makes the piece at e's source,
 * ā the piece at e's target; the flags tell whether the new edge's source and target are real
 * layer nodes. The created edges are kept in the order made.
 */
final class CA {
  final java.util.List<y.A.J> created = new java.util.ArrayList<>();

  y.A.J ā(y.A.W s, y.A.W t, y.A.J e, boolean sourceReal, boolean targetReal) {
    return make(s, t, sourceReal, targetReal);
  }

  y.A.J Ă(y.A.W s, y.A.W t, y.A.J e, boolean sourceReal, boolean targetReal) {
    return make(s, t, sourceReal, targetReal);
  }

  private y.A.J make(y.A.W s, y.A.W t, boolean sourceReal, boolean targetReal) {
    if (sourceReal == targetReal) throw new IllegalArgumentException("one end must be the helper node");
    y.A.J f = s.getGraph().ā(s, t);
    created.add(f);
    return f;
  }
}
