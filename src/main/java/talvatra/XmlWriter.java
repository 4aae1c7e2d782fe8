package talvatra;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * <code>XmlWriter</code> is a simple non-DOM oriented writer for XML files. It takes care
 * of indentation and character escaping.
 * <p/>
 * The code assumes that the text encoding may always be used to escape all characters with ASCII
 * values below 127. This is used to encode the header with ASCII to avoid problems with
 * multi-byte changes.
 */
public final class XmlWriter {
  private static final String NEW_LINE = Settings.LINE_SEPARATOR;
  private final OutputStream output;
  private Writer writer;
  private final String encoding;
  private final String indentUnit;
  private int depth;
  private final ObjectStack elementStack = new ObjectStack();
  private boolean elementOpen = false;

  /**
   * Creates a new writer for the given output stream. The characters will be encoded using the
   * given encoding.
   *
   * @param output   the output stream.
   * @param encoding the encoding.
   */
  public XmlWriter(OutputStream output, String encoding) {
    // Starts at -1 so the first startElement brings it to 0 for the root element, and endElement
    // on the root brings it back to -1.
    depth = -1;

    if (output == null) {
      throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
    }
    if (encoding == null) {
      throw new IllegalArgumentException("Argument " + "1" + " for @NotNull parameter must not be null");
    }
    this.output = output;
    this.encoding = encoding;
    this.indentUnit = "\t";
  }

  /**
   * Starts an element with the given name. All attributes and child elements that are
   * written are associated with this new element until the element is ended. The first
   * element creates the writer and writes the XML header.
   *
   * @param name the element name.
   * @throws IOException if an I/O problem occurs.
   */
  public void startElement(String name) throws IOException {
    // The first element opens the encoding writer and writes the header, so nothing may be written
    // before startElement.
    if (writer == null) {
      writer = new OutputStreamWriter(output, encoding);
      writeHeader();
    } else {
      // Closes the parent's pending start tag with a newline before the child tag is written.
      closeStartTag(true);

      writeIndentUnit();
    }

    writer.write("<");
    writer.write(name);

    elementOpen = true;
    elementStack.push(name);
    // Pushes the name so endElement can write the matching end tag.
    depth++;
  }

  /**
   * Ends the currently open element.
   *
   * @throws IOException           if an I/O problem occurs.
   * @throws IllegalStateException when no more elements can be closed.
   */
  public void endElement() throws IOException {
    // Depth -1 means every opened element is closed already.
    if (depth < 0) {
      throw new IllegalStateException("More elements closed than opened");
    }

    depth--;

    final String name = (String) elementStack.pop();

    // No content was written since the start tag, so it is written as self-closing, e.g. <a/>.
    if (elementOpen) {
      elementOpen = false;
      writer.write("/>");
    } else {
      writer.write("</");
      writer.write(name);

      writer.write(">");
    }

    writer.write(NEW_LINE);
    // Indents for the next sibling, using the depth that was already lowered.
    writeIndent();
  }

  /**
   * Writes all characters to the current position.
   *
   * @param characters the characters.
   * @param multiline  <code>true</code> when the character may be split into multiple lines.
   * @throws IOException if an I/O problem occurs.
   */
  public void writeText(String characters, boolean multiline) throws IOException {
    // Text right after a start tag closes it first; for single-line text the newline is left out
    // so the text stays on the tag's line.
    closeStartTag(multiline);

    int lastPos = 0;
    int nextPos;

    // Empty text writes nothing inside the loop; multiline text still ends with a newline.
    while (lastPos < characters.length()) {
      if (multiline) {
        writeIndentUnit();
      }

      nextPos = characters.indexOf('\n', lastPos);

      // Each embedded newline is written as the platform line separator, so "a\nb" becomes two
      // lines.
      if (nextPos >= 0) {
        writeEscaped(characters, lastPos, nextPos, writer);

        writer.write(NEW_LINE);

        if (multiline) {
          writeIndent();
        }

        lastPos = nextPos + 1;
      } else {
        writeEscaped(characters, lastPos, characters.length(), writer);

        lastPos = characters.length();
      }
    }

    if (multiline) {
      writer.write(NEW_LINE);
      writeIndent();
    }
  }

  /**
   * Write an attribute of the current element.
   *
   * @param name  the attribute name.
   * @param value the attribute value.
   * @throws IOException           if an I/O problem occurs.
   * @throws IllegalStateException when no element is open.
   */
  public void writeAttribute(String name, String value) throws IOException {
    // Attributes are only allowed before any content or child closes the start tag.
    if (!elementOpen) {
      throw new IllegalStateException("Can only write parameters while element is open.");
    }

    writer.write(" ");
    writer.write(name);
    writer.write("=");

    writeQuotedValue(value, writer);
  }

  /**
   * Closes the <code>XmlWriter</code>. After this call the writer must not be used again.
   *
   * @throws IOException           if an I/O problem occurs.
   * @throws IllegalStateException when not all elements have been closed.
   */
  public void close() throws IOException {
    // Throws if any element is still open. Also fails if no element was ever written, since the
    // writer is only created by startElement.
    if (!elementOpen && depth < 0) {
      writer.close();
    } else {
      throw new IllegalStateException("Not all elements were closed.");
    }
  }

  /**
   * Writes the XML header to the output stream.
   */
  private void writeHeader() throws IOException {
    // always use ASCII encoding for header to avoid problems with
    // multi-byte encoding for header
    final Writer w = new OutputStreamWriter(output, "ASCII");

    w.write("<?xml version=");
    writeQuotedValue("1.0", w);
    w.write(" encoding=");
    writeQuotedValue(encoding, w);
    w.write("?>");

    w.write(NEW_LINE);
    w.flush();
  }

  /**
   * Writes a value surrounded by quotes.
   *
   * @param value  the value.
   * @param writer writer to write to.
   * @throws IOException when some I/O problem occurs.
   */
  private void writeQuotedValue(String value, Writer writer) throws IOException {
    // Values containing a double quote are refused outright rather than escaped.
    if (TextUtil.containsChar(value, '"')) {
      throw new IllegalArgumentException("String " + value + " must not contain quotes.");
    }

    writer.write('\"');
    writeEscaped(value, 0, value.length(), writer);
    writer.write('\"');
  }

  /**
   * Writes the indent for the current depth.
   *
   * @throws IOException when some I/O problem occurs.
   */
  private void writeIndent() throws IOException {
    for (int i = 0; i < depth; i++) {
      writeIndentUnit();
    }
  }

  /**
   * Writes one unit of the indent.
   *
   * @throws IOException when some I/O occurs.
   */
  private void writeIndentUnit() throws IOException {
    writer.write(indentUnit);
  }

  /**
   * Writes the '>' character to close the start tag. A new line and indentation are written when
   * <code>multiline</code> is set to <code>true</code>.
   *
   * @param multiline <code>true</code> when newline and indent should be written.
   * @throws IOException when some I/O problem occurs.
   */
  private void closeStartTag(boolean multiline) throws IOException {
    if (!elementOpen) {
      // already closed, nothing to do
      return;
    }

    // Clearing the flag makes later calls no-ops until the next startElement.
    writer.write(">");

    elementOpen = false;

    if (multiline) {
      writer.write(NEW_LINE);
      writeIndent();
    }
  }

  /**
   * Writes the given characters while escaping the characters that should be escaped.
   *
   * @param string the characters to write.
   * @param writer the writer.
   * @throws IOException when some I/O occurs.
   */
  private static void writeEscaped(String string, int from, int to, Writer writer) throws IOException {
    for (int i = from; i < to; i++) {
      writeEscapedChar(string.charAt(i), writer);
    }
  }

  /**
   * Writes the given character while escaping it when necessary.
   *
   * @param c      the character.
   * @param writer the writer.
   * @throws IOException when some I/O problem occurs.
   */
  private static void writeEscapedChar(char c, Writer writer) throws IOException {
    // Escapes the five predefined XML entities; every other character is written unchanged.
    switch (c) {
      case '&': {
        writer.write("&amp;");
        break;
      }

      case '<': {
        writer.write("&lt;");
        break;
      }

      case '>': {
        writer.write("&gt;");
        break;
      }

      case '\'': {
        writer.write("&apos;");
        break;
      }

      case '"': {
        writer.write("&quot;");
        break;
      }

      default: {
        writer.write(c);
      }
    }
  }
}
