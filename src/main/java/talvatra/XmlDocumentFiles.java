/*
 * Static helpers that convert a Visitable object graph to and from an XML Document and files.
 * Writing builds the document with an XmlIdResolver and then checks that every referenced object
 * was also written. writeFile streams to a temporary file beside the target, parses it back, and
 * only then replaces the target. Reading parses with TypedXmlReader, ignoring text, and
 * fromDocument rebuilds objects through ObjectDeserializer with the given codec.
 */
package talvatra;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

public final class XmlDocumentFiles {
  private static final Logger2 log = Loggers.getLogger("q.description.xml.utils");

  public static Document toDocument(Visitable rootObject, String name, @NotNull ObjectCodec objectCodec) throws ConfigException {
    return toDocumentWith(rootObject, name, objectCodec, ContextFactory.DEFAULT);
  }

  public static Document toDocumentWith(Visitable rootObject, String name, @NotNull ObjectCodec objectCodec, @NotNull ValueSource valueSource) throws ConfigException {
    XmlIdResolver idResolver = new XmlIdResolver(objectCodec);
    Document document = toDocumentWithResolver(rootObject, name, idResolver, valueSource);
    // This check runs after the whole tree is built, because only then can an object that was
    // referenced but never written be identified. Such an object throws GraphWriteException.
    idResolver.checkAllWritten(rootObject);
    return document;
  }

  public static Document toDocumentWithResolver(Visitable rootObject, String name, @NotNull IdResolver idResolver, @NotNull ValueSource valueSource) throws ConfigException {
    XmlDocumentBuilder builder = new XmlDocumentBuilder(idResolver, valueSource);
    builder.setNode(name, rootObject);
    return builder.build();
  }

  public static void writeFile(Document document, File file, String charset) throws IOException {
    // The temporary file is created in the target's directory, with a name derived from the
    // target's name.
    File tmpFile = FileUtils3.createTempFileName(file.getName() + "--", "backup", file.getParentFile());
    OutputStream stream = new FileOutputStream(tmpFile);
    Throwable throwable = null;
    try {
      writeStream(document, stream, charset);
    } catch (Throwable tmpThrowable) {
      // The write failure is kept so that a failing close is attached to it as suppressed, and the
      // write error is the one rethrown.
      throwable = tmpThrowable;
      throw tmpThrowable;
    } finally {
      if (stream != null) {
        if (throwable != null) {
          try {
            stream.close();
          } catch (Throwable tmpThrowable) {
            throwable.addSuppressed(tmpThrowable);
          }
        } else {
          stream.close();
        }
      }
    }

    log.info(tmpFile + " written with size=" + tmpFile.length());

    // Make sure the written file can be parsed again before it replaces the original.
    try {
      // If parsing fails, the error is rethrown as an IOException. The original file is left
      // untouched and the temporary file stays on disk.
      readFile(new File(tmpFile.getAbsolutePath()));
    } catch (IOException | XmlLookupException e) {
      log.error("Failed to read/parse written file " + tmpFile.getAbsolutePath(), e);

      throw new IOException(e);
    }

    // The original is deleted before the move, so until moveFile completes the data exists only in
    // the temporary file.
    FileUtils3.forceDelete(file);
    FileUtils3.moveFile(tmpFile, file);

    log.info(tmpFile + " renamed to " + file + " with size=" + file.length());
  }

  public static void writeStream(Document document, OutputStream outputStream, String charset) throws IOException {
    writeDocument(document, outputStream, "\t", charset);
  }

  private static void writeDocument(Document document, OutputStream output, String directive, String encoding) throws IOException {
    XmlWriter node = null;
    try {
      node = new XmlWriter(output, encoding);
      document.writeTo(node);
    } finally {
      if (node != null) {
        try {
          // Close errors are swallowed, so a successful write is not reported as failed because of
          // a later close.
          node.close();
        } catch (IOException e) {
        }
      }
    }
  }

  public static Document readFile(@NotNull File file) throws FileNotFoundException, XmlLookupException {
    InputStream input = new BufferedInputStream(new FileInputStream(file));
    try {
      return readStream(input);
    } finally {
      try {
        // A close failure is only logged, and the already parsed document is still returned.
        input.close();
      } catch (IOException e) {
        log.error("Could not close file " + file.getAbsolutePath(), e);
      }
    }
  }

  public static Document readStream(InputStream inputStream) throws XmlLookupException {
    // false drops character data between elements.
    TypedXmlReader nodeReader = new TypedXmlReader(inputStream, false);
    return nodeReader.read();
  }

  public static Visitable fromDocument(Document document, @NotNull ObjectCodec objectCodec, ErrorListener errorHandler) throws ConfigException {
    ObjectDeserializer deserializer = new ObjectDeserializer(objectCodec, errorHandler, ContextFactory.DEFAULT);
    return deserializer.deserialize(document);
  }

  public static Visitable fromDocumentWith(Document document, @NotNull ObjectCodec objectCodec, ValueSource valueSource, ErrorListener errorHandler) throws ConfigException {
    ObjectDeserializer deserializer = new ObjectDeserializer(objectCodec, errorHandler, valueSource);
    return deserializer.deserialize(document);
  }
}
