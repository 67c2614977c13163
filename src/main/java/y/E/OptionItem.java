/*
 * Holds one option value with its range or choice list, builds a Swing editor for it, and copies
 * the editor's value back on commit. OptionHandler creates items, calls editor() while building
 * its dialog and commit() after OK. editor() stores a supplier for the widget's current value,
 * which commit() passes through set(), so clamping and choice checks apply to edited values as
 * well as initial ones. The editor kind is picked in order: a choice list, then a Double value,
 * then a Boolean, and anything else becomes a text field.
 */
package y.E;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/** One option of an option handler: a double in a range, a choice, a boolean or a string. */
public class OptionItem {
  /** Attribute key: a JFileChooser that a "..." button beside a string item opens. */
  public static final Object FILE_CHOOSER = "FILE_CHOOSER";

  final String name;
  private Object value;
  private final double min;
  private final double max;
  private final String[] choices;
  private final Map<Object, Object> attributes = new HashMap<>();
  /**
   * Set by editor(); while null, commit() changes nothing.
   */
  private Supplier<Object> editorValue;

  OptionItem(String name, Object value, double min, double max, String[] choices) {
    this.name = name;
    this.min = min;
    this.max = max;
    this.choices = choices;
    set(value);
  }

  public void setAttribute(Object key, Object attribute) {
    attributes.put(key, attribute);
  }

  Object get() {
    return value;
  }

  void set(Object v) {
    if (value instanceof Double || v instanceof Double) {
      // Doubles are clamped to [min, max]: with min 0 and max 10, 12.5 becomes 10.0. Testing v as
      // well as value also clamps any Double passed to a double item.
      v = Math.max(min, Math.min(max, ((Number) v).doubleValue()));
    } else if (choices != null && !java.util.Arrays.asList(choices).contains(v)) {
      throw new IllegalArgumentException(name + ": no such choice " + v);
    }
    value = v;
  }

  JComponent editor() {
    if (choices != null) {
      JComboBox<String> box = new JComboBox<>(choices);
      box.setSelectedItem(value);
      editorValue = box::getSelectedItem;
      return box;
    }
    if (value instanceof Double) {
      JSpinner spinner = new JSpinner(new SpinnerNumberModel(((Double) value).doubleValue(), min, max, 1.0));
      editorValue = spinner::getValue;
      return spinner;
    }
    if (value instanceof Boolean) {
      JCheckBox box = new JCheckBox("", (Boolean) value);
      editorValue = box::isSelected;
      return box;
    }
    JTextField field = new JTextField(String.valueOf(value), 24);
    editorValue = field::getText;
    // A string item gets a browse button only when a JFileChooser was set under FILE_CHOOSER; any
    // other attribute value leaves the plain field.
    Object chooser = attributes.get(FILE_CHOOSER);
    if (!(chooser instanceof JFileChooser)) {
      return field;
    }
    JPanel panel = new JPanel(new BorderLayout());
    JButton browse = new JButton("...");
    browse.addActionListener(e -> {
      JFileChooser fc = (JFileChooser) chooser;
      // The chooser starts at the field's current text, and only an approved choice replaces it.
      fc.setSelectedFile(new java.io.File(field.getText()));
      if (fc.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION) {
        field.setText(fc.getSelectedFile().getPath());
      }
    });
    panel.add(field, BorderLayout.CENTER);
    panel.add(browse, BorderLayout.EAST);
    return panel;
  }

  void commit() {
    if (editorValue != null) {
      set(editorValue.get());
    }
  }
}
