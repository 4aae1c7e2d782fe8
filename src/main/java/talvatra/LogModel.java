/*
 * Gives log operations the items they act on, chosen by which mode the focus manager has active.
 * In revision mode the items come from the entry source, in files mode from the tree's selected
 * items, and in directories mode from the single selected revision node. It also maps repository
 * urls to local paths under the peg target's root, using the branch layout when a url lies outside
 * the base url. A listener registered in the constructor refreshes the view when the mode, the
 * sorting or the tree changes.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.miratra.app.gui.FocusManager;
import org.jetbrains.annotations.NotNull;

public final class LogModel extends SwitchableComponent implements LogSelection {
  private final LogTable context;
  private final LogEntrySource entryProvider;
  private final LogTarget selection;
  private final LogOperationContext options;
  private final FocusManager modeSelector;
  private final LocalRootInfo pegTarget;

  // Maps url to a local path below root; if url is not below baseUrl, the branch layout is used to find the matching location.
  public static PathRevision resolveCopySource(LocalRoot root, RepoUrl baseUrl, RepoUrl url, PathMatcher index) {
    // When url lies below baseUrl, the relative path is appended to the local root and url itself
    // becomes the result's url.
    RepositoryPath relativePath = url.relativePathFrom(baseUrl);
    if (relativePath != null) {
      return new PathRevision(LocalRoot.appendPath(root, relativePath), url);
    } else {
      // Otherwise both urls are located within the branch layout; a missing layout, matcher or
      // location for either url gives null.
      TagBranchLayout layout = index.findLayout(baseUrl, true);
      if (layout == null) {
        return null;
      } else {
        BranchLayout matcher = layout.getMatcher();
        if (matcher == null) {
          return null;
        } else {
          BranchLocation urlLocation = matcher.locate(url);
          if (urlLocation == null) {
            return null;
          } else {
            BranchLocation baseLocation = matcher.locate(baseUrl);
            if (baseLocation == null) {
              return null;
            } else {
              // The url's position is taken relative to the base's position in the layout, and the
              // resulting url is resolved from baseUrl, not from url, so it names the matching
              // place under the base.
              relativePath = urlLocation.getRelativePath().relativeTo(baseLocation.getRelativePath());
              return relativePath == null ? null : new PathRevision(LocalRoot.appendPath(root, relativePath), baseUrl.resolve(relativePath));
            }
          }
        }
      }
    }
  }

  public LogModel(@NotNull LogTarget target, @NotNull LogEntrySource entrySource, @NotNull LogTable table, @NotNull LogOperationContext operationContext, @NotNull FocusManager modeSelector, LocalRootInfo pegTarget) {
    this.modeSelector = modeSelector;
    this.pegTarget = pegTarget;
    this.selection = target;
    this.context = table;
    this.options = operationContext;
    this.entryProvider = entrySource;
    // One listener object serves all three registrations, so each kind of change ends in the same
    // refreshView call.
    LogModelListener listener = new LogModelListener(this);
    modeSelector.addChangeListener(listener);
    table.getTree().addTableSorter(listener);
    table.getTree().addTreeListener(listener);
  }

  @Override
  public PathRevision findEntryInfo(@NotNull LogItem item) {
    // Without a peg target there is no local root to map into, so null is returned.
    if (this.pegTarget == null) {
      return null;
    } else {
      RepoUrl url;
      // In revision mode the item's own path is ignored and the target's copy source url is mapped
      // instead.
      if ("revision".equals(this.modeSelector.getActiveName())) {
        url = this.selection.getCopyFrom().getUrl();
      } else {
        url = item.getPath();
      }

      // A null url from either source gives null, as does any failed lookup in resolveCopySource.
      return url == null ? null : resolveFromTarget(this.pegTarget, url, this.options.getRootLocation());
    }
  }

  @Override
  @NotNull
  public List listEntries(boolean includeWithoutPath) {
    // Outside revision mode this overload lists nothing, even when files or a directory are
    // selected.
    if (!"revision".equals(this.modeSelector.getActiveName())) {
      return Collections.emptyList();
    } else {
      // The provider's entries are copied first, so removing the pathless ones leaves the
      // provider's own list unchanged.
      List entries = new ArrayList(this.entryProvider.getEntries(true, true));
      if (includeWithoutPath) {
        return entries;
      } else {
        Iterator iterator = entries.iterator();

        while (iterator.hasNext()) {
          LogItem item = (LogItem) iterator.next();
          if (item.getPath() == null) {
            iterator.remove();
          }
        }

        return entries;
      }
    }
  }

  @Override
  @NotNull
  public List listEntries(boolean includeFiles, boolean includeDirectories, boolean includeWithoutPath) {
    if ("revision".equals(this.modeSelector.getActiveName())) {
      // In revision mode, a source that supports filtering is listed only when files are
      // requested, and one that does not is listed only when directories are requested; for
      // example, filtering support with includeFiles false gives an empty list.
      if (includeFiles || !this.entryProvider.supportsFiltering()) {
        if (!includeDirectories && !this.entryProvider.supportsFiltering()) {
          return Collections.emptyList();
        } else {
          List entries = new ArrayList(this.entryProvider.getEntries(true, true));
          if (includeWithoutPath) {
            return entries;
          } else {
            Iterator iterator = entries.iterator();

            while (iterator.hasNext()) {
              LogItem item = (LogItem) iterator.next();
              if (item.getPath() == null) {
                iterator.remove();
              }
            }

            return entries;
          }
        }
      } else {
        return Collections.emptyList();
      }
    } else if ("files".equals(this.modeSelector.getActiveName())) {
      if (!includeFiles) {
        return Collections.emptyList();
      } else {
        // Files mode returns the tree selection as it is; includeWithoutPath is not applied here.
        return this.context.getTree().getSelectedItems();
      }
    } else if ("directories".equals(this.modeSelector.getActiveName())) {
      if (!includeDirectories) {
        return Collections.emptyList();
      } else {
        // Directories mode yields at most one item: the selected object, cast to a revision node.
        RevisionNode node = (RevisionNode) this.context.getTree().getSelectedObject();
        if (node == null) {
          return Collections.emptyList();
        } else {
          return Collections.singletonList(node);
        }
      }
    } else {
      return Collections.emptyList();
    }
  }

  @Override
  @NotNull
  public List getAllEntries() {
    // Both kinds are requested, but entries without a path are dropped.
    return this.listEntries(true, true, false);
  }

  @Override
  @NotNull
  public CommandExecutor filterRevisions(@NotNull CommandExecutor executor) {
    return this.entryProvider.filter(executor);
  }

  @Override
  public boolean isDirectory() {
    // Only a file's log can filter its revisions by the file.
    return !this.entryProvider.supportsFiltering();
  }

  @Override
  @NotNull
  public LogOperationContext getRepositoryContext() {
    return this.options;
  }

  @Override
  @NotNull
  public LogTarget findEntryState(@NotNull LogItem item) {
    // The same target is returned for every item; the item argument is not read.
    return this.selection;
  }

  @Override
  @NotNull
  public ClientContext getTarget() {
    // The context is built from the filter's output, the provider's repository info and the
    // offline mode.
    return SvnSession.createFromSource(this.options.getFilter().getOutput(), this.entryProvider.getRepositoryInfo(), this.options.getProvider().getEventBus());
  }

  /**
   * The peg target's root serves as the local directory and its path as the base url.
   */
  private static PathRevision resolveFromTarget(LocalRootInfo target, RepoUrl url, PathMatcher index) {
    return resolveCopySource(target.getRoot(), target.getPath(), url, index);
  }
}
