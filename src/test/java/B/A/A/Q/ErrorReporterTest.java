/*
 * Checks that ErrorReporter builds its report map from a throwable, an optional id, a subject and
 * an optional file, and that send posts that map as a multipart request which a local ReportServer
 * stores field by field. Before each test a DefaultReportParameters is registered in the
 * ServiceRegistry. After each test the errorreporter.url property is cleared and any started
 * server is stopped, so no test sees another's target or port. The sending tests start a server on
 * a free port that writes into the JUnit temp folder, so the first report always lands in
 * report-1.
 */
package B.A.A.Q;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import B.A.A.__.ServiceRegistry;
import B.A.A.DefaultReportParameters;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import reportserver.ReportServer;

class ErrorReporterTest {
  @TempDir Path folder;
  private HttpServer server;

  @BeforeEach
  void registerDefaults() {
    ServiceRegistry.getInstance().register(DefaultReportParameters.class, new DefaultReportParameters());
  }

  @AfterEach
  void stop() {
    System.clearProperty("errorreporter.url");
    if (server != null) server.stop(0);
  }

  private ErrorReporter reporterAt(int port) {
    // The property is set before the reporter is built, pointing it at the given port on the
    // loopback address.
    System.setProperty("errorreporter.url", "http://127.0.0.1:" + port + "/talkback");
    return new ErrorReporter();
  }

  private ErrorReporter reporterWithServer() throws Exception {
    // Port 0 lets the system pick a free port; the real port is read back from the bound address.
    server = ReportServer.start(0, folder);
    return reporterAt(server.getAddress().getPort());
  }

  @Test
  void parametersCarryTraceAndHashOfFirstTenLines() {
    Throwable t = new IllegalStateException("boom");
    Map<String, Object> p = new ErrorReporter().buildParameters(t, null, "Crash", null);
    StringWriter sw = new StringWriter();
    t.printStackTrace(new PrintWriter(sw));
    // The expected hash joins the first ten trace lines, split on line feeds, with no separators
    // and takes String.hashCode of that text.
    String[] lines = sw.toString().split("\n");
    StringBuilder first = new StringBuilder();
    for (int i = 0; i < Math.min(10, lines.length); i++) first.append(lines[i]);
    assertEquals(sw.toString(), p.get(ErrorReporter.STACKTRACE));
    // The subject is the given one followed by the hash, e.g. "Crash [StackHash:<n>]" with n from
    // above, while the full printed trace is stored under STACKTRACE.
    assertEquals("Crash [StackHash:" + first.toString().hashCode() + "]", p.get(ErrorReporter.SUBJECT));
    assertTrue(((String) p.get(ErrorReporter.PREFIX)).endsWith(" User Error Report] "));
    assertEquals(System.getProperty("os.name"), p.get("os.name"));
  }

  @Test
  void idIsAppendedWithoutChangingHashAndMessageIsDefaultSubject() {
    Throwable t = new RuntimeException("index out of range");
    ErrorReporter r = new ErrorReporter();
    // A null subject falls back to the throwable's message.
    Map<String, Object> plain = r.buildParameters(t, null, null, null);
    Map<String, Object> withId = r.buildParameters(t, "#42", null, null);
    assertTrue(((String) plain.get(ErrorReporter.SUBJECT)).startsWith("index out of range [StackHash:"));
    // The id is appended only to the trace, so both subjects, and therefore both hashes, match.
    assertEquals(plain.get(ErrorReporter.SUBJECT), withId.get(ErrorReporter.SUBJECT));
    assertTrue(((String) withId.get(ErrorReporter.STACKTRACE)).endsWith("#42"));
  }

  @Test
  void feedbackWithoutThrowableHasNoTraceAndNoSubject() {
    // Without a throwable no trace or subject key is written, and the prefix marks the report as
    // feedback.
    Map<String, Object> p = new ErrorReporter().buildParameters(null, null, "", null);
    assertFalse(p.containsKey(ErrorReporter.STACKTRACE));
    assertFalse(p.containsKey(ErrorReporter.SUBJECT));
    assertTrue(((String) p.get(ErrorReporter.PREFIX)).endsWith(" User Feedback] "));
  }

  @Test
  void multipartPostArrivesWholeAtServer() throws Exception {
    ErrorReporter r = reporterWithServer();
    Map<String, Object> p = r.buildParameters(null, null, "Hello", null);
    // Non-ASCII letters and a line break check that text fields survive the round trip as UTF-8.
    p.put("user.comment", "Grüße\nsecond line");
    ByteArrayOutputStream graph = new ByteArrayOutputStream();
    // All 256 byte values are written, so any text conversion of the attachment would show as a
    // mismatch.
    for (int i = 0; i < 256; i++) graph.write(i);
    p.put(ErrorReporter.GRAPH, new MultipartRequest.Attachment(graph, "graph.ygf"));
    String reply = r.send(p);
    // The server answers with key=value lines; the first stored report gets id 1.
    assertEquals("success=true\nid=1\n", reply);
    Path report = folder.resolve("report-1");
    assertEquals("Hello", Files.readString(report.resolve("subject.txt")));
    assertEquals("Grüße\nsecond line", Files.readString(report.resolve("user.comment.txt"), StandardCharsets.UTF_8));
    assertEquals(System.getProperty("java.version"), Files.readString(report.resolve("java.version.txt")));
    assertArrayEquals(graph.toByteArray(), Files.readAllBytes(report.resolve("attachment-graph.ygf")));
    // The attachment is stored only as attachment-<name>, not also as a text field named after its
    // key.
    assertFalse(Files.exists(report.resolve("graph.txt")));
  }

  @Test
  void binaryFileAttachmentArrivesByteForByte() throws Exception {
    ErrorReporter r = reporterWithServer();
    byte[] bytes = new byte[256];
    for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
    Path zip = Files.write(folder.resolve("graph.zip"), bytes);
    // A file passed as the last argument is sent as an attachment under its own file name.
    assertTrue(r.send(r.buildParameters(null, null, "zip", zip.toFile())).startsWith("success=true"));
    assertArrayEquals(bytes, Files.readAllBytes(folder.resolve("report-1/attachment-graph.zip")));
  }

  @Test
  void emptySubjectIsSentAsPlaceholder() throws Exception {
    ErrorReporter r = reporterWithServer();
    Map<String, Object> p = r.buildParameters(null, null, "   ", null);
    assertTrue(r.send(p).startsWith("success=true"));
    // A subject of only spaces reaches the server as the placeholder text.
    assertEquals("<no subject>", Files.readString(folder.resolve("report-1/subject.txt")));
  }

  @Test
  void serverDownGivesReportingFailed() throws Exception {
    int port;
    // Binding port 0 and closing the socket gives a port that was just freed, so send cannot
    // connect and must return its failure text rather than throw.
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    ErrorReporter r = reporterAt(port);
    assertEquals("reporting failed", r.send(r.buildParameters(null, null, "x", null)));
  }
}
