/*
 * Drives the commit-message step for one or more groups. Two panel hosts are built up front, and
 * the active one is swapped by card depending on how many groups are shown. Commit walks the
 * groups one at a time through callbacks. A group with selected items goes through prepare, which
 * may ask about an empty message, then validateAndApply, which checks issue ids, then apply. A
 * ContinueRunnable then assigns the items and resumes the walk. After the last group, either the
 * collected filters are handed to the action and onDone runs, or a nothing-to-commit dialog is
 * shown.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class BugtraqManager
  implements ChangeAdapter
{
  public BugtraqManager(ChangeSetView paramSettings, ContextConsumer paramCancellable, CommitEnvironment paramCommitEnvironment, DialogDisplayer paramDialogDisplayer, CompareContext paramSettingsStore, ChooserContext paramChooserContext, PanelFactory paramPanelFactory, LocatorConfig paramLocatorConfig)
  {
    this.context = paramSettings;
    this.config = paramCommitEnvironment;
    this.singleView = new CommitPanelAdapter(paramSettings, paramCancellable, paramCommitEnvironment, this, paramSettingsStore, paramChooserContext, paramPanelFactory, paramLocatorConfig, paramDialogDisplayer);
    this.multiView = new UnlockListController(paramSettings, paramCancellable, paramCommitEnvironment, this, paramSettingsStore, paramChooserContext, paramPanelFactory, paramLocatorConfig, paramDialogDisplayer);
  }

  /**
   * Reads from the active host. Active is set only once createControl has run.
   */
  @Override
  public List getChanges()
  {
    return this.active.getPanel().getTable().getRows();
  }

  @Override
  public ChangeEntry getCurrent()
  {
    return (ChangeEntry)this.active.getPanel().getTable().getSelectedRow();
  }

  @Override
  public boolean isSelectable(ChangeEntry entry)
  {
    // Only committable items can be selected. The two file getters below apply
    // the same rule.
    if (!(entry instanceof ChangeListItem))
    {
      return false;
    }
    ChangeListItem item = (ChangeListItem)entry;
    return item.isCommittable();
  }

  @Override
  public SvnResource getLeftFile(ChangeEntry entry, ClientContext2 context)
  {
    if (!(entry instanceof ChangeListItem))
    {
      return null;
    }
    ChangeListItem item = (ChangeListItem)entry;
    if (!item.isCommittable())
    {
      return null;
    }
    return RevisionFactory.create(item.getRoot().getPath().getLocation(), context);
  }

  @Override
  public SvnResource getRightFile(ChangeEntry entry, ClientContext2 context)
  {
    if (!(entry instanceof ChangeListItem))
    {
      return null;
    }
    ChangeListItem item = (ChangeListItem)entry;
    if (!item.isCommittable())
    {
      return null;
    }
    return TranslatedFile.forFile(item.getRoot().getPath().getLocation(), context);
  }

  /**
   * Only moves the selection when a row is already selected and it differs from the requested one.
   */
  @Override
  public void select(ChangeEntry item)
  {
    if (!(item instanceof ChangeListItem))
    {
      return;
    }
    RevisionTable table = this.active.getPanel().getTable();
    ChangeListItem curr = (ChangeListItem)table.getSelectedRow();
    if ((curr != null) && (curr != item))
    {
      table.selectObject((ChangeListItem)item);
    }
  }

  @Override
  public Runnable getResetAction()
  {
    Runnable runnable = this.context.getPanelBuilder().createResetAction();
    if (runnable == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return runnable;
  }

  /**
   * Groups are sorted by GroupComparator, so the lowest priority comes first. createControl must
   * have run before this is given any groups, because the card container is used here.
   */
  public void setGroups(Set set)
  {
    this.groups = new ArrayList(set);
    Collections.sort(this.groups, new GroupComparator(this));
    // With no groups both tables are emptied, but the active host and the visible card stay as
    // they were.
    if (this.groups.isEmpty())
    {
      this.singleView.getPanel().getTable().setRows(Collections.emptyList());
      this.multiView.getPanel().getTable().setRows(Collections.emptyList());
    }
    else if (this.groups.size() == 1)
    {
      this.active = this.singleView;
      this.active.setItems(this.groups);
      this.container.showCard(this.singleControl);
    }
    else
    {
      this.active = this.multiView;
      this.active.setItems(this.groups);
      this.container.showCard(this.multiControl);
    }
  }

  public Control getActiveControl()
  {
    return this.active.getControl();
  }

  /**
   * Creates the card container and both host controls. The single-group host starts out active.
   */
  public Control createControl(Composite parent)
  {
    this.container = new CardPanel(parent);
    this.active = this.singleView;
    this.singleControl = this.singleView.createControl(this.container);
    this.multiControl = this.multiView.createControl(this.container);
    CardPanel panel = this.container;
    if (panel == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return panel;
  }

  /**
   * Returns null until setGroups has run. Refreshing the active host first pulls its pending edits
   * in before the message text is read.
   */
  public Map getStateMap()
  {
    if (this.groups == null)
    {
      return null;
    }
    this.active.refresh();

    Map states = new HashMap();

    // Maps each repository key to its group's message. A key found in several groups keeps the
    // text of the last group iterated.
    for (Iterator it = this.groups.iterator(); it.hasNext(); )
    {
      BugtraqGroup g = (BugtraqGroup)it.next();
      Set keys = g.getRepositoryKeys();
      for (Iterator key1 = keys.iterator(); key1.hasNext(); )
      {
        RepoUrl key = (RepoUrl)key1.next();
        states.put(key, g.getBugIds());
      }
    }
    return states;
  }

  /**
   * setGroups must have run first, since groups is iterated here. Entries are reset to null so a
   * walk that stops early leaves none set.
   */
  public void commit(UnlockOptions action, DialogDisplayer host, Runnable onDone)
  {
    this.active.refresh();
    action.setEntries(null);
    processNext(this.groups.iterator(), action, host, onDone, new HashSet());
  }

  public void clear()
  {
    setGroups(Collections.emptySet());
    this.singleView.reset();
    this.multiView.reset();
  }

  /**
   * Recursive and asynchronous. Each group either recurses straight on or hands the same iterator
   * and result set to a callback. That callback calls back in here only if every dialog on the way
   * is confirmed.
   */
  void processNext(final Iterator groups, final UnlockOptions action, final DialogDisplayer host, final Runnable onDone, final Set result)
  {
    if (groups.hasNext())
    {
      final BugtraqGroup item = (BugtraqGroup)groups.next();
      List changes = item.getItems();
      ChangeItemSet list = new ChangeItemSet();

      for (Iterator it = changes.iterator(); it.hasNext();) {
        ChangeListItem commitItem = (ChangeListItem)it.next();
        if (!commitItem.isSelected()) {
          continue;
        }
        list.add(commitItem.getRoot());
      }
      // A group with no selected items is skipped without any dialog or message handling.
      if (list.isEmpty())
      {
        processNext(groups, action, host, onDone, result);
        return;
      }

      ContinueRunnable callback = new ContinueRunnable(this, result, item, list, groups, action, host, onDone);

      prepare(item, this.config, this.active, host, callback);
    }
    else if (result.isEmpty())
    {
      // Reached when no group had selected items. onDone is not run and entries stay null.
      Dialogs.showDialog(CommitMessages.nothingToCommit(), CommitMessages.noCommittablesMessage(), null, false, host);
    }
    else
    {
      // Runs only after every group was handled, and result holds every filter from the assigned
      // groups.
      action.setEntries(result);
      onDone.run();
    }
  }

  /**
   * The group is selected in the panel before any dialog, so the user sees which group is being
   * asked about.
   */
  private void prepare(BugtraqGroup group, CommitEnvironment config, BugtraqPanelHost panel, DialogDisplayer host, Runnable onDone)
  {
    BugtraqPanel content = panel.getPanel();
    String bugIds = group.getBugIds();
    // The confirm dialog opens when the message is empty or blank. If the user confirms,
    // validation continues with an empty string instead of the group's text.
    if ((!StringUtils.hasText(bugIds)) && (config.getOptions2().isHidden()))
    {
      // The dialog is shown only when the message has no text and the isHidden option of
      // getOptions2 is on. In every other case validation follows straight away.
      panel.select(group);
      String title = CommitMessages.reminderTitle();
      String message = CommitMessages.noMessageQuestion();
      String details = CommitMessages.noMessageText();
      String label = CommitMessages.continueAnyway();

      TimedConfirmDialog dialog = new TimedConfirmDialog(title, message, details, label, false, null, host);

      ValidateCallback callback = new ValidateCallback(this, group, panel, host, onDone, content);

      dialog.perform(callback);
      return;
    }

    validateAndApply(bugIds, group, panel, host, onDone, content);
  }

  /**
   * If the group has no bugtraq properties, the message is applied unchanged. When any check fails
   * or a dialog is cancelled, onDone is not run and the commit walk stops at this group.
   */
  final void validateAndApply(String bugIds, final BugtraqGroup group, BugtraqPanelHost panel, DialogDisplayer host, final Runnable onDone, BugtraqPanel content)
  {
    final BugtraqProperties properties = BugtraqConfig.getProperties(group.getConfig());
    if (properties == null) {
      apply(bugIds, group, onDone);

      return;
    }
    String errorTitle = properties.getLabel();
    if (errorTitle == null) {
      errorTitle = CommitMessages.issueIdLabel();
    }
    String urlTemplate = properties.getMessage();

    boolean valid = false;

    // With a message template, issue ids come from the panel's issue field. Validity means at
    // least one id was typed.
    if (urlTemplate != null) {
      List ids = content.getBugIds();
      valid = ids.size() > 0;
      if (valid) {
        StringBuilder urlBuilder = new StringBuilder();
        for (Iterator it = ids.iterator(); it.hasNext(); ) {
          String id = (String)it.next();

          // Each id must parse as a Java int. For example, "12a" and "3000000000" both fail; the
          // second is outside int range. The error dialog ends the walk.
          if (properties.isNumber()) {
            try {
              Integer.parseInt(id);
            } catch (NumberFormatException e) {
              panel.select(group);
              String message = "The " + errorTitle + " must be numeric.";
              Dialogs.showDialog(errorTitle, message, null, false, host);

              return;
            }
          }

          // Each id replaces %BUGID% in the template, and the results are joined with commas.
          // Template "Issue %BUGID%", ids 12 and 34, append mode and message "Fix" give
          // "Fix\nIssue 12,Issue 34".
          String url = urlTemplate.replace("%BUGID%", id);
          urlBuilder.append(url);
          if (it.hasNext()) {
            urlBuilder.append(",");
          }
        }
        if (properties.isAppend()) {
          bugIds = bugIds + "\n" + urlBuilder.toString();
        } else {
          bugIds = urlBuilder.toString() + "\n" + bugIds;
        }

      }

    } else {
      // Without a template, the message itself must contain at least one issue the parser
      // recognises. A null message counts as invalid.
      BugtraqParser parser = new BugtraqParser(properties);
      valid = bugIds != null && parser.parseMessage(bugIds).size() > 0;
    }

    // Invalid ids only block the commit when warnIfNoIssue is set. Confirming stores the message
    // as it stands at this point.
    if ((!valid) && (properties.isWarnIfNoIssue())) {
      panel.select(group);
      String title = errorTitle;
      String message = "You have entered no " + errorTitle + ", do you want to continue?";
      String details = "This warning can be disabled by editing the bugtraq-properties.";
      String label = "Continue";

      TimedConfirmDialog dialog = new TimedConfirmDialog(title, message, details, label, false, null, host);

      ContinueCallback callback = new ContinueCallback(this, bugIds, group, onDone);

      dialog.perform(callback);
    } else {
      apply(bugIds, group, onDone);
    }
  }

  /**
   * The message must be stored before onDone runs, because ContinueRunnable reads it back from the
   * group.
   */
  void apply(String bugIds, BugtraqGroup item, Runnable onDone) {
    item.setBugIds(bugIds);
    onDone.run();
  }

  private final ChangeSetView context;
  private final BugtraqPanelHost singleView;
  private final BugtraqPanelHost multiView;
  private final CommitEnvironment config;
  /**
   * Null until setGroups. Holds the groups sorted in the order they are committed.
   */
  private List groups;
  private CardPanel container;
  /**
   * Either singleView or multiView. Every table and panel read goes through it.
   */
  private BugtraqPanelHost active;
  private Control singleControl;
  private Control multiControl;
}
