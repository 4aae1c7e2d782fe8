/*
 * Writes a list of log entries to a file as XML and can run that XML through an XSLT stylesheet.
 * create does the export and returns null on success, or an EdtRunnable that reports the error
 * once it is given a DialogDisplayer. Without a stylesheet URL the XML goes straight to
 * outputFile. With one, the XML goes to a temporary file, which is transformed into outputFile and
 * deleted afterwards.
 */
package talvatra;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class LogExporter implements ActionFactory {
    private static final Logger2 log = Loggers.getLogger("talvatra.log.export");
    private final List entries;
    /**
     * Passed to XmlLogWriter.create; ExportLogTask sets it from the include-changed-paths choice.
     */
    private final boolean verbose;
    private final URL xsltUrl;

    @NotNull
    final File outputFile;

    public LogExporter(@NotNull List entries, boolean verbose, @Nullable URL xsltUrl, @NotNull File outputFile) {
        this.entries = entries;
        this.verbose = verbose;
        this.xsltUrl = xsltUrl;
        this.outputFile = outputFile;
    }

    @Override
    public EdtRunnable create(@NotNull CommandRequest request, @NotNull CancelToken progressCallback) {
        try {
            if(this.xsltUrl == null) {
                this.writeLogXml(this.outputFile);
            } else {
                // The temp file is deleted in the finally below, whether the transform succeeds or
                // fails.
                File tempFile = File.createTempFile("export", ".xml", TempFiles.getTempDirectory());
                try {
                    this.writeLogXml(tempFile);
                    TransformerFactory transformerFactory = TransformerFactory.newInstance();
                    InputStream xsltStream = this.xsltUrl.openStream();
                    // Records the primary failure so that an error from close is attached as
                    // suppressed instead of replacing it.
                    Throwable traceback = null;
                    try {
                        javax.xml.transform.Transformer transformer = transformerFactory.newTransformer(new StreamSource(xsltStream));
                        transformer.transform(new StreamSource(tempFile), new StreamResult(this.outputFile));
                    } catch (Throwable e) {
                        traceback = e;
                        throw e;
                    } finally {
                       if(xsltStream != null) {
                           if(traceback != null) {
                               try {
                                   xsltStream.close();
                               } catch (Throwable closeError) {
                                   traceback.addSuppressed(closeError);
                               }
                           } else {
                               xsltStream.close();
                           }
                       }
                    }
                    return null;
                } catch (TransformerException e) {
                    log.error(e);
                    // Error display is deferred into an EdtRunnable that captures the exception
                    // and needs a DialogDisplayer to show the dialog.
                    return new EdtRunnable() {
                        @Override
                        public void runInEdt(@NotNull DialogDisplayer r) {
                            if(r == null) {
                                throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
                            } else {
                                Dialogs.showDialog(ActionLabels.getExportToFileName(), "An error occurred writing file \"" + LogExporter.this.outputFile.getName() + "\".", "Details: " + e.getMessage(), false, r);
                            }
                        }
                    };
                } finally {
                    FileUtils3.forceDelete(tempFile);
                }
            }
        } catch (final IOException e) {
            // Built the same way as the transform error, so the report runs later with the
            // DialogDisplayer passed to runInEdt.
            return new EdtRunnable() {
                @Override
                public void runInEdt(@NotNull DialogDisplayer r) {
                    if(r == null) {
                        throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
                    } else {
                        ExceptionReporter.reportIoErrorOffline(e, r, SubversionTask.log);
                    }
                }
            };
        }

        return null;
    }

    /**
     * Writes one record per entry by passing each LogAnchor's getDate() to writeEntry, then calls
     * endLog. The file is truncated on open and the stream is closed in finally even if writing
     * fails, though endLog is skipped in that case.
     */
    private void writeLogXml(File file) throws IOException {
        FileOutputStream loggedOut = new FileOutputStream(file);
        XmlLogWriter stream = XmlLogWriter.create(loggedOut, this.verbose);
        try {
            Iterator iterator = this.entries.iterator();

            while(iterator.hasNext()) {
                LogAnchor entry = (LogAnchor)iterator.next();
                stream.writeEntry(entry.getDate());
            }

            stream.endLog();
        } finally {
            loggedOut.close();
        }

    }
}
