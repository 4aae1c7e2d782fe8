/*
 * Keeps the anchor tree of a change list, its filter flags, a selection and a set of revision-path
 * keys, and answers pattern searches over the tree. setEntries, setFiltered, setShowOther,
 * setFlatView and setListener check for the SWT thread, and every state change fires the notifier
 * so listeners re-read the model. collect walks the tree in pre-order for both getEntries and
 * findMatches. Whether it walks an anchor's children depends on the anchor's key from pathKeyOf
 * being in hiddenKeys, which setHidden edits.
 */
package talvatra;

import com.miratra.app.gui.ChangeListener;
import com.miratra.app.gui.ChangeNotifier;
import com.miratra.app.gui.SwtThreads;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

/**
 * Holds the log entries of a change list together with their filter and visibility state.
 */
public final class ChangeListModel implements PatternMatcher {
  private final RepoUrl currentRepository;    // The current repository
  private final ChangeNotifier notifier;      // not null

  // state
  private final List entries;        // List<LogAnchor>
  private final FilterState settings;
  private boolean filtered;
  private boolean showOther;
  private boolean hasForeignRepository;
  private boolean flatView;

  private LogAnchor selectedEntry;            // may be null

  /**
   * Holds root-first revision lists from pathKeyOf; an anchor whose key is here has its children
   * listed by keyed walks of collect.
   */
  private final Set hiddenKeys;          // Set<List<Long>>

  private final BooleanMonitor worker = new BooleanMonitor(true);

  public static FilterState defaultSettings() {
    FilterState settings = new FilterState();
    settings.setState("message", true);
    settings.setState("author", true);
    return settings;
  }

  public ChangeListModel(@NotNull RepoUrl currentRepository, @NotNull FilterState settings) {
    this.entries = new ArrayList();
    this.hiddenKeys = new HashSet();
    this.currentRepository = currentRepository;
    this.settings = settings;
    this.notifier = new ChangeNotifier();

    settings.putState("author", true, true);
    settings.putState("message", true, true);
  }

  /**
   * Marks matches bottom-up, then returns them in display order. A null expr compiles no matcher,
   * so every anchor not excluded is kept. An anchor is also kept when any direct child was kept,
   * which keeps the ancestors of each match.
   */
  @Override
  @SuppressWarnings({"NestedForStatement"})
  @NotNull
  public List findMatches(String expr, boolean isRegEx) {
    MatcherSource factory = MatcherFactory.create(isRegEx, true, true);
    CompiledMatcher matcher = null;
    if (expr != null) {
      matcher = factory.compile(expr);
    }

    List flat = new ArrayList();
    // A null key makes collect descend into every child, ignoring hiddenKeys, so the search covers
    // the whole tree.
    collect(entries, null, flat, flatView);

    Set filteredSet = new HashSet();
    // collect adds parents before children, so the reversed list visits children first and their
    // marks exist when the parent is tested.
    for (Iterator i = CollectionUtils.reversed(flat).iterator(); i.hasNext();) {
      LogAnchor entry = (LogAnchor) i.next();

      boolean keep = false;

      for (Iterator j = entry.getChildren().iterator(); j.hasNext();) {
        LogAnchor child = (LogAnchor) j.next();
        if (filteredSet.contains(child)) {
          keep = true;
          break;
        }
      }

      if (!keep) {
        // while filtered, entries of another repository that are not copies are left out
        boolean excluded = filtered && entry.getPath() != null && !entry.isCopied();
        keep = !excluded
               && (matcher == null
                   || settings.getState("message") && matcher.matches(StringUtils.normalize(entry.getDate().getMessage()))
                   || settings.getState("author") && matcher.matches(StringUtils.normalize(entry.getDate().getAuthor())));
      }

      if (keep) {
        filteredSet.add(entry);
      }
    }

    List result = new ArrayList();
    // An empty key restricts this walk to children whose key is in hiddenKeys, and it fixes the
    // order of the result.
    List all = collect(entries, new ArrayList(), new ArrayList(), flatView);
    for (Iterator i = all.iterator(); i.hasNext();) {
      LogAnchor entry = (LogAnchor) i.next();

      if (filteredSet.contains(entry)) {
        result.add(entry);
      }
    }

    return result;
  }

  public void pauseUpdates() {
    worker.awaitAndReset();
  }

  public void resumeUpdates() {
    worker.signal();
  }

  /**
   * Returns whether there are any entries.
   */
  public boolean hasEntries() {
    return entries.size() > 0;
  }

  /**
   * Returns the entries, as flattened tree if {@code flat} is set.
   */
  @NotNull
  public List getEntries(boolean flat) {
    return flat ? collect(entries, new ArrayList(), new ArrayList(), flatView) : new ArrayList(entries);
  }

  public void setEntries(@NotNull List entries, LogAnchor selection) {
    SwtThreads.checkSwtThread();

    this.entries.clear();
    this.entries.addAll(entries);
    selectedEntry = selection;
    notifier.fire(this);

    hasForeignRepository = false;

    // Only top-level entries are checked, and a null path counts as the current repository.
    for (Iterator i = entries.iterator(); i.hasNext();) {
      LogAnchor entry = (LogAnchor) i.next();

      RepoUrl path = entry.getPath();
      if (path != null && !path.equals(currentRepository)) {
        hasForeignRepository = true;
      }
    }
  }

  public boolean isFiltered() {
    return filtered;
  }

  public void setFiltered(boolean filtered) {
    SwtThreads.checkSwtThread();

    this.filtered = filtered;
    notifier.fire(this);
  }

  public boolean isShowOther() {
    return showOther;
  }

  public void setShowOther(boolean showOther) {
    SwtThreads.checkSwtThread();

    this.showOther = showOther;
    notifier.fire(this);
  }

  public boolean isFlatView() {
    return flatView;
  }


  public void setFlatView(boolean flattened) {
    SwtThreads.checkSwtThread();

    flatView = flattened;
    notifier.fire(this);
  }

  public boolean hasForeignRepository() {
    return hasForeignRepository;
  }

  public void setListener(ChangeListener listener) {
    SwtThreads.checkSwtThread();

    notifier.add(listener);
  }

  public boolean isHidden(@NotNull LogAnchor current) {
    return hiddenKeys.contains(pathKeyOf(current));
  }

  /**
   * Unlike the other setters, this does not check for the SWT thread.
   */
  public void setHidden(@NotNull LogAnchor entry, boolean hidden) {
    List pathKey = pathKeyOf(entry);
    if (hidden) {
      hiddenKeys.add(pathKey);
    }
    else {
      hiddenKeys.remove(pathKey);
    }

    notifier.fire(this);
  }

  /**
   * Appends anchors to ret in pre-order and returns ret. With flatten, the walk stops at the first
   * anchor from another repository, dropping it and all later siblings; recursion passes false, so
   * only the top level is cut. A null key descends everywhere. Otherwise children are walked only
   * when the key plus this anchor's revision is in hiddenKeys, so key [] and revision 3 gives [3].
   */
  private List collect(@NotNull List anchors, List pathKey, @NotNull List ret, boolean flatten) {
    for (Iterator i = anchors.iterator(); i.hasNext();) {
      LogAnchor current = (LogAnchor) i.next();

      RepoUrl path = current.getPath();
      if (flatten && path != null && !path.equals(currentRepository)) {
        break;
      }

      ret.add(current);
      List children = current.getChildren();
      if (children.size() > 0) {
        if (pathKey == null) {
          collect(children, null, ret, false);
        }
        else {
          List combinedSegmentKey = new ArrayList(pathKey);
          combinedSegmentKey.add(Long.valueOf(current.getDate().getRevision()));
          if (hiddenKeys.contains(combinedSegmentKey)) {
            collect(children, combinedSegmentKey, ret, false);
          }
        }
      }
    }

    return ret;
  }

  /**
   * Follows parent links upward, then reverses so the key runs root first: revision 7 under
   * revision 3 gives [3, 7].
   */
  private static List pathKeyOf(LogAnchor startEntry) {
    List pathKey = new ArrayList();
    for (LogAnchor entry = startEntry; entry != null; entry = entry.getParent()) {
      pathKey.add(Long.valueOf(entry.getDate().getRevision()));
    }

    Collections.reverse(pathKey);
    return pathKey;
  }
}
