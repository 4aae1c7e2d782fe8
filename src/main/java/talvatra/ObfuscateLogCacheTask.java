package talvatra;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import lombok.SneakyThrows;

final class ObfuscateLogCacheTask extends SubversionTask
{
  final File outputFile;
  private final File mappingFile;
  private final RepositoryLogCache svnClient;
  private final RepoUrl revisionEntry;

  public ObfuscateLogCacheTask(final RepoUrl revisionEntry, final File outputFile, final File mappingFile, final ClientContext2 context, final RepositoryLogCache svnClient, final DialogDisplayer window)
  {
    super(context, window);
    if (context == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3" }));
    }
    if (window == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "5" }));
    }
    this.revisionEntry = revisionEntry;
    this.outputFile = outputFile;
    this.mappingFile = mappingFile;
    this.svnClient = svnClient;
  }

  @SneakyThrows
  @Override
  protected EdtRunnable execute(final Context context, final CommandRequest request, final CancelToken callback)
  {
    // @SneakyThrows lets checked exceptions other than IOException, such as those from fetchLog,
    // leave execute undeclared instead of becoming the failure handler.
    final SvnLogCache cache = this.svnClient.fetchLog(this.revisionEntry, this.revisionEntry, context, this.getErrorHandler(), true, true, false).getCache();
    final ObfuscateProgressListener listener = new ObfuscateProgressListener(request, callback, "Obfuscating Log Cache, processing revision");
    request.setText(DialogMessages.withEllipsis("Obfuscating Log Cache"));
    try
    {
      // An IOException from creating the directory, from the export or from zipping returns the
      // failure handler instead of being thrown.
      final File file = FileUtils3.createTempDir(TempFiles.getTempDirectory(), "talvatra", "logcache");
      cache.exportAnonymized(file, this.mappingFile, listener);
      zipFiles(this.outputFile, file, callback);
    }
    catch (IOException e)
    {
      return new ObfuscateFailureHandler(this, e);
    }
    return new ObfuscateSuccessHandler(this);
  }

  // Packs every file of the given directory into the ZIP archive.
  @SneakyThrows
  private static void zipFiles(final File zipFile, final File directory, final CancelToken progressCallback) throws IOException
  {
    ZipOutputStream zipOutputStream = null;
    try
    {
      // A 128 KiB buffer (131072 bytes) sits between the ZIP stream and the file.
      zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile), 131072));
      // 8 is ZipOutputStream.DEFLATED, so the entries are compressed.
      zipOutputStream.setMethod(8);
      for (final File child : (List<File>)FileUtils3.listChildren(directory))
      {
        // Cancellation is checked before each file, so a cancel takes effect between files rather
        // than in the middle of a copy.
        ProgressCancelledException.checkCancelled(progressCallback);
        // Entries take only the file name, so the archive is flat, with no directory prefix.
        zipOutputStream.putNextEntry(new ZipEntry(child.getName()));
        try (final InputStream inputStream = new FileInputStream(child))
        {
          FileUtils3.copyStream(inputStream, zipOutputStream);
        }
      }
      // Closing inside the try lets a failure while finishing the archive propagate as
      // IOException.
      zipOutputStream.close();
    }
    finally
    {
      if (zipOutputStream != null)
      {
        try
        {
          // A no-op after the close above; after an earlier error, errors here are ignored so that one surfaces.
          zipOutputStream.close();
        }
        catch (IOException ex)
        {}
      }
    }
  }
}
