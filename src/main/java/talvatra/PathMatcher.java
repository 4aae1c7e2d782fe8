/*
 * Keeps a list of TagBranchLayout objects, loaded from and saved to an XML file through a
 * TypeRegistry that maps element names to this class and to the layout class. Lookups pick the
 * layout whose root is the deepest ancestor of a URL. A fallback derives a standard layout from a
 * trunk, branches or tags folder in the URL. Changes go through add and removeLayout, which edit
 * the list under the object's lock and then notify change listeners and event handlers after
 * releasing it. Readers only get copies of the list.
 */
package talvatra;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Store of the known repository layouts (trunk, branch and tag patterns below a root). A URL is
 * matched by the stored layout with the deepest root at or above it; at most one layout is kept
 * for each root.
 */
public final class PathMatcher implements Visitable
{
  private static final Logger2 LOG = Loggers.getLogger("sc.settings");

  private static final String TRUNK = "trunk";
  private static final String BRANCHES = "branches";
  private static final String TAGS = "tags";
  /**
   * Layouts are looked up and offered only while this setting is not turned off.
   */
  private static final boolean ENABLED = Settings.getBoolean("tagBranchLayouts.enabled", true);

  /**
   * Guarded by this object's lock; every method that reads or writes it is synchronized or takes
   * the lock.
   */
  private final List layouts = new ArrayList();
  /**
   * Copy-on-write lists let listeners be added or removed while fireChanged iterates them, without
   * holding the lock.
   */
  private final List<com.miratra.app.gui.ChangeListener> listeners = new CopyOnWriteArrayList<>();
  private final List<com.miratra.app.gui.EventHandler<WorkspaceEvent>> handlers = new CopyOnWriteArrayList<>();

  /**
   * Null for a matcher made with the public constructor; only instances created through load carry
   * a file and a codec for save.
   */
  @Nullable
  private final File file;
  @Nullable
  private final ObjectCodec format;

  public PathMatcher()
  {
    this(null, null);
  }

  private PathMatcher(@Nullable File file, @Nullable ObjectCodec format)
  {
    this.file = file;
    this.format = format;
  }

  /**
   * The layouts stored in the file; an empty store, which saves to the file, when it is missing or
   * unreadable.
   */
  @NotNull
  public static PathMatcher load(@NotNull File file, @NotNull Set fileErrors)
  {
    // A new registry for each load. Its factory lambda captures the file and the registry, so the
    // instance the reader creates can later save itself to the same file.
    final TypeRegistry format = new TypeRegistry();
    format.register("RepositoryLayouts", PathMatcher.class, () -> new PathMatcher(file, format));
    format.register("RepositoryLayout", TagBranchLayout.class, () -> TagBranchLayout.create());
    try
    {
      // The root element is registered to PathMatcher, so the cast holds when reading succeeds.
      return (PathMatcher)XmlDocumentFiles.fromDocument(XmlDocumentFiles.readFile(file), format, XmlDescriptionErrorHandler.getInstance());
    }
    catch (ConfigException | XmlLookupException e)
    {
      // A corrupt file is recorded in fileErrors and, like a missing file, leads to an empty store
      // that is still bound to the file.
      FileLoadErrorHandler.reportCorruptFile(e, file, LOG, fileErrors);
    }
    catch (FileNotFoundException e)
    {
      // A missing file is only logged and is not added to fileErrors.
      FileLoadErrorHandler.logNotFound(e, file, LOG);
    }
    return new PathMatcher(file, format);
  }

  public void save() throws IOException
  {
    try
    {
      XmlDocumentFiles.writeFile(XmlDocumentFiles.toDocument(this, "RepositoryLayouts", format), file, "UTF-8");
    }
    catch (ConfigException e)
    {
      // A ConfigException is wrapped in BugException; an IOException from writing goes to the
      // caller unchanged.
      throw new BugException(e);
    }
  }

  @Override
  public synchronized void accept(@NotNull ConfigWriter writer) throws ConfigException
  {
    writer.setCollectionElements("layouts", layouts);
  }

  @Override
  public synchronized void accept(@NotNull ConfigReader reader) throws ConfigException
  {
    // Fills the existing list in place, which is why layouts can stay final.
    reader.getCollectionStrict("layouts", layouts);
  }

  /**
   * Whether layouts are in use; when not, callers look up no layout and offer none.
   */
  public boolean isEnabled()
  {
    return ENABLED;
  }

  /**
   * A copy of the stored layouts, so callers may add and remove while iterating it.
   */
  @NotNull
  public synchronized List getLayouts()
  {
    return new ArrayList(layouts);
  }

  /**
   * The stored layout for the URL, or null. Incomplete layouts (stored to remember that a root has
   * no trunk, branches or tags) are found only when completeOnly is false.
   */
  @Nullable
  public synchronized TagBranchLayout findLayout(@NotNull RepoUrl url, boolean completeOnly)
  {
    TagBranchLayout best = null;
    for (Iterator it = layouts.iterator(); it.hasNext(); )
    {
      final TagBranchLayout layout = (TagBranchLayout)it.next();
      if (completeOnly && !layout.isComplete())
      {
        continue;
      }
      final RepoUrl root = layout.getRoot();
      // A layout without a root never matches.
      if (root == null || !root.isAncestorOf(url))
      {
        continue;
      }
      // The candidate is replaced when its root is an ancestor of this root, so the deepest root
      // wins. For example, for .../repo/a/trunk, stored roots .../repo and .../repo/a both match,
      // and .../repo/a is kept whichever comes first.
      if (best == null || best.getRoot().isAncestorOf(root))
      {
        best = layout;
      }
    }
    return best;
  }

  /**
   * Like {@link #findLayout(RepoUrl, boolean)}; without a stored layout, a standard layout is
   * derived from a "trunk", "branches" or "tags" folder in the URL at or below the hint root.
   */
  @Nullable
  public TagBranchLayout findLayout(@NotNull RepoUrl url, boolean completeOnly, @Nullable RepoUrl hintRoot)
  {
    final TagBranchLayout stored = findLayout(url, completeOnly);
    if (stored != null)
    {
      return stored;
    }

    // Walks from the URL up through its parents and stops at the repository root or on leaving the
    // hint root.
    for (RepoUrl current = url; current != null; current = current.getParent())
    {
      if (hintRoot != null && !hintRoot.isAncestorOf(current))
      {
        break;
      }
      final RepositoryPath path = current.getPathInfo();
      if (path.isRoot())
      {
        break;
      }
      final String name = path.getName();
      if (TRUNK.equals(name) || BRANCHES.equals(name) || TAGS.equals(name))
      {
        // The matching folder's parent becomes the root. For example, .../proj/branches/b1 climbs
        // to .../proj/branches and derives a layout rooted at .../proj. The lowest matching folder
        // wins, so .../proj/trunk/tags would root at .../proj/trunk.
        return derive(current.getParent(), hintRoot);
      }
    }
    return null;
  }

  /**
   * Labels URLs relative to the roots of the stored layouts, for the texts of the layout dialogs.
   */
  @NotNull
  public PathFormatter getDisplayer()
  {
    // Builds a new formatter over this matcher on each call.
    return new LayoutPathFormatter(this);
  }

  /**
   * Stores the layout, replacing the one stored for the same root.
   */
  public void add(@NotNull TagBranchLayout layout)
  {
    synchronized (this)
    {
      // Dropping any layout with the same root first keeps at most one layout per root.
      removeStored(layout);
      layouts.add(layout);
    }
    // Runs after the lock is released, so listener code does not execute while the lock is held.
    fireChanged(layout);
  }

  /**
   * The listener is told, outside the lock, about each layout that was stored or removed.
   */
  public void addListener(@NotNull com.miratra.app.gui.ChangeListener listener)
  {
    listeners.add(listener);
  }

  /**
   * The windows showing layouts are told, outside the lock, about each layout stored or removed.
   */
  public void addListener(@NotNull com.miratra.app.gui.EventHandler<WorkspaceEvent> handler)
  {
    handlers.add(handler);
  }

  public void removeListener(@NotNull com.miratra.app.gui.EventHandler<WorkspaceEvent> handler)
  {
    handlers.remove(handler);
  }

  private void fireChanged(@NotNull TagBranchLayout layout)
  {
    for (com.miratra.app.gui.ChangeListener listener : listeners)
    {
      listener.changed(layout);
    }
    // The event object is built only when some handler is registered; change listeners are always
    // called before handlers.
    if (!handlers.isEmpty())
    {
      final WorkspaceEvent event = new WorkspaceEvent(layout);
      for (com.miratra.app.gui.EventHandler<WorkspaceEvent> handler : handlers)
      {
        handler.handleEvent(event);
      }
    }
  }

  /**
   * Removes the layout stored for the same root as the given one.
   */
  public void removeLayout(@NotNull TagBranchLayout layout)
  {
    final boolean removed;
    synchronized (this)
    {
      removed = removeStored(layout);
    }
    // Listeners hear only about removals that actually changed the list.
    if (removed)
    {
      fireChanged(layout);
    }
  }

  /**
   * Callers must hold the lock. A stored layout matches if it is the same object or has an equal
   * non-null root, and every match is removed, not just the first.
   */
  private boolean removeStored(@NotNull TagBranchLayout layout)
  {
    boolean removed = false;
    for (Iterator it = layouts.iterator(); it.hasNext(); )
    {
      final TagBranchLayout stored = (TagBranchLayout)it.next();
      if (stored == layout || (stored.getRoot() != null && stored.getRoot().equals(layout.getRoot())))
      {
        it.remove();
        removed = true;
      }
    }
    return removed;
  }

  @Nullable
  private static TagBranchLayout derive(@Nullable RepoUrl root, @Nullable RepoUrl hintRoot)
  {
    // Returns null when the folder has no parent URL or when the derived root lies outside the
    // hint root.
    if (root == null || (hintRoot != null && !hintRoot.isAncestorOf(root)))
    {
      return null;
    }
    return TagBranchLayout.fromRoot(root);
  }
}
