package B.A.A.P.B;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/** A row of buttons aligned to the right. */
public class ButtonBar extends JPanel {
  public ButtonBar() {
    super(new FlowLayout(FlowLayout.RIGHT, 6, 0));
  }
}
