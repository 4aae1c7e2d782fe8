/*
 * Marks, and optionally hides, revisions in a LogBrowser according to whether Subversion
 * merge-info reports them as eligible for merging into a local root. setRevision queries the
 * repository through findMergeable, then swaps the result list and reloads the log on the SWT
 * thread. getRevisionImage and hasRevision read that list on the SWT thread. Two radio actions,
 * added to the browser by attach, switch mergeableOnly and reload the log. setRevision relies on
 * both setRevisionRange and attach having been called, since it uses revisionRange and logView.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.subversion.javahl.ISVNRemote.Capability;
import org.apache.subversion.javahl.types.Mergeinfo.LogKind;
import org.apache.subversion.javahl.types.Revision;
import org.eclipse.swt.graphics.Image;

import com.miratra.app.gui.SwtThreads;

final class MergeableRevisionsFilter implements RevisionLookup {
  /**
   * This image is shared across instances and filled lazily by getMergeableImage.
   */
  private static Image allImage;

  static {
    SwtThreads.preload();
  }

  static List findMergeable(final RepositoryTarget location, final LocalRoot target, final Context client) {
    if (location == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (target == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (client == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    // A repository without the mergeinfo capability yields an empty list and no log query is made.
    if (!client.open(location.getTarget()).hasCapability(Capability.mergeinfo)) {
      return Collections.emptyList();
    }

    final List rv = new ArrayList();
    final RevisionNumberCollector cb = new RevisionNumberCollector(rv);

    // The source side uses the location's revision, or HEAD when that is null. The local root is
    // read at its WORKING revision.
    final Revision start = location.getRevision() != null ? Revision.getInstance(location.getRevision().longValue()) : Revision.HEAD;
    final Revision end = Revision.WORKING;
    final Set subclientCallback = null;
    final Depth3 depth = Depth3.EMPTY;

    final SvnClientAdapter sle = client.createDefault();
    sle.logMergeInfo(
        LogKind.eligible,
        target,
        end,
        location.getTarget(),
        start,
        true,
        depth,
        subclientCallback,
        cb
    );

    return rv;
  }

  private final RepositoryContext2 repository;
  private final Action2 showAllBox;
  private final Action2 mergeableBox;

  /**
   * The list starts empty, so before the first setRevision nothing is marked, and in
   * mergeable-only mode nothing is shown.
   */
  private List mergeableRevisions = new ArrayList();
  private LocalRoot revisionRange;
  private LogBrowser logView;
  private boolean mergeableOnly;

  public MergeableRevisionsFilter(final RepositoryContext2 repository, final Expirable cb) {
    this.repository = repository;

    showAllBox = EditableCopy.editableCopy(new ShowAllAction(this), cb);
    showAllBox.setTitle("Show all revisions");
    showAllBox.setDescription("");
    showAllBox.setRadio(true);
    showAllBox.setToggle(true);
    showAllBox.setSelected(true);

    mergeableBox = EditableCopy.editableCopy(new ShowMergeableAction(this), cb);
    mergeableBox.setTitle("Show only mergable revisions");
    mergeableBox.setDescription("");
    mergeableBox.setRadio(true);
    mergeableBox.setToggle(true);
  }

  @Override
  public void setRevision(final RepositoryTarget location) {
    final List newRevisions = new ArrayList();
    // The context is closed in finally even if the query throws. In that case the exception
    // propagates and the old list stays in place.
    final Context e = repository.getTarget().openContext();
    try {
      newRevisions.addAll(findMergeable(location, revisionRange, e));
    }
    finally {
      e.close();
    }
    
    // The new list is built in full first and only swapped in on the SWT thread, where
    // getRevisionImage and hasRevision read it.
    SwtThreads.runSync(() -> {
      mergeableRevisions = newRevisions;
      logView.reloadLog();
    }, logView);
  }

  @Override
  public Image getRevisionImage(final long number) {
    SwtThreads.checkSwtThread();

    SwtThreads.preload();

    // The list holds Long values from RevisionNumberCollector, so lookup relies on Long equality.
    return mergeableRevisions != null && mergeableRevisions.contains(new Long(number)) ? getMergeableImage() : null;
  }

  @Override
  public boolean hasRevision(final long number) {
    SwtThreads.checkSwtThread();

    // A null list or show-all mode admits every revision. Otherwise only listed revisions pass,
    // e.g. with the list [5, 9] in mergeable-only mode, revision 7 is hidden.
    return mergeableRevisions == null || !mergeableOnly || mergeableRevisions.contains(new Long(number));
  }

  public void setRevisionRange(final LocalRoot rr) {
    revisionRange = rr;
  }

  public void attach(final LogBrowser view) {
    // Only one view may be attached, and it must be non-null.
    Log2.assertTrue(view != null && logView == null);
    logView = view;

    view.addMenuItem(showAllBox);
    view.addMenuItem(mergeableBox);
  }

  private Image getMergeableImage() {
    // Lazy initialization of the shared image; the second check inside the lock stops two threads
    // from both loading it.
    if (allImage != null) {
      return allImage;
    }
    synchronized (MergeableRevisionsFilter.class) {
      if (allImage != null) {
        return allImage;
      }
      allImage = ChangeItemRenderer.getDefaultIcon();
      return allImage;
    }
  }

  void setMergeableOnly(final boolean only) {
    mergeableOnly = only;

    // The two radio actions are kept in step with the mode before the reload, so hasRevision
    // filters with the new value.
    showAllBox.setSelected(!only);
    mergeableBox.setSelected(only);

    logView.reloadLog();
  }
}
