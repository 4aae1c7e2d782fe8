/*
 * Action that puts selected items on svn:ignore. perform handles a list selection: without
 * externals it goes straight to ignoreItems, and otherwise it asks for confirmation first through
 * IgnoreSelectionTask. performWithTargets ignores the common ancestors of a target set after a
 * confirm dialog, whose text warns when externals are among them. ignoreItems proposes a glob from
 * buildIgnorePattern and lets IgnoreResultTask apply the edited pattern.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class IgnoreExternalsAction extends ActionHandler2
{
  private final LabelFormatter formatter;

  public static String buildIgnorePattern(List items)
  {
    // start with the extension patterns of the first name, then keep only those matching every other name
    List patterns = new ArrayList();
    boolean isFirst = true;
    for (Iterator i = items.iterator(); i.hasNext(); ) {
      LocalRoot item = (LocalRoot)i.next();
      String value = item.getName();

      if (isFirst) {
        // Each dot in the first name gives one suffix pattern, from the leftmost dot onward. For
        // example, lib.tar.gz gives *.tar.gz and then *.gz; a second name app.gz then keeps only
        // *.gz.
        for (int index = value.indexOf('.'); index >= 0; index = value.indexOf('.', index + 1)) {
          String str = '*' + value.substring(index);
          patterns.add(new GlobPattern(str));
        }

      }
      else
      {
        for (Iterator entryIterator = patterns.iterator(); entryIterator.hasNext(); ) {
          CompiledMatcher pattern = (CompiledMatcher)entryIterator.next();
          if (!pattern.matches(value)) {
            entryIterator.remove();
          }
        }
      }

      isFirst = false;
    }

    // Null when items is empty, when the first name has no dot, or when no suffix matches every
    // name.
    if (patterns.isEmpty()) {
      return null;
    }

    // Survivors keep the order in which they were added, so the first one starts at the leftmost
    // dot and is the longest shared suffix.
    CompiledMatcher firstPattern = (CompiledMatcher)patterns.get(0);
    return firstPattern.toString();
  }

  public static IgnoreExternalsAction create(ActionState state, LabelFormatter formatter, ActionContext context) {
    if (state == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" })); if (formatter == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" })); if (context == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));

    // Returns null instead of an action when the context is no longer active, so callers must
    // handle null.
    if (!context.getExpirable().isActive()) {
      return null;
    }

    return new IgnoreExternalsAction(state, formatter, context);
  }

  private IgnoreExternalsAction(ActionState state, LabelFormatter formatter, ActionContext context) {
    super(state, context);
    if (state == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" })); if (formatter == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" })); if (context == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
    this.formatter = formatter;

    initialize();
  }

  @Override
  protected boolean isApplicable(ListTargets targets, TargetSet targetSet)
  {
    // The action applies if any list target is in an ignored state, or if the target set is
    // non-empty and holds a target in an adding state.
    if (targets.containsAny(IgnoreTargetsAction.ignoredStates)) {
      return true;
    }

    return (targetSet.size() != 0) && (targetSet.containsAny(IgnoreTargetsAction.addingStates));
  }

  @Override
  protected void performWithTargets(ActionState ignore, TargetSet targetSet)
  {
    // The common ancestors of the targets are ignored, not each target, and their count picks
    // singular or plural wording.
    List commonAncestors = NodeUtil.getCommonAncestors(targetSet.getTargets());

    boolean plural = commonAncestors.size() > 1;
    String message;
    if (containsExternals(commonAncestors)) {
      message = IgnoreTexts.noVersionedParentWarning(plural);
    }
    else {
      message = IgnoreTexts.ignorePropertyHint(this.formatter);
    }

    // Nothing is ignored until the user affirms; IgnoreConfirmTask then does the work.
    new TimedConfirmDialog(IgnoreTexts.ignoreText(), IgnoreTexts.confirmIgnoreDirectories(plural), message, IgnoreTexts.ignoreCaption(), false, null, this.context.getSettings()).setAffirmAction(new IgnoreConfirmTask(this, commonAncestors));
  }

  @Override
  protected void perform(ActionState ignore, ListTargets table) {
    List targets = table.getItems();

    // Without externals no warning is needed, and the pattern dialog opens at once.
    if (!containsExternals(targets)) {
      ignoreItems(targets);
      return;
    }

    new TimedConfirmDialog(IgnoreTexts.ignoreText(), IgnoreTexts.noVersionedParentFilesWarning(), null, IgnoreTexts.ignoreCaption(), false, null, this.context.getSettings()).setAffirmAction(new IgnoreSelectionTask(this, targets));
  }

  final void ignoreItems(List items)
  {
    List paths = NodeUtil.collectPaths(items, false, true);

    // The proposed pattern is null when buildIgnorePattern finds no common suffix.
    IgnorePatternInputDialog dialog = new IgnorePatternInputDialog(buildIgnorePattern(paths), this.context.getSettings());

    dialog.show(new IgnoreResultTask(this, paths, dialog));
  }

  static RunContext getIgnoreLabel()
  {
    return RunContext.of("Ignore");
  }

  private static boolean containsExternals(Collection targets)
  {
    for (Iterator i = targets.iterator(); i.hasNext(); ) {
      AbstractEntry entry = (AbstractEntry)i.next();
      // An entry with no node in its change tree is skipped, not counted as an external.
      FileNode2 node = entry.getChangeTree().findNode(entry.getPath());
      if (node != null) {
        ChangeType type = node.getType();
        if (type == ChangeType.EXTERNAL) {
          return true;
        }
      }
    }

    return false;
  }
}
