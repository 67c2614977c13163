package B.A.A.P.B;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/** A row of buttons aligned to the right. */
public class A_2 extends JPanel {
  public A_2() {
    super(new FlowLayout(FlowLayout.RIGHT, 6, 0));
  }
}
