/*
 * Builds an error or feedback report as a parameter map and posts it as a multipart form request
 * to an endpoint (system property errorreporter.url, else a fixed default), returning the server's response text. The report overloads all end in
 * buildParameters and then send. buildParameters captures the throwable's stack trace, derives a
 * subject tagged with a hash of the first trace lines, adds an optional file attachment and merges
 * in default parameters. send normalizes the map and hands it to MultipartRequest. A caller may
 * also build or edit a map itself and pass it to send directly.
 */
package B.A.A.Q;

import B.A.A.__.ServiceRegistry;
import B.A.A.DefaultReportParameters;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * A utility class for reporting errors via Java, using the TalkBack system.
 */
public class ErrorReporter {

  /**
   * Endpoint for every post; set once by the constructor and passed to each MultipartRequest that
   * send creates.
   */
  private URL url;
  private static final String ERROR_PREFIX = "[yEd User Error Report] ";
  private static final String FEEDBACK_PREFIX = "[yEd User Feedback] ";
  public static final String STACKTRACE = "stacktrace";
  public static final String ATTACHMENT = "attachment";
  public static final String SUBJECT = "subject";
  public static final String PREFIX = "prefix";
  public static final String GRAPH = "graph";


  /**
   * Initializes this ErrorReporter with the default TalkBack URL.
   */
  public ErrorReporter() {
    try {
      this.url = new URL(System.getProperty("errorreporter.url", "https://reports.example/talkback/talkback.php"));
    } catch (MalformedURLException e) {
      // A malformed URL setting is wrapped as an unchecked exception rather than declared on the
      // constructor.
      throw new RuntimeException(e);
    }
  }

  /**
   * Posts an error to the destination with the given Throwable.
   */
  public String report(Throwable e) {
    return report(e, null);
  }

  /**
   * Posts an error to the destination with the given Throwable.
   */
  public String report(Throwable t, String subject) {
    return report(t, subject, null);
  }

  /**
   * Posts an error to the destination with the given Throwable.
   */
  public String report(Throwable t, String subject, final File attachment) {
    // A null id means the stack trace is sent without any suffix.
    return send(buildParameters(t, null, subject, attachment));
  }

  /**
   * Posts the given parameter Map containing an error report to the destination.
   * Multipart parameters are here sent as multipart attachments, individually
   * for each object that lives inside of it.
   *
   * @see java.io.ByteArrayOutputStream
   * @see java.io.File
   * @see MultipartRequest.Attachment
   * @see java.lang.String
   */
  public String send(Map<String, Object> parameters) {
    try {
      //the system identifies multipart parameters
      //by the actual object type, so we need to translate
      //graphml -> attachment type
      //to keep graphml as a parameter
      Object value = parameters.get(GRAPH);
      // The graph entry is moved to the attachment key only when no attachment is present;
      // otherwise both entries stay. The caller's map is modified in place.
      if (value != null && parameters.get(ATTACHMENT) == null) {
        parameters.remove(GRAPH);
        parameters.put(ATTACHMENT, value);
      }
      value = parameters.get(SUBJECT);
      // A subject that is missing, not a String, or only whitespace is replaced with a
      // placeholder.
      if (value == null || !(value instanceof String) || ((String) value).trim().length() == 0) {
        parameters.put(SUBJECT, "<no subject>");
      }
      return new MultipartRequest(parameters, url).post();
    } catch (final IOException e) {
      // An I/O failure is not propagated; this fixed text is returned in place of a server
      // response.
      return "reporting failed";
    }
  }

  public Map<String, Object> buildParameters(final Throwable t, String id, String subject, final File attachment) {
    final Map<String, Object> parameters = new HashMap<String, Object>();
    // Stays -1 when there is no throwable, which later suppresses the hash tag on the subject.
    int stackHash = -1;
    if (t != null) {
      final StringWriter traceWriter = new StringWriter();
      final PrintWriter printWriter = new PrintWriter(traceWriter);
      try {
        t.printStackTrace(printWriter);
        traceWriter.close();
        printWriter.close();
      } catch (final IOException e1) {
        //we did the best we can
      }
      String trace = traceWriter.toString();
      // The hash of the full trace is kept as a fallback in case splitting below fails.
      stackHash = trace.hashCode();
      try {
        final String[] lines = trace.split("\n");
        final StringBuffer firstLines = new StringBuffer();
        //hash only the first lines of the stack trace
        hashing:
        {
          for (int i = 0; i < Math.min(lines.length, 10); i++) {
            firstLines.append(lines[i]);
            if (MultipartRequest.Attachment.flag != 0) break hashing;
          }
          stackHash = firstLines.toString().hashCode();
        }
      } catch (final Exception e1) {
        //we did the best we can
      }
      // The id is appended after hashing, so it does not change the hash.
      if (id != null) {
        trace = trace + id;
      }
      parameters.put(STACKTRACE, trace);
    }
    if (subject == null) {
      if (t != null) {
        subject = describe(t);
        if (MultipartRequest.Attachment.flag != 0) subject = "";
      } else {
        subject = "";
      }
    }
    // The presence of a throwable decides whether the report is labelled as an error or as
    // feedback.
    parameters.put(PREFIX, t != null ? ERROR_PREFIX : FEEDBACK_PREFIX);
    // An empty subject is left out here; send later inserts the placeholder.
    if (subject != null && subject.length() > 0) {

      parameters.put(SUBJECT, subject);
      if (stackHash != -1) {
        // This overwrites the entry just put. For example, subject "Index out of range" with hash
        // 12345 becomes "Index out of range [StackHash:12345]".
        parameters.put(SUBJECT, subject + " [StackHash:" + stackHash + "]");
      }
    }
    if (attachment != null) {
      try {
        // If the attachment cannot be wrapped, the report is sent without it.
        parameters.put(ATTACHMENT, new MultipartRequest.Attachment(attachment));
      } catch (final MalformedURLException e) {
        //we do the best we can
      }
    }
    final DefaultReportParameters defaultParameters = defaultParameters();
    if (defaultParameters != null) {
      // Defaults are merged last, so they overwrite any entry above that has the same key.
      parameters.putAll(defaultParameters);
    }
    return parameters;
  }

  protected String describe(final Throwable throwable) {
    // Falls back from the localized message to the plain message. If both are null, it uses
    // toString cut to 80 characters.
    String desc = throwable.getLocalizedMessage();
    if (desc == null) desc = throwable.getMessage();
    if (desc == null) {
      final String s = throwable.toString();
      desc = s.substring(0, Math.min(80, s.length()));
    }
    return desc;
  }

  protected DefaultReportParameters defaultParameters() {
    return ServiceRegistry.getInstance().getService(DefaultReportParameters.class);
  }
}
