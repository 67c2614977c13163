package B.A.A;

import java.util.HashMap;

/** Default parameters of every report: the operating system and Java version. */
public class DefaultReportParameters extends HashMap<String, Object> {
  public DefaultReportParameters() {
    for (String key : new String[] {"os.name", "os.arch", "os.version", "java.version"}) {
      put(key, System.getProperty(key, "unknown"));
    }
  }
}
