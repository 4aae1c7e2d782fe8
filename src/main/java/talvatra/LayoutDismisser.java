/*
 * Finds the tag-branch layout stored for a repository URL and, when it cannot place that URL,
 * offers a dialog to dismiss it before continuing. checkAndRun and dismissLayout report to a
 * LayoutConsumer: straight away with onNone when the store is disabled, otherwise after resolution
 * through LayoutLookupRunnable, which looks the layout up again. resolveLayout first removes
 * stored layouts lying strictly above the suggested root, then either runs the continuation or
 * falls through to findLayoutAndRun. findLayoutAndRun shows DismissLayoutDialog on the SWT thread
 * when the found layout's matcher cannot locate the requested URL.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;

public final class LayoutDismisser
{
  private final PathMatcher layoutStore;

  public static void checkAndRun(PathMatcher layoutStore, final AbstractEntry resource, final boolean restricted, final DialogDisplayer displayer, final LayoutConsumer consumer)
  {
    // Checks that the caller is on the SWT thread before the store is touched.
    SwtThreads.checkSwtThread();
    if (!layoutStore.isEnabled())
    {
      consumer.onNone();
      return;
    }

    // The resource URL with its path emptied serves as the suggested root for resolution.
    final RepoUrl root = RepoUrl.withEmptyPath(resource.getUrl());

    dismissLayout(layoutStore, resource.getUrl(), root, restricted, displayer, consumer);
  }

  public static void dismissLayout(PathMatcher layoutStore, final RepoUrl requestedRoot, final RepoUrl suggestedRoot, final boolean immediately, final DialogDisplayer displayer, final LayoutConsumer consumer)
  {
    if (!layoutStore.isEnabled())
    {
      consumer.onNone();
      return;
    }

    // The continuation queries the store again with the flag true, so the consumer sees the layout
    // as it stands after any removals.
    new LayoutDismisser(layoutStore).resolveLayout(requestedRoot, suggestedRoot, immediately, displayer, new LayoutLookupRunnable(layoutStore, requestedRoot, consumer));
  }

  /**
   * Offers to dismiss the layout found for requestedRoot, then runs runnable; runs at once when
   * none is found, the one found fits, or no root is given.
   */
  public static void findLayoutAndRun(PathMatcher layoutStore, final RepoUrl requestedRoot, final RepoUrl suggestedRoot, final DialogDisplayer displayer, boolean allowDefault, final Runnable runnable)
  {
    if (requestedRoot==null)
    {
      runnable.run();
      return;
    }

    // Without a suggested root the server root of the requested URL is used.
    final RepoUrl root = suggestedRoot!=null ? suggestedRoot : RepoUrl.withEmptyPath(requestedRoot);
    // The possibly null suggested root is passed as given, not the fallback computed above.
    final TagBranchLayout tagBranchLayout = layoutStore.findLayout(requestedRoot, false, suggestedRoot);

    // A layout that can place the requested URL fits, and nothing is asked.
    if (tagBranchLayout==null || tagBranchLayout.getMatcher()!=null && tagBranchLayout.getMatcher().locate(requestedRoot)!=null)
    {
      runnable.run();
    }
    else
    {
      // The dialog is built and shown later on the SWT thread, so this method returns before the
      // runnable has run.
      SwtThreads.runAsync(new Runnable()
      {
        public void run()
        {
          final DismissLayoutDialog dialog = new DismissLayoutDialog(tagBranchLayout, root, requestedRoot, allowDefault, layoutStore.getDisplayer(), displayer);
          dialog.show(new DismissListener(dialog, layoutStore, tagBranchLayout, runnable));
        }
      });
    }
  }

  private LayoutDismisser(PathMatcher layoutStore)
  {
    if (layoutStore==null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    else
    {
      this.layoutStore = layoutStore;
    }
  }

  private void resolveLayout(RepoUrl requestedRoot, RepoUrl suggestedRoot, boolean immediately, DialogDisplayer displayer, Runnable runnable)
  {
    TagBranchLayout configLookup;

    do
    {
      // Queried again on each pass, because removing one layout may expose another for the same
      // URL.
      configLookup = layoutStore.findLayout(requestedRoot, false);

      if (configLookup==null)
      {
        break;
      }

      final RepoUrl root = configLookup.getRoot();

      // Stops when there is no suggested root, when the found root is not an ancestor of it, or
      // when each is an ancestor of the other; a root that is an ancestor while
      // suggestedRoot.isAncestorOf(root) is false gets removed and the loop looks again.
      if (suggestedRoot==null || !root.isAncestorOf(suggestedRoot) || suggestedRoot.isAncestorOf(root))
      {
        break;
      }

      // Ancestor layout found
      layoutStore.removeLayout(configLookup);
    }
    while (true);

    if (configLookup!=null)
    {
      // When immediately is false, any found layout is accepted without checking that it can place
      // the URL.
      if (!immediately)
      {
        runnable.run();
        return;
      }

      if (configLookup.getMatcher()!=null && configLookup.getMatcher().locate(requestedRoot)!=null)
      {
        runnable.run();
        return;
      }
    }

    // Reached with no layout, or with one whose matcher is missing or cannot locate the URL;
    // immediately is passed on as allowDefault.
    findLayoutAndRun(layoutStore, requestedRoot, suggestedRoot, displayer, immediately, runnable);
  }
}
