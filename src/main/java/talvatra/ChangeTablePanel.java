/*
 * Review page of the commit wizard that shows the selected change sets as BugtraqGroup tables
 * inside a BugtraqManager. loadOptions turns the request's change filters into one merged group
 * when locks are kept, or into one group per filter otherwise, each listing the ChangeListItems
 * built by collectChanges. applyChanges commits the request through the manager, and a
 * DeferredRunnable then passes the request and the wizard's continuation to actionHandler. clear
 * and setEditable copy the manager's state map into the commit options.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class ChangeTablePanel implements UnlockPanel {
  private final ChangeSetView presenter;
  /**
   * One resolver supplies the icon and kind for every item this page lists.
   */
  private final NodeIconResolver selectionCache = new NodeIconResolver();
  private final BugtraqManager panel;
  private final CommitEnvironment context;
  final CommitRequestHandler actionHandler;
  private final DialogDisplayer executor;

  public ChangeTablePanel(final ChangeSetView presenter,
                          final ContextConsumer consumer, final CommitEnvironment context,
                          final CompareContext options,
                          final ChooserContext chooserContext, final PanelFactory panelFactory,
                          final CommitRequestHandler actionHandler,
                          final LocatorConfig locatorConfig, final DialogDisplayer executor) {
    this.presenter = presenter;
    this.context = context;
    this.actionHandler = actionHandler;
    this.executor = executor;

    panel = new BugtraqManager(presenter, consumer, context, executor, options, chooserContext, panelFactory, locatorConfig);
  }

  @Override
  public String getTitle() {
    return CommitMessages.filesTitle();
  }

  @Override
  public String getDescription() {
    return CommitMessages.reviewDescription();
  }

  @Override
  @NotNull
  public Control createPanel(@NotNull final Composite parent) {
    return panel.createControl(parent);
  }

  @Override
  public Control getHelpControl() {
    return panel.getActiveControl();
  }

  @Override
  public void setContext(@NotNull final Project context) {
  }

  @Override
  public boolean hasLockedFiles(@NotNull final UnlockOptions request) {
    return true;
  }

  @Override
  public void applyChanges(@NotNull final UnlockOptions request, @NotNull final Runnable defer) {
    // The continuation is not run directly: the DeferredRunnable routes it through actionHandler
    // first.
    panel.commit(request, executor, new DeferredRunnable(this, request, defer));
  }

  @Override
  public void clear() {
    // save properties
    final Map map = panel.getStateMap();

    if (map != null) {
      final CommitOptions options = context.getOptions2();
      options.setProperties(map);
    }
  }

  @Override
  public void loadOptions(@NotNull final UnlockOptions request) {
    final Set target;

    // Keeping locks merges every filter into one group; otherwise each filter gets its own group.
    if (request.getKeepLocks()) {
      final BugtraqGroup group = buildTarget(request.getEntries(), selectionCache);
      target = Collections.singleton(group);
    } else {
      target = buildTargets(request.getEntries(), selectionCache);
    }

    panel.setGroups(target);
  }

  @Override
  public void reset() {
  }

  @Override
  public void setEditable(final boolean editable) {
    // save properties
    Map map = panel.getStateMap();

    if (map != null) {
      final CommitOptions options = context.getOptions2();
      options.setProperties(map);
    }

    if (!editable) {

      // remember the labels
      map = panel.getStateMap();

      if (map != null) {
        final CommitOptions options = context.getOptions2();

        for (final Object cell : map.keySet()) {
          final String label = (String) map.get(cell);
          options.setMessage(label);
        }
      }
    }

    panel.clear();
  }

  /**
   * The first pass takes the first non-null owner info and a candidate URL, which is replaced
   * whenever a later URL is an ancestor of it. Example: sources /trunk/a then /trunk end with
   * /trunk and its revision root.
   */
  private BugtraqGroup buildTarget(final Set filters, final NodeIconResolver cache) {
    BugtraqConfig bugtraq = null;
    RepoUrl shared = null;
    LocalRoot commonRoot = null;

    for (final Object filter1 : filters) {
      final ChangeFilter filter = (ChangeFilter) filter1;

      if (bugtraq == null) {
        bugtraq = filter.getOwnerInfo();
      }

      final ItemKey key = filter.getFilter();
      final RepoUrl url = key.getSource();

      // find the smallest URL in the filter list
      if (shared == null || url.isAncestorOf(shared)) {
        shared = url;
        commonRoot = key.getRevision();
      }
    }

    String label = null;
    final List result = new ArrayList();

    for (final Object filter1 : filters) {
      final ChangeFilter filter = (ChangeFilter) filter1;

      // Once owner infos disagree, bugtraq stays null, because later filters are compared only
      // while it is non-null.
      if (bugtraq != null && filter.getOwnerInfo() != null) {
        final BugtraqProperties p1 = BugtraqConfig.getProperties(bugtraq);
        final BugtraqProperties p2 = BugtraqConfig.getProperties(filter.getOwnerInfo());

        if (!BugtraqProperties.isSameAs(p1, p2)) {
          // not the same - reset
          bugtraq = null;
        }
      }

      // A later non-null label that differs replaces the current one, so labels X, null, Y give
      // the group Y.
      if (label == null) {
        label = filter.getLabel();
      } else if (filter.getLabel() == null || Objects.equals(label, filter.getLabel())) {
        // spec labels are the same - nothing to do
      } else {
        // different spec label - can only use label of the last
        label = filter.getLabel();
      }

      final ItemKey key = filter.getFilter();

      // If any source is not under the shared URL according to isAncestorOf, the group gets no
      // shared URL and no root.
      if (shared != null && !shared.isAncestorOf(key.getSource())) {
        shared = null;
        commonRoot = null;
      }

      collectChanges(filter, cache, result);
    }

    final BugtraqGroup group = new BugtraqGroup(result, filters, bugtraq, commonRoot, shared);
    group.setBugIds(label);

    return group;
  }

  /**
   * Builds one group per filter, carrying that filter's own owner info, revision root, source URL
   * and label.
   */
  private Set buildTargets(final Set filters, final NodeIconResolver cache) {
    final Set targets = new HashSet();

    for (final Object filter1 : filters) {
      final ChangeFilter filter = (ChangeFilter) filter1;
      final List result = new ArrayList();
      collectChanges(filter, cache, result);

      final ItemKey key = filter.getFilter();
      final BugtraqGroup group = new BugtraqGroup(result, Collections.singleton(filter), filter.getOwnerInfo(), key.getRevision(), key.getSource());
      group.setBugIds(filter.getLabel());

      targets.add(group);
    }

    return targets;
  }

  /**
   * Uncommittable items are neither committable nor selected. Unversioned and missing items stay
   * committable but start unselected unless the view allows them.
   */
  private void collectChanges(final ChangeFilter filter, final NodeIconResolver cache, final List result) {
    for (final Object o : filter.getChangeList()) {
      final ChangeItem item = (ChangeItem) o;

      final boolean committable = !(item instanceof UncommittableItem);
      boolean selected = committable;

      if (item instanceof UnversionedItem && !presenter.canCommit()) {
        selected = false;
      } else if (item instanceof MissingItem && !presenter.canMerge()) {
        selected = false;
      }

      result.add(new ChangeListItem(item, cache.iconFor(item), cache.kindFor(item), committable, selected));
    }
  }

}
