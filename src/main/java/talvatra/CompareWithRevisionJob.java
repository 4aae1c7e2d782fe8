/*
 * Compares one local file, either its working copy or its pristine copy, with the same item at a
 * repository revision. processItem creates a locked temporary directory, asks the subclass for the
 * revision through resolveRevision, locates the target at that revision and builds the revision
 * side under the temp directory. It then builds the local side with createSide. If
 * CompareUtil.shouldOpenCompare agrees, it labels both sides and then does one of three things:
 * launches an external two-file compare, runs a pattern action on each file separately, or opens
 * the built-in comparison. The reversed flag swaps the sides in the two-sided paths, and create
 * always returns a FixedRevisionCompareJob.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

abstract class CompareWithRevisionJob extends ItemCommand {
   private static final Logger2 LOG = Loggers.getLogger("talvatra.compareWithRevision");
   /**
    * Exposes NodeStatus2.UNSCHEDULED_KINDS and is assigned in the static block at the end of the
    * class.
    */
   public static final Set unscheduledKinds;
   /**
    * True compares against the pristine copy and false against the working file. It decides what
    * createSide builds, the left label, and whether a pristine copy is written to the temp
    * directory.
    */
   private final boolean useBaseNotWorkingCopy;
   private final RepositoryTarget target;
   private final PathFormatter nameFormatter;
   private final ProjectWorkspace options;
   private final CompareContext compareContext;
   private final ActionContext context;
   private final Callbacks executor;
   /**
    * When true, the revision side is shown on the left in both the built-in and the external
    * two-file compare. The single-file pattern actions ignore it.
    */
   private final boolean reversed;

   /**
    * Subclasses choose the revision number; processItem uses it both to locate the target and in
    * the right-hand label.
    */
   protected abstract long resolveRevision(RepositoryTarget target, Context svnContext);

   public static CompareWithRevisionJob create(LocalRoot file, boolean useBaseNotWorkingCopy, RepositoryTarget target, Long revision, ProjectWorkspace options, CompareContext compareContext, PathFormatter nameFormatter, ActionContext context, Callbacks executor, boolean reversed) {
      return new FixedRevisionCompareJob(file, useBaseNotWorkingCopy, target, options, compareContext, nameFormatter, context, executor, reversed, revision);
   }

   public CompareWithRevisionJob(LocalRoot file, boolean useBaseNotWorkingCopy, @NotNull RepositoryTarget target, ProjectWorkspace options, CompareContext compareContext, PathFormatter nameFormatter, ActionContext context, Callbacks executor, boolean reversed) {
      // Wraps the one file in a singleton list, so processItem runs for that single item.
      super(Collections.singletonList(file), "Comparing {0}");
      this.options = options;
      this.compareContext = compareContext;
      this.context = context;
      this.useBaseNotWorkingCopy = useBaseNotWorkingCopy;
      this.target = target;
      this.nameFormatter = nameFormatter;
      this.executor = executor;
      this.reversed = reversed;
   }

   /**
    * Lombok's SneakyThrows lets checked exceptions from the calls below propagate without a throws
    * clause.
    */
   @SneakyThrows
   @Override
   protected void processItem(LocalRoot localRoot, Context svnContext) {
      LOG.info("Compare " + localRoot + " with " + this.target + " (useBaseNotWorkingCopy=" + this.useBaseNotWorkingCopy + ")");

      File tempRoot;
      try {
         // Each run gets its own temporary directory for the revision file and any pristine copy.
         // An IOException is rethrown as TalvaTraException.
         tempRoot = FileUtils3.createLockedTempDir("compare", "", TempFiles.getTempDirectory());
      } catch (IOException e) {
         throw new TalvaTraException(e);
      }

      // The revision file mirrors the local relative path inside the temp directory. For example,
      // a relative path src/A.java becomes tempRoot/src/A.java.
      File file = new File(tempRoot, localRoot.getRelativePath());
      long revision = this.resolveRevision(this.target, svnContext);
      RepoUrl revisionPath = RevisionUtil.findEntryAt(this.target, revision, svnContext);
      // A target that does not exist at that revision stops the job with an exception naming the
      // target and the revision, before any side is built.
      if (revisionPath == null) {
         throw new TalvaTraException(PathRevisionLabeler.INSTANCE.label(this.target.getTarget()) + " does not exist at revision " + revision + ".");
      } else {
         CompareSide revisionSide = RevisionSideFactory.fromRevision(new CopyFrom(revisionPath, revision), file, false, svnContext, CommandRequest.DEFAULT, this.compareContext);
         RepositoryCache repositoryCache = this.compareContext.getRepositoryCache();
         IgnoreBinaryMimeSettings ignoreSettings = this.compareContext.getIgnoreSettings();
         CompareSide localSide = this.createSide(localRoot);
         EncodingHandler localEncodingHandler = repositoryCache.createHandler(localSide.getEncodingSettings());
         FileCompareSettings fileCompareSettings = ignoreSettings.findComparator(localRoot.getName());
         PropertyNameSource properties = revisionSide.getProperties();
         Set propertyNames = properties.getPropertyNames();
         // Unknown property names are treated as none, so the binary, charset and line-ending
         // checks all see an empty set.
         if (propertyNames == null) {
            propertyNames = Collections.emptySet();
         }

         boolean ignoreBinary = CompareSide.isBinaryIgnored(propertyNames, ignoreSettings.isIgnoreBinary());
         String encoding = TranslatedFile.getCharsetFromProperties(propertyNames);
         String lineEnding = TranslatedFile.getEolStyleFromProperties(propertyNames);
         // Without a charset property no fixed encoding is set, and both the revision CompareSide
         // and the revision encoding handler receive null.
         FixedEncodingSettings fileEncodingSettings = encoding != null ? new FixedEncodingSettings(encoding, lineEnding) : null;
         CompareSide revisionCompareSide = CompareSide.of(new FilePlistSource(file), properties, fileEncodingSettings, file, CompareSide.isBinaryIgnored(propertyNames, ignoreSettings.isIgnoreBinary()));
         EncodingHandler revisionEncodingHandler = repositoryCache.createHandler(fileEncodingSettings);
         DialogDisplayer dialogs = this.context.getDialogs();
         // If this returns false, the method ends without opening any compare.
         if (CompareUtil.shouldOpenCompare(localSide, revisionCompareSide, localRoot.getDisplayPath(), null, this.compareContext, this.options.getPanelFactory(), dialogs)) {
            String leftInfo = this.useBaseNotWorkingCopy ? "Pristine Copy" : "Working Copy";
            StringBuilder sb = new StringBuilder();
            // When the target equals the local item's own URL, the right label is just Revision;
            // otherwise it is the formatted target name. The number follows in parentheses, for
            // example Revision (1234).
            if (Objects.equals(PathResolver2.getUrl2(localRoot, svnContext), this.target)) {
               sb.append("Revision");
            } else {
               sb.append(this.nameFormatter.label(this.target.getTarget()));
            }

            sb.append(" (");
            sb.append(revision);
            sb.append(")");
            String rightInfo = sb.toString();
            // External compare needs two real files, so with the pristine option a copy of the
            // base is first written into the temp directory.
            if (fileCompareSettings.isExternalCompare()) {
               this.launchCompare(this.useBaseNotWorkingCopy ? this.copyPristineCopy(localRoot, tempRoot) : localRoot.toFile(), file, localEncodingHandler, fileCompareSettings, revisionEncodingHandler, dialogs, leftInfo, rightInfo);
            } else if (fileCompareSettings.isFilePatternCompare()) {
               // Pattern compare runs one single-file action per side, the local side first and
               // then the revision file, and does not look at reversed.
               FileCompareSettings.createSingleFileAction(fileCompareSettings, this.useBaseNotWorkingCopy ? this.copyPristineCopy(localRoot, tempRoot) : localRoot.toFile(), this.executor, dialogs).run();
               FileCompareSettings.createSingleFileAction(fileCompareSettings, file, this.executor, dialogs).run();
            } else {
               this.showComparison(localRoot, svnContext, ignoreSettings, localSide, localEncodingHandler, ignoreBinary, revisionCompareSide, revisionEncodingHandler, leftInfo, rightInfo);
            }
         }

      }
   }

   /**
    * Writes the base content to pristine-copy-<name> in the temp directory, or creates an empty
    * file there when no base resource is returned. An IOException is logged and rethrown as
    * TalvaTraException.
    */
   @SneakyThrows
   private File copyPristineCopy(LocalRoot localRoot, File target) {
      File out = new File(target, "pristine-copy-" + localRoot.getName());
      SvnResource resource = RevisionFactory.forBase(localRoot, this.context.getClientContext());

      try {
         if (resource != null) {
            FileUtils3.copyInputToOutput(resource, new FileSink(out));
         } else {
            out.createNewFile();
         }

         return out;
      } catch (IOException e) {
         LOG.error("Could not copy pristine copy to " + out, e);
         throw new TalvaTraException("Could not copy the pristine copy for '" + localRoot.toFile().getAbsolutePath() + "' to a temporary location.", e);
      }
   }

   private void showComparison(LocalRoot localRoot, Context svnContext, IgnoreBinaryMimeSettings ignoreSettings, CompareSide localSide, EncodingHandler encodingHandler, Boolean ignoreBinary, CompareSide revisionCompareSide, EncodingHandler revisionEncodingHandler, String leftInfo, String rightInfo) {
      // The local side's binary flag is resolved from the local item, while the revision side uses
      // the flag computed from the revision's properties.
      Boolean leftIgnoreBinary = CompareSide.resolveBinaryIgnored(localRoot, svnContext, ignoreSettings.isIgnoreBinary());
      // Only the local input gets an updater; the revision input passes null in that position.
      CompareInput left = new CompareInput(leftInfo, localSide.getSource(), encodingHandler, this.createLocalSide(localRoot, encodingHandler), leftIgnoreBinary, localRoot.getName());
      CompareInput right = new CompareInput(rightInfo, revisionCompareSide.getSource(), revisionEncodingHandler, null, ignoreBinary, localRoot.getName());
      // When reversed, the two inputs are swapped, which puts the revision on the left.
      ComparisonLauncher.launch(localRoot.getDisplayPath(), this.reversed ? right : left, this.reversed ? left : right, this.compareContext, this.options.getActionContext().getExpirable().isEnabled());
   }

   private void launchCompare(File file1, File file2, EncodingHandler encodingHandler, FileCompareSettings fileCompareSettings, EncodingHandler revisionEncodingHandler, DialogDisplayer dialogs, String leftInfo, String rightInfo) {
      // In the reversed case the revision file, its encoding and its label come first, mirroring
      // the non-reversed call below.
      if (this.reversed) {
         FileCompareSettings.createTwoFileAction(fileCompareSettings, file2, revisionEncodingHandler.getEffectiveEncoding(), rightInfo, file1, encodingHandler.getEffectiveEncoding(), leftInfo, this.executor, dialogs).run();
         return;
      }
      FileCompareSettings.createTwoFileAction(fileCompareSettings, file1, encodingHandler.getEffectiveEncoding(), leftInfo, file2, revisionEncodingHandler.getEffectiveEncoding(), rightInfo, this.executor, dialogs).run();
   }

   private CompareSide createSide(LocalRoot localRoot) {
      ClientContext clientContext = RevisionFactory.asClientContext(this.context.getClientContext());
      if (this.useBaseNotWorkingCopy) {
         SvnResource resource = PristineCopy.create(localRoot, clientContext);
         // The pristine side passes no local file, while the working copy side passes the file
         // itself.
         return CompareSide.of(resource, PristineCopy.createSource(localRoot, clientContext), resource, null, null);
      } else {
         SvnResource resource = TranslatedFile.forFile(localRoot, clientContext);
         return CompareSide.of(resource, TranslatedFile.createFor(localRoot, clientContext), resource, localRoot.toFile(), null);
      }
   }

   // The pristine copy is read-only, so only the working copy side gets an editable local side.
   private SideUpdater createLocalSide(LocalRoot localRoot, EncodingHandler encodingProvider) {
      return this.useBaseNotWorkingCopy ? null : new SideUpdater(localRoot, encodingProvider, Runnables.EMPTY);
   }

   static {
      unscheduledKinds = NodeStatus2.UNSCHEDULED_KINDS;
   }
}
