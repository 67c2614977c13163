/*
 * Determines a character encoding name for the resource at a URL by reading its first bytes.
 * detectEncoding(URL) opens the stream, reads up to four bytes and passes them to sniffBom; a
 * recognized byte order mark decides the result at once. Otherwise the four bytes are compared
 * with fixed patterns to pick a provisional encoding. The stream is then decoded with that
 * encoding up to the first '>', and the declared encoding is extracted with ENCODING_PATTERN. Any
 * IOException gives null, which the two-argument overload replaces with the caller's default.
 */
package C.A.A;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class for detecting the encoding of the SVG file.
 */
final class EncodingDetector {
  /**
   * Used with matches(), so the whole text collected up to the first '>' must be the declaration.
   * Group 1 is the quoted value: for example, <?xml version="1.0" encoding="ISO-8859-1"?> yields
   * ISO-8859-1. No DOTALL flag is set, so '.' matches no line break and a declaration written over
   * several lines does not match.
   */
  private static final Pattern ENCODING_PATTERN =
    Pattern.compile("<\\?xml.*?encoding=[\"|'](.*?)[\"|'].*\\?>");

  /**
   * The one-argument version returns null when no pattern applies, when a mark carries no encoding
   * name, or when reading fails; in each case defaultEncoding is returned instead.
   */
  static String detectEncoding(final URL url, final String defaultEncoding) {
    final String encoding = detectEncoding(url);
    return encoding != null ? encoding : defaultEncoding;
  }

  /**
   * Detects the encoding of the given url.
   * @param url the url
   * @return the encoding of the given url.
   */
  static String detectEncoding(final URL url) {
    try {
      InputStream is = null;
      try {
        is = url.openStream();
        // BOM requires 4 bytes to sniff from
        final int[] firstBytes = new int[]{-1, -1, -1, -1};
        // A stream shorter than four bytes stops early and leaves the remaining slots at -1, which
        // no mark or pattern check accepts.
        for (int i = 0, len = firstBytes.length; i < len; i++) {
          firstBytes[i] = is.read();
          if (firstBytes[i] == -1) {
            break;
          }
        }
        // look for BOM - overrides any encoding declaration
        final Bom bomEnc = sniffBom(firstBytes);
        // no BOM found
        if (bomEnc == Bom.NONE) {
          // The four sniffed bytes are already consumed and the reader starts after them, so the
          // characters those bytes stand for are seeded into the buffer by hand before the reader
          // continues.
          StringBuffer xmlProlog = new StringBuffer(128);

          // save encoding guess to use for reading XMLProlog
          String encoding = null;
          // Each branch tests a layout of the declaration's opening. The number of characters
          // appended equals what four bytes hold in that encoding: one for the 32-bit forms, two
          // for the 16-bit forms and four for UTF-8. Two layouts are recognized but leave encoding
          // null.
          if (firstBytes[0] == 0 && firstBytes[1] == 0 && firstBytes[2] == 0 && firstBytes[3] == 0x3c) {
            encoding = "UTF-32BE";
            xmlProlog.append('<');
          } else if (firstBytes[0] == 0 && firstBytes[1] == 0 && firstBytes[2] == 0x3c && firstBytes[3] == 0) {
            // unusual 4,3,1,2 byte order: no encoding is guessed
          } else if (firstBytes[0] == 0 && firstBytes[1] == 0x3c && firstBytes[2] == 0 && firstBytes[3] == 0) {
            // unusual 3,4,2,1 byte order: no encoding is guessed
          } else if (firstBytes[0] == 0x3c && firstBytes[1] == 0 && firstBytes[2] == 0 && firstBytes[3] == 0) {
            encoding = "UTF-32LE";
            xmlProlog.append('<');
          } else if (firstBytes[0] == 0 && firstBytes[1] == 0x3c && firstBytes[2] == 0 && firstBytes[3] == 0x3f) {
            encoding = "UTF-16BE";
            xmlProlog.append('<');
            xmlProlog.append('?');
          } else if (firstBytes[0] == 0x3c && firstBytes[1] == 0 && firstBytes[2] == 0x3f && firstBytes[3] == 0) {
            encoding = "UTF-16LE";
            xmlProlog.append('<');
            xmlProlog.append('?');
          } else if (
            firstBytes[0] == 0x3c && firstBytes[1] == 0x3f && firstBytes[2] == 0x78 && firstBytes[3] == 0x6d) {
            encoding = "UTF-8";
            xmlProlog.append('<');
            xmlProlog.append('?');
            xmlProlog.append('x');
            xmlProlog.append('m');
          }
          // With no guess there is nothing to decode with, so null is returned and the caller
          // falls back to its default.
          if (encoding != null) {
            InputStreamReader reader = null;
            try {
              reader = new InputStreamReader(is, encoding);
              // read up to the end of the XML declaration and use a Regexp to find the encoding
              final char[] chars = new char[128];
              // Reading stops at the first '>' even in the middle of a buffer, and characters
              // after it are dropped. If the stream ends before any '>', the loop ends with
              // whatever was collected, which then fails the match.
              int charsRead = reader.read(chars);
              readLoop:
              while (charsRead > -1) {
                for (int i = 0; i < charsRead; i++) {
                  xmlProlog.append(chars[i]);
                  if (chars[i] == '>') {
                    break readLoop;
                  }
                }
                charsRead = reader.read(chars);
              }
              final Matcher matcher =
                ENCODING_PATTERN.matcher(xmlProlog.toString());
              // When no encoding attribute matches, for example a declaration with only a version,
              // the result is UTF-8 rather than the provisional guess.
              if (matcher.matches()) {
                encoding = matcher.group(1);
              } else {
                // UTF-8 is used as default
                encoding = "UTF-8";
              }
            } finally {
              // Closing the reader also closes the stream it wraps, so is is cleared to stop the
              // outer finally from closing it a second time.
              if (reader != null) {
                reader.close();
                is = null;
              }
            }
          }
          return encoding;
        }
        // A recognized mark skips the declaration check entirely. The two unusual octet orders
        // carry a null encoding, which the two-argument overload replaces with its default.
        return bomEnc.encoding;
      } finally {
        if (is != null) {
          is.close();
        }
      }
    } catch (IOException e) {
      // A failure to open or read the URL is reported as a null result, not as an exception.
      return null;
    }
  }

  /**
   * Sniffs the byte order mark for the encoding of the given bytes.
   * @param bytes the byte array to be sniffed
   * @return a <code>Bom</code> object
   */
  private static Bom sniffBom(final int[] bytes) {
    // Four-byte marks that share a two-byte prefix are tested before the shorter mark, so FF FE 00
    // 00 counts as UTF-32LE rather than UTF-16LE. Example: EF BB BF followed by any byte gives
    // UTF8.
    switch (bytes[0]) {
      //EF BB BF/UTF-8
      case 0xef:
        if (bytes[1] == 0xbb && bytes[2] == 0xbf) {
          return Bom.UTF8;
        }
        break;
      default:
        break;
      case 0xfe:
        // FE FF (UCS-4 or UTF-16)
        if (bytes[1] == 0xff) {
          // FE FF 00 00 / 3412
          if (bytes[2] == 0 && bytes[3] == 0) {
            return Bom.UTF32_3412;
          }
          // FE FF/1,2 = UTF-16 BE
          return Bom.UTF16BE;
        }
        break;
      case 0xff:
        // FF FE/2,1
        if (bytes[1] == 0xfe) {
          // FF FE 00 00 / UTF-32LE
          if (bytes[2] == 0 && bytes[3] == 0) {
            return Bom.UTF32LE;
          }
          // FF FE/2,1 = UTF-16 LE
          return Bom.UTF16LE;
        }
        break;
      case 0x00:
        // 00 00 FE FF / UTF-32BE
        if (bytes[1] == 0) {
          if (bytes[2] == 0xfe && bytes[3] == 0xff) {
            return Bom.UTF32BE;
          }
          // 00 00 FF FE / 2143
          else if (bytes[2] == 0xff && bytes[3] == 0xfe) {
            return Bom.UTF32_2143;
          }
        }
        break;
    }
    // Also reached when slots hold -1 from a short stream, because -1 matches no case.
    return Bom.NONE;
  }

  /**
   * Type-safe enumeration for Byte Order Mark.
   */
  private static final class Bom {
    /**
     * The {@link #UTF32BE} BOM.
     * octet order: 00 00 FE FF
     */
    static final Bom UTF32BE = new Bom(4, "UTF-32BE");
    /**
     * The {@link #UTF32LE} BOM.
     * octet order: FF FE 00 00
     */
    static final Bom UTF32LE = new Bom(4, "UTF-32LE");
    /**
     * The {@link #UTF32_2143} BOM.
     * octet order: 00 00 FF FE
     * NOTE: unusual octet order, no encoding
     */
    static final Bom UTF32_2143 = new Bom(4, null);

    /**
     * The {@link #UTF32_3412} BOM.
     * octet order: FE FF 00 00
     * NOTE: unusual octet order, no encoding
     */
    static final Bom UTF32_3412 = new Bom(4, null);

    /**
     * The {@link #UTF16BE} BOM.
     * octet order: FE FF
     */
    static final Bom UTF16BE = new Bom(2, "UTF-16BE");
    /**
     * The {@link #UTF16LE} BOM.
     * octet order: FF FE
     */
    static final Bom UTF16LE = new Bom(2, "UTF-16LE");
    /**
     * The {@link #UTF8} BOM
     * octet order: EF BB BF
     */
    static final Bom UTF8 = new Bom(3, "UTF-8");

    /**
     * No BOM
     */
    static final Bom NONE = new Bom(0, "");

    /**
     * The length of this BOM in bytes
     */
    public final int length;

    /**
     * The encoding name
     */
    public final String encoding;

    private Bom(final int theLength, final String theEncoding) {
      this.length = theLength;
      this.encoding = theEncoding;
    }

    /**
     * Returns the encoding name of this BOM.
     * @return the encoding name, e.g., "UTF-8"
     */
    public String toString() {
      return encoding;
    }
  }
}
