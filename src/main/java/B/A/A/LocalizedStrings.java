package B.A.A;

import java.util.ResourceBundle;

/** Strings of one resource bundle, read by key; a missing key yields the key itself. */
public class LocalizedStrings {
  private final ResourceBundle bundle;

  public LocalizedStrings(ResourceBundle bundle) {
    this.bundle = bundle;
  }

  public String get(String key) {
    return bundle.containsKey(key) ? bundle.getString(key) : key;
  }
}
