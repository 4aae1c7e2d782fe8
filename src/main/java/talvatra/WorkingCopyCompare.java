/*
 * Background task that compares pairs of repository locations, each given as a left and right
 * CopyFrom, and shows the result in a FileCompareView. execute builds one ComparedFile per pair
 * and merges all the urls into one checkout root. buildComparisons, which RevisionCompare also
 * calls, checks out every needed side into a temporary directory and loads each comparison's
 * contents and encoding. It then hands only the comparisons with content on some side to the row
 * factory.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

public final class WorkingCopyCompare extends SubversionTask {
  private final IgnoreBinaryMimeSettings options;
  private final RepoUrl repoRoot;
  private final Set entries;
  private final RepositoryCache dataSource;
  /**
   * Set by the factory method; execute uses it as the ListTaskFactory.
   */
  private FileCompareView view;

  public static SubversionTask createWorkingCopyCompare(RepoUrl repoRoot, Set entries, ClientContext clientContext, CompareContext context, DialogDisplayer provider, PathFormatter renderer, PanelFactory provider2, Callbacks environment) {
    // Here the panes are simply titled Left and Right.
    TitleFormatter informer = new TitleFormatter("Left", "Right");
    WorkingCopyCompare task = new WorkingCopyCompare(repoRoot, entries, clientContext, context.getRepositoryCache(), context.getIgnoreBinaryMimeSettings(), provider);
    PanelBuilder builder = provider2.newBuilder("revisionCompare");
    FileCompareView dialog = new FileCompareView(builder, informer, "[" + renderer.label(repoRoot) + "] - File Changes ", context, provider, context, clientContext, provider2, environment, context.getGuiSettingsProvider().getGuiSettings());
    dialog.getView().initialize();
    task.view = dialog;
    return task;
  }

  public static EdtRunnable buildComparisons(ListTaskFactory taskCreator, RepositoryCache dataSource, Set comparisons, Context context, RepoUrl root, boolean ignoreBinary, CommandRequest state, CancelToken callback ) {
    CheckoutPlanner checkout = new CheckoutPlanner(root);
    Iterator it = comparisons.iterator();

    while(it.hasNext()) {
      ComparedFile comparison = (ComparedFile)it.next();
      // Added files have no left side to check out, and deleted files have no right side, so those
      // sides are not recorded.
      if(comparison.getStatus() != ChangeAction2.ADDED) {
        checkout.recordChange(comparison.getLeft());
      }

      if(comparison.getStatus() != ChangeAction2.DELETED) {
        checkout.recordChange(comparison.getRight());
      }
    }

    // One checkout covers every recorded side. fillComparison then looks up its files and
    // properties per CopyFrom in the result.
    CheckoutResult result = checkout.checkout(context, getReportFile(), state, callback);
    it = comparisons.iterator();

    while(it.hasNext()) {
      ComparedFile detail = (ComparedFile)it.next();
      fillComparison(detail, result, dataSource, ignoreBinary);
    }

    List rows = new ArrayList();
    it = comparisons.iterator();

    while(it.hasNext()) {
      ComparedFile r = (ComparedFile)it.next();
      // Comparisons with no content on either side are left out of the rows.
      if(r.hasLeftContent() || r.hasRightContent()) {
        rows.add(r);
      }
    }

    return taskCreator.createTask(rows);
  }

  private WorkingCopyCompare(@NotNull RepoUrl repoRoot, @NotNull Set entries, @NotNull ClientContext clientContext, RepositoryCache dataSource, IgnoreBinaryMimeSettings options, @NotNull DialogDisplayer provider) {
    super(clientContext, provider);
    // execute derives root only from the entries, so at least one entry is expected.
    Log2.assertTrue(entries.size() >= 1);
    this.repoRoot = repoRoot;
    // The caller's set is copied, so later changes to it do not reach the task.
    this.entries = new HashSet(entries);
    this.dataSource = dataSource;
    this.options = options;
  }

  @SneakyThrows
  protected EdtRunnable execute(Context context, CommandRequest state, CancelToken callback) {
    RepoUrl root = null;
    Set comparisons = new HashSet();
    state.setText(DialogMessages.withEllipsis("Preparing checkout"));
    callback.setIndeterminate(true);
    Iterator it = this.entries.iterator();

    while(it.hasNext()) {
      CopyFromPair entry = (CopyFromPair)it.next();
      // The right side must lie under repoRoot, and its relative path names the row.
      RepositoryPath path = Log2.requireNonNull(entry.getSecond().getTarget().getRelativePathTo(this.repoRoot));
      ComparedFile comparison = new ComparedFile(RepositoryPath.fromString(path.getPath()), entry.getFirst(), entry.getSecond());
      comparisons.add(comparison);
      RepoUrl temp;
      // Folds every left and right url into one common root. A null merge is treated as urls from
      // different repositories.
      if(root == null) {
        temp = comparison.getLeft().getTarget();
      } else {
        temp = RepoUrl.mergeWith(root, comparison.getLeft().getTarget());
      }

      root = RepoUrl.mergeWith(temp, comparison.getRight().getTarget());
      if(root == null) {
        throw new TalvaTraException("Can\'t checkout from different repositories!");
      }
    }

    return buildComparisons(this.view, this.dataSource, comparisons, context, root, this.options.isIgnoreBinary(), state, callback);
  }

  /**
   * IOException is rethrown unchecked as TalvaTraException.
   */
  @SneakyThrows
  private static File getReportFile() {
    try {
      return FileUtils3.createLockedTempDir("changeReport", "Post", TempFiles.getTempDirectory());
    } catch (IOException e) {
      throw new TalvaTraException(e);
    }
  }

  private static void fillComparison(ComparedFile comparison, CheckoutResult files, RepositoryCache cfg, boolean ignoreBinary) {
    FilePlistSource leftDoc = null;
    EncodingHandler leftInfo = null;
    File leftFile = null;
    Set leftProps = null;
    // isBinary stays null when there is no left side.
    Boolean isBinary = null;
    if(comparison.getLeft() != null) {
      leftFile = files.getFile(comparison.getLeft());
      leftDoc = leftFile != null?new FilePlistSource(leftFile):null;
      leftProps = files.getProperties(comparison.getLeft());
      // Each side's encoding and line-ending style come from that side's own properties.
      leftInfo = cfg.createHandler(new FixedEncodingSettings(TranslatedFile.getCharsetFromProperties(leftProps), TranslatedFile.getEolStyleFromProperties(leftProps)));
      isBinary = CompareSide.isBinaryIgnored(leftProps, ignoreBinary);
    }

    FilePlistSource rightDoc = null;
    EncodingHandler rightInfo = null;
    File rightFile = null;
    Set rightProps = null;
    if(comparison.getRight() != null) {
      rightFile = files.getFile(comparison.getRight());
      rightDoc = rightFile != null?new FilePlistSource(rightFile):null;
      rightProps = files.getProperties(comparison.getRight());
      rightInfo = cfg.createHandler(new FixedEncodingSettings(TranslatedFile.getCharsetFromProperties(rightProps), TranslatedFile.getEolStyleFromProperties(rightProps)));
      // The right side is checked only when the left did not already mark the pair binary, so the
      // pair is binary if either side is. For example, left false and right true gives true.
      if(isBinary == null || !isBinary.booleanValue()) {
        isBinary = CompareSide.isBinaryIgnored(rightProps, ignoreBinary);
      }
    }

    // Each side's settings are rebuilt from its handler's effective encoding and EOL style name.
    comparison.setContents(CompareSide.create(leftDoc, leftProps != null?new ItemSet(leftProps):null, leftInfo != null?new FixedEncodingSettings(leftInfo.getEffectiveEncoding(), leftInfo.getEolStyleName()):null, leftFile, isBinary), leftInfo, CompareSide.create(rightDoc, rightProps != null?new ItemSet(rightProps):null, rightInfo != null?new FixedEncodingSettings(rightInfo.getEffectiveEncoding(), rightInfo.getEolStyleName()):null, rightFile, isBinary), rightInfo, isBinary);
    // Status is inferred only when none was given. A missing right file means deleted and a
    // missing left file means added; otherwise, including when both are missing, the status is
    // modified.
    if(comparison.getStatus() == null) {
      if(leftFile == null && rightFile == null) {
        comparison.setStatus(ChangeAction2.MODIFIED);
      } else if(rightFile == null) {
        comparison.setStatus(ChangeAction2.DELETED);
      } else if(leftFile == null) {
        comparison.setStatus(ChangeAction2.ADDED);
      } else {
        comparison.setStatus(ChangeAction2.MODIFIED);
      }
    }

  }
}
