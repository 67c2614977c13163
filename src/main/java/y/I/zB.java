/*
 * Render information a view S attaches to its graphics: the screen transform in effect before the
 * world transform was applied (ă) and the view itself (Ą).
 */
package y.I;

import java.awt.geom.AffineTransform;

public class zB {
  private final AffineTransform screen;
  private final S view;

  public zB(AffineTransform screen, S view) {
    this.screen = screen;
    this.view = view;
  }

  public AffineTransform ă() { return screen; }
  public S Ą() { return view; }
}
