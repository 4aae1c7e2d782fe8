/*
 * Runs as a SubversionTask. It creates a temp file named after the target, exports the chosen
 * revision into it while collecting its properties, and looks up an external tool by that same
 * name. With no tool it returns a ToolNotFoundNotifier; otherwise it puts the path, URI and
 * encoding into one map and starts the tool's file starter, reporting through the task's error
 * handler and the parent callbacks.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

/**
 * Exports one repository revision of a file to a temporary copy and opens that copy with the
 * external tool configured for it.
 */
public final class OpenRevisionFileTask extends SubversionTask {
   /**
    * The target supplies both the path and the revision that are exported.
    */
   private final RepositoryTarget repository;
   private final ToolLookup openers;
   private final RepositoryCache toolSettings;
   private final Callbacks parentContext;

   public OpenRevisionFileTask(@NotNull RepositoryTarget repository, @NotNull ClientContext context, @NotNull DialogDisplayer dialog, @NotNull RepositoryCache toolSettings, @NotNull ToolLookup openers, @NotNull Callbacks parentContext) {
      super(context, dialog);
      this.repository = repository;
      this.toolSettings = toolSettings;
      this.openers = openers;
      this.parentContext = parentContext;
   }

   @SneakyThrows
   @Override
   protected EdtRunnable execute(Context context, CommandRequest request, CancelToken progressCallback3) {
      // The target path serves as both the temp-file name and the tool lookup key. Check.notNull
      // fails early when there is no path.
      String toolName = Checks.notNull(repository.getTarget().getName());
      File file;
      try {
         // The file is created before the export so that the export writes into an existing file.
         file = TempFiles.createTempFile("openfile", "", toolName);
      } catch (IOException e) {
         // A failure to create the temp file is rethrown unchecked as TalvaTraException.
         throw new TalvaTraException(e);
      }

      // Export the file to a temporary location, then hand it to the matching external tool
      ArrayList transform = new ArrayList<>();
      // The export fills the transform list with the file's properties, which
      // getCharsetFromProperties reads below to find a charset.
      FileExportTask.exportRevision(repository.getTarget(), repository.getRevision(), file, true, true, context, transform);
      ExternalTool tool = openers.findTool(toolName, true);
      if (tool == null) {
         // The message is not shown from here. The returned runnable shows it later through
         // runInEdt.
         return new ToolNotFoundNotifier(this, toolName);
      } else {
         // A charset found in the exported properties wins over the default encoding from the tool
         // settings.
         String fileType = TranslatedFile.getCharsetFromProperties(transform);
         // Without a charset property, the encoding comes from a handler created with no encoding
         // settings.
         String encoding = fileType != null ? fileType : toolSettings.createHandler((EncodingSettings) null).getEffectiveEncoding();
         HashMap map = new HashMap();
         // The starter command gets the path, the URI and the encoding through this one map.
         ExternalTool.FILE_PATH_KEY.putInto(file.getAbsolutePath(), map);
         ExternalTool.FILE_URI_KEY.putInto(file.toURI().toASCIIString(), map);
         ExternalTool.ENCODING_KEY.putInto(encoding, map);
         ExternalCommand command = tool.getFileStarter();
         File file1 = ExternalTool.resolveFile(map);
         command.execute(CollectionUtils.converterOf(map), false, "File Type", file1, null, getErrorHandler(), parentContext);
         // Returning null means there is nothing left to run after the tool has been started.
         return null;
      }
   }
}
