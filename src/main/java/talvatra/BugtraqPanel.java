/*
 * Builds the panel for one group: a checkable file table and, below it, the commit-message editor
 * with an issue-id field and a toggle button. showGroup loads a group's items, message history and
 * bugtraq settings into these widgets. populateGroup writes the edited message and issue ids back
 * to the group. The formatter and the spell-check source it exposes depend on the config of the
 * group shown last. Several fields are package-private because the supplier and listener classes
 * read them directly.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import com.miratra.app.gui.FlatPanel;
import com.miratra.app.gui.WidgetFactory;

final class BugtraqPanel
  implements SpellCheckerSource, TextOutputProvider
{
  public BugtraqPanel(ChangeSetView paramSettings, ContextConsumer paramCancellable, CommitEnvironment paramCommitEnvironment, ChangeAdapter paramChangeAdapter, CompareContext paramSettingsStore, ChooserContext paramChooserContext, PanelFactory paramPanelFactory, LocatorConfig paramLocatorConfig, DialogDisplayer paramDialogDisplayer)
  {
    context = paramSettings;
    settingsStore = paramSettingsStore;
    resolver = paramChooserContext;
    serviceLocator = paramPanelFactory;
    logger = paramLocatorConfig;
    dialogHost = paramDialogDisplayer;
    options = paramCancellable;
    config = paramCommitEnvironment;
    controller = paramChangeAdapter;
  }

  @Override
  public TextOutput getTextOutput()
  {
    // Before any group is shown the config is null, so plain line formatting is used.
    return bugtraqConfig != null ? new BugtraqMessageFormatter(bugtraqConfig) : new LineTextFormatter();
  }

  @Override
  public SpellCheckDictionarySource getChecker()
  {
    // Prefers the issue-aware tracker built in showGroup, and falls back to the environment's
    // checker.
    return bugIdTracker != null ? bugIdTracker : config.getContext().getChecker();
  }

  /**
   * createPanel must have run first, since every widget used here is created there.
   */
  public void showGroup(BugtraqGroup item)
  {
    table.setRows(item.getItems());

    bugtraqConfig = item.getConfig();
    rootNode = item.getRoot();
    target = item.getTarget();

    BugtraqProperties properties2 = BugtraqConfig.getProperties(bugtraqConfig);

    // The tracker is rebuilt only when a dictionary is available. Otherwise it keeps whatever an
    // earlier call set.
    SpellCheckDictionarySource dictionarySource = config.getContext().getChecker();
    if (dictionarySource != null)
    {
      bugIdTracker = new FilteringParser(new SpellCheckWordFilter(dictionarySource), properties2);
    }

    String label = CommitMessages.issueIdLabel();
    boolean showEditor = false;
    // The issue field is shown only when a message template exists. That is the same case in which
    // validateAndApply reads ids from this field.
    if ((bugtraqConfig != null) && (properties2 != null) && (properties2.getMessage() != null))
    {
      showEditor = true;
      String message = properties2.getLabel();
      if (message != null)
        label = message;
    }
    messageEditor.setVisibleAll(showEditor);
    messageEditor.setLabelText(label);
    messageEditor.setValue(joinBugIds(item.getSelectedItems()));
    if (showEditor) {
      // Lays out the grandparent of the editor again so the newly visible field gets room.
      messageEditor.getEditorControl().getParent().getParent().layout();
    }
    bugIdEditor.updateHistory(item.getBugIds(), item.getConfig());
    // Selecting the first row fires PanelSelectionHandler, which only happens when there are rows.
    if (table.getItemCount() > 0)
    {
      table.selectFirst();
    }
    bugIdFinder.update();
  }

  public RevisionTable getTable()
  {
    return table;
  }

  public MessageHistoryPanel getBugIdEditor()
  {
    return bugIdEditor;
  }

  /**
   * Returns the issue field while it is visible, otherwise the message editor's control.
   */
  public Control getInputControl()
  {
    Text text = messageEditor.getTextWidget();
    return text.isVisible() ? text : bugIdEditor.getControl();
  }

  /**
   * Parses the raw field text, so ids are split on commas and trimmed.
   */
  public List getBugIds()
  {
    return splitBugIds(messageEditor.getRawValue());
  }

  /**
   * createTable and createBugIdField must come before the mnemonic setup, because they create
   * bugIdEditor, messageEditor and button.
   */
  public Control createPanel(Composite parent)
  {
    FlatPanel panel = WidgetFactory.createBorderedPanel(parent);
    panel.setWeight(1.0D);

    createTable(panel);
    createBugIdField(panel);

    MnemonicBuilder group = MnemonicBuilder.create();
    bugIdEditor.setStyle(group);
    messageEditor.addMnemonicControls(group);
    group.addButton(button);
    group.apply();
    return panel;
  }

  /**
   * Writes back both the message, trimmed or not by formatBugIds, and the issue ids, which then
   * round-trip through joinBugIds in showGroup.
   */
  public void populateGroup(BugtraqGroup item)
  {
    if (item == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    item.setBugIds(formatBugIds());
    item.setSelectedItems(splitBugIds(messageEditor.getRawValue()));
  }

  public void resetInput()
  {
    bugIdEditor.clearEntries();
  }

  private void createTable(Composite parent)
  {
    Composite panel = WidgetFactory.createPanel(parent);

    SelectionColumn checkColumn = new SelectionColumn();

    table = new RevisionTable(true, panel);
    table.addColumn(checkColumn);
    table.addColumn(new ChangeColumn());
    table.addColumn(new PathColumn());
    table.addColumn(new ExtensionColumn());
    table.setPreferredSize(new Point(200, 100));

    checkColumn.setTable(table);
    // The check column needs its table set before it can create the toggle action bound here.
    table.bindAction(checkColumn.createActions(table).toggleAction());

    table.addRowSelectionListener(new PanelSelectionHandler(this));
    table.setCellRenderer(new DefaultLinkHandler());
    table.setRowFilter(new CommitItemNameFilter(this, false));

    // The compare action is bound only if it could be created.
    CommitCompareAction action = CommitCompareAction.create(TableSelectionModel.forModel(table), settingsStore, options, resolver.getBaseContext(), dialogHost, serviceLocator, logger, controller, resolver.getExecutor());
    if (action != null)
    {
      table.bindAction(action);
    }
    Label label = WidgetFactory.createLabel(panel);
    new SummaryUpdater(table, label);

    FormBuilder layout = FormBuilder.create(panel);

    layout.newRow();
    layout.fill();
    layout.grow();
    layout.endRow();

    layout.place(table.getControl(), 0, 0);
    layout.place(label, 2, 0);
  }

  private void createBugIdField(Composite parent)
  {
    Composite panel = WidgetFactory.createPanel(parent);
    bugIdEditor = MessageHistoryPanel.createPanel(CommitMessages.commitMessageLabel(), config, this, dialogHost, new CheckedKeysCollector(this), new RootSupplier(this), new TargetSupplier(this), resolver, panel);

    Control fieldPanel = createInputFields(panel);

    bugIdEditor.layoutWithControl(fieldPanel);
  }

  private Control createInputFields(Composite parent)
  {
    Composite panel = WidgetFactory.createPanel(parent);

    // The issue field starts hidden. showGroup turns it on only when a template exists.
    messageEditor = LimitedTextField.createSingleLine(CommitMessages.issueIdLabel(), panel);
    messageEditor.setVisibleLength(10);
    messageEditor.setVisibleAll(false);

    bugIdFinder = new ToggleOption(context, settingsStore.getExpirable().isProfessional());
    button = ButtonFactory.createButton(bugIdFinder, panel);

    FormBuilder layout = FormBuilder.create(panel);

    // Five columns: label, spacer, editor, stretching filler, button. That is why the controls
    // below go in columns 0, 2 and 4.
    layout.preferred();
    layout.spacer();
    layout.preferred();
    layout.fillRight();
    layout.preferred();
    layout.endRow();

    layout.place(messageEditor.getControl2(), 0, 0, false, true, false, true);
    layout.place(messageEditor.getEditorControl(), 0, 2, false, true, false, true);

    layout.place(button, 0, 4, false, true, false, true);
    return panel;
  }

  private String formatBugIds()
  {
    // The text is the commit message: with the option to trim whitespace from commit messages it
    // is trimmed, otherwise it is kept as typed.
    String str = bugIdEditor.getText();
    if (config.getOptions2().isReadOnly())
    {
      return StringUtils.trim(str);
    }

    return str;
  }

  /**
   * Null gives an empty list. Otherwise each comma-separated piece is trimmed, so "12, 34" gives
   * 12 and 34.
   */
  private static List splitBugIds(String string)
  {
    if (string == null)
    {
      return Collections.emptyList();
    }
    List tokens = StringUtils.split(string, ",", false);
    List result = new ArrayList();

    for (Iterator it = tokens.iterator(); it.hasNext(); )
    {
      String number = (String)it.next();
      result.add(number.trim());
    }

    return result;
  }

  /**
   * Joins with commas and no trailing comma. For example, 12 and 34 give "12,34", and an empty
   * list gives "".
   */
  private static String joinBugIds(List list)
  {
    StringBuilder sb = new StringBuilder();
    for (Iterator it = list.iterator(); it.hasNext(); )
    {
      Object o = it.next();
      sb.append((String)o);
      if (!it.hasNext())
      {
        continue;
      }
      sb.append(",");
    }

    return sb.toString();
  }

  final ChangeAdapter controller;
  private final ChooserContext resolver;
  private final PanelFactory serviceLocator;
  private final LocatorConfig logger;
  private final DialogDisplayer dialogHost;
  private final ContextConsumer options;
  final ChangeSetView context;
  final CommitEnvironment config;
  private final CompareContext settingsStore;
  /**
   * Null until the first showGroup. TargetSupplier and RootSupplier read these directly.
   */
  RepoUrl target;
  RevisionTable table;
  private MessageHistoryPanel bugIdEditor;
  private LimitedTextField messageEditor;
  private ToggleOption bugIdFinder;
  private BugtraqConfig bugtraqConfig;
  LocalRoot rootNode;
  private FilteringParser bugIdTracker;
  private Button button;
}
