/*
 * Builds a merge dialog whose Basic tab picks the merge source and revisions and whose Advanced
 * tab is delegated to MergeOptionsPanel, then hands the captured choices to MergeAction. Control
 * runs through createContent, then performOk on confirmation, then disposeShell, which saves
 * control state; createMerge reads only fields that performOk fills. The source list joins sources
 * saved in the merge settings for the same path with URLs parsed from the working copy's
 * svn:mergeinfo property, so the settings are read when the dialog opens and written when it is
 * confirmed.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.DiffOptions;
import org.apache.subversion.javahl.types.Revision;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.HintFactory;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.WidgetFactory;

/**
 * Two-tab merge dialog. The values read in performOk are kept so createMerge can use them after
 * the widgets have been disposed.
 */
final class MergeFromBranchPage extends AbstractRunDialog implements EditorHandler {
  /**
   * Its URL keys the saved merge sources and becomes the source panel's selected path.
   */
  @NotNull
  private final RepositoryTarget source;
  /**
   * Supplies the local root whose svn:mergeinfo is read and the file flag handed to the source
   * panel.
   */
  @NotNull
  private final ChangeTarget options;
  /**
   * Opens the Subversion context that findMergeInfoTargets uses once and then closes.
   */
  @NotNull
  private final ClientContext2 range;
  /**
   * Passed to the superclass, the revision filter, the log browser's access object and the change
   * check; its repository is the one the merge action targets.
   */
  @NotNull
  private final ActionContext workingCopy;
  @NotNull
  private final CheckableProvider mergeSource;
  /**
   * Merge settings are read for last sources in createContent, appended to in performOk, and also
   * given to the options panel.
   */
  @NotNull
  private final MergeSettingsOwner mergeState;
  @NotNull
  private final ChooserContext repositoryAccess;
  @NotNull
  private final RepositoryLogCache revisionRange;
  /**
   * Creates the source panel in buildBasicTab.
   */
  @NotNull
  private final SourcePanelFactory mergeSession;
  /**
   * Asked in createContent whether the working copy changed; if so, the range inputs are reset
   * after restored state.
   */
  @NotNull
  private final ChangeTracker mergeRunner;
  /**
   * Restores control state in createContent, saves it in disposeShell, and is passed on to the
   * merge action.
   */
  @NotNull
  private final ControlStateStore listener;
  @NotNull
  private final LogSinkFactory mergeHistory;
  @NotNull
  private final RelocateListener progressModel;
  /**
   * When selected on OK, the typed revision ranges are copied into selectedRevisions; its state
   * also drives enablement of rangeText and editor.
   */
  private ButtonBinding sourceField;
  /**
   * Wraps rangeText; getRanges is read on OK, clearRanges runs when the working copy changed, and
   * the chooser button writes into it.
   */
  private RevisionRangesInput rangeModel;
  private MergeOptionsPanel optionsPanel;
  /**
   * The panel's model is the merge source; its item list holds saved sources and mergeinfo URLs.
   */
  @NotNull
  private AbstractSourcePanel revisionTable;
  @NotNull
  private ButtonBinding targetField;
  private Button editor;
  private LimitedTextField rangeText;
  @NotNull
  private final MergeableRevisionsFilter revisionModel;
  private CheckBoxField recordCheckBox;
  /**
   * Set in createContent and reused in performOk as the key under which the chosen source is
   * saved.
   */
  @NotNull
  private RepoUrl selectedPath;
  @NotNull
  private RepositoryTarget mergeTarget;
  /**
   * Stays empty unless sourceField was selected on OK; then holds the ranges from rangeModel.
   */
  private List selectedRevisions;
  private boolean recordOnly;
  private Depth3 mergeRange;
  @NotNull
  private DiffOptions diffOptions;
  private boolean ignoreAncestry;
  private boolean forceDelete;
  private boolean allowMixed;
  private boolean reintegrate;

  public MergeFromBranchPage(@NotNull RepositoryTarget source, @NotNull ChangeTarget options,
                             @NotNull ClientContext2 range, ActionContext workingCopy,
                             CheckableProvider mergeSource, MergeSettingsOwner mergeState,
                             ChooserContext repositoryAccess, @NotNull DialogDisplayer displayer,
                             RepositoryLogCache revisionRange, LogSinkFactory mergeHistory,
                             RelocateListener progressModel, @NotNull SourcePanelFactory mergeSession,
                             @NotNull ChangeTracker mergeRunner, @NotNull ControlStateStore listener) {
    super("Merge changes from a different branch",
      "Select the merge target and the revisions to merge. You can cherry pick individual revisions to merge; not yet merged revisions are indicated.",
      workingCopy, AppIcons.getMerge(), displayer);
    this.source = source;
    this.options = options;
    this.range = range;
    this.workingCopy = workingCopy;
    this.mergeSource = mergeSource;
    this.mergeState = mergeState;
    this.repositoryAccess = repositoryAccess;
    this.revisionRange = revisionRange;
    this.mergeHistory = mergeHistory;
    this.progressModel = progressModel;
    this.mergeSession = mergeSession;
    this.mergeRunner = mergeRunner;
    this.listener = listener;
    // Created in the constructor so it exists before buildBasicTab attaches the log browser to it.
    revisionModel = new MergeableRevisionsFilter(workingCopy, workingCopy.getExpirable());

    setTitle(MergeDialogTexts.getMerge());
  }

  /**
   * Edits reported to this handler cause no action.
   */
  @Override
  public void edit(@NotNull Editor edited) {
  }

  @Override
  @NotNull
  protected Control createContent(@NotNull Composite composite) {
    // The Basic tab must be built first, because bindFields and the value setting below use the
    // fields it assigns.
    TabFolder folder = WidgetFactory.createTabFolder(composite);
    buildBasicTab(WidgetFactory.addTab(folder, "Basic"));
    optionsPanel = new MergeOptionsPanel(mergeSource, mergeState, getDisplayer());
    optionsPanel.build(WidgetFactory.addTab(folder, "Advanced"));
    targetField.install();

    // Registers the button bindings, source panel and range input with the dialog's handler.
    bindFields(getHandler());

    // Must be set here, before performOk saves the chosen source under it.
    selectedPath = source.getUrl();
    revisionTable.applyFilter(this.dialogState);
    targetField.setValue(this.dialogState);
    sourceField.setValue(this.dialogState);
    this.dialogState.addButton(editor);
    recordCheckBox.setValue(this.dialogState);
    // Restored state can be overridden below: a saved source replaces the panel model, and a
    // changed working copy resets the range inputs.
    listener.restore(this);
    // The path and file flag are given to the panel before any saved source model is applied.
    revisionTable.setSelectedPath(source.getUrl(), options.isFile());

    // The first saved entry becomes the default; with two saved sources for this path, the first
    // is the panel's model and both appear in the list.
    List savedEntries = mergeState.getMergeSettings().getLastSourcesFor(selectedPath);
    if (savedEntries.size() > 0) {
      RepositoryTarget target = ((MergeLastSource) savedEntries.get(0)).getTarget();
      revisionTable.setModel(target);
    }

    // knownUrls lets mergeinfo URLs already offered as saved sources be dropped, so they are not
    // listed twice.
    Set knownUrls = new HashSet();
    List items = new ArrayList();

    for (MergeLastSource entry : (List<MergeLastSource>) savedEntries) {
      RepositoryTarget target = entry.getTarget();
      items.add(target);
      knownUrls.add(target.getUrl());
    }

    List mergeInfoUrls = findMergeInfoTargets(options.getLocalRoot(), range);
    mergeInfoUrls.removeAll(knownUrls);
    if (mergeInfoUrls.size() > 0) {
      // a null item separates saved targets from those found in svn:mergeinfo
      items.add(null);
      for (RepoUrl url : (List<RepoUrl>) mergeInfoUrls) {
        // Targets found in mergeinfo are created with a null revision.
        items.add(RepositoryTarget.create(url, (Long) null));
      }
    }
    revisionTable.setItems(items);
    // Gives the revision filter the local root once the source list is filled.
    revisionModel.setRevisionRange(options.getLocalRoot());

    if (mergeRunner.hasChanged(workingCopy)) {
      recordCheckBox.setSelected(false);
      targetField.install();
      rangeModel.clearRanges();
    }
    // Resets the option control and unchecks the three advanced boxes on each opening, after the
    // restore above.
    optionsPanel.reset();

    return folder;
  }

  @Override
  protected void performOk() {
    // On failed validation the dialog stays open and nothing is captured.
    if (!isValid()) {
      return;
    }

    // The source selected in the panel becomes the merge target passed to MergeAction.
    mergeTarget = revisionTable.requireModel();
    // A fresh list per confirmation; createMerge passes it on as is, empty when the range option
    // is off.
    selectedRevisions = new ArrayList();
    if (sourceField.isSelected()) {
      selectedRevisions.addAll(rangeModel.getRanges());
    }

    recordOnly = recordCheckBox.isSelected();
    mergeRange = optionsPanel.getMergeTarget();
    diffOptions = optionsPanel.getDiffOptions();
    ignoreAncestry = optionsPanel.isIgnoreAncestry();
    forceDelete = optionsPanel.isForceDelete();
    reintegrate = optionsPanel.isAllowMixed();
    allowMixed = optionsPanel.isRecordOnly();

    // Clears the option control only after its values were read by the getters above.
    optionsPanel.clear();
    // Saving the chosen source lets createContent offer it again for the same path.
    mergeState.getMergeSettings().addLastSource(MergeLastSource.of(selectedPath, mergeTarget));

    // The superclass runs last, after every value is captured.
    super.performOk();
  }

  @Override
  protected void disposeShell(int i) {
    // Saves control state while the widgets still exist; listener.restore reads it back on the
    // next createContent.
    listener.save(this);
    super.disposeShell(i);
  }

  /**
   * Valid only after performOk has run; before that the captured fields are unset.
   */
  public MergeAction createMerge(final AbstractEntry entry, final DialogDisplayer displayer) {
    // Combines the captured values with injected collaborators; each call builds a new
    // ActionNotifier for the working copy.
    return MergeAction.create(entry.getEntry(), workingCopy.getRepository(), mergeTarget,
      selectedRevisions, mergeRange,
      allowMixed, diffOptions, ignoreAncestry, forceDelete,
      recordOnly, reintegrate,
      revisionRange, new ActionNotifier(workingCopy), mergeHistory, progressModel,
      displayer, listener);
  }

  /**
   * Creates the Basic tab in an order the rest relies on: the source panel first, since the log
   * browser and the linker use it, then the browser, which the range row's button needs.
   */
  private void buildBasicTab(Composite composite) {
    Composite container = WidgetFactory.createCompositeWithOutline(composite);
    ControlGroupList groupList = new ControlGroupList();
    revisionTable = mergeSession.createPanel(MergeDialogTexts.getMergeFrom(), MergeDialogTexts.getLocation(), true, true);
    // The same groupList is added to the range grid inside buildRangeRow.
    Control control = revisionTable.createControl(new ControlGroupList(), groupList, container, null);

    ButtonStyler styler = new ButtonStyler();
    targetField = new ButtonBinding(MergeDialogTexts.getAllRevisions(), styler, container);

    LogBrowser chooser = LogBrowser.createDetachedBrowser(new RepositoryAccess(revisionTable, workingCopy),
      repositoryAccess, getDisplayer(), revisionModel);
    chooser.markLoaded();
    revisionModel.attach(chooser);

    FormBuilder rangeRow = buildRangeRow(styler, chooser, groupList, container);

    recordCheckBox = new CheckBoxField(MergeDialogTexts.getReverseMerge(), container);

    // Ties enablement of the range text and chooser button to sourceField.
    EnablementController.forItem(sourceField, EnablementController.editorRule(rangeText),
      EnablementController.controlRule(editor));
    // Connects the log browser and range text to the source panel.
    PropertyLinker.bind(new RevisionChooserAdapter(chooser, revisionTable, rangeText),
      new PanelDelegate(revisionTable), true);

    // Columns and gaps are declared before the controls are placed.
    FormBuilder layout = FormBuilder.create(container);
    layout.beginLayout();
    layout.beginGrid();
    layout.beginRow();
    layout.addGap();
    layout.nextColumn();
    layout.addGap();
    layout.addFill();
    layout.addGap();
    layout.nextColumn();
    layout.addGap();

    layout.placeSpanning(control, 0, 0, 1, 3);
    layout.placeSpanning(targetField, 2, 0, 1, 3);
    layout.placeSpanning(rangeRow, 4, 0, 1, 3);
    layout.placeSpanning(recordCheckBox, 6, 0, 1, 3);
  }

  /**
   * Builds the revision-range row: the binding, a single-line text field of visible length 30, a
   * chooser button and a hint showing the range syntax.
   */
  private FormBuilder buildRangeRow(ButtonStyler styler, LogBrowser chooser,
                                    ControlGroupList groupList, Composite composite) {
    sourceField = new ButtonBinding(MergeDialogTexts.getRevisionRange(), styler, composite);
    rangeText = LimitedTextField.createSingleLine((String) null, composite);
    rangeText.setVisibleLength(30);
    Editor.setEditorId(rangeText, "revision-range");
    // The text field is wrapped so ranges can be read, set and cleared as a whole.
    rangeModel = new RevisionRangesInput(rangeText, true);
    // The button writes a browser selection back through rangeModel.setRanges.
    editor = new RevisionRangeButton(rangeModel, chooser).createButton(composite);

    FormBuilder rangeGrid = new FormBuilder(composite);
    rangeGrid.beginLayout();
    rangeGrid.beginGrid();
    rangeGrid.beginRow();
    rangeGrid.beginGrid();
    rangeGrid.addGroup(0, groupList);
    rangeGrid.addGap();
    rangeGrid.addFill();
    rangeGrid.addGap();
    rangeGrid.placeExact(sourceField.getEditorControl(), 0, 0, 1, 1, false, true, false, true);
    rangeGrid.placeExact(rangeText.getEditorControl(), 0, 2, 1, 1, false, true, false, true);
    rangeGrid.place(editor, 0, 4);
    rangeGrid.placeSpanning(HintFactory.createHint("Example: 2,10-15,18-HEAD,!20-22 "
      + "(! before a revision or range will exclude it)", SwtThreads.getHandler().getFont(), composite),
      2, 2, 1, 3);
    return rangeGrid;
  }

  /**
   * Registers the Basic tab inputs with the runner; the two bindings are submitted with this
   * dialog as owner.
   */
  private void bindFields(EditorRunner runner) {
    runner.submit(targetField, this);
    runner.submit(sourceField, this);
    revisionTable.runTask(runner, null);
    rangeModel.acceptVisitor(runner);
  }

  /**
   * Reads the root's svn:mergeinfo at WORKING and returns the merge source URLs parsed from it. An
   * empty list is returned when the root has no URL, the property or its text is absent, or
   * Subversion raises an error; the context is closed on every path.
   */
  private static List findMergeInfoTargets(@NotNull LocalRoot root, @NotNull ClientContext2 client) {
    Context context = client.createContext();
    try {
      RepoUrl url = PathResolver2.resolveUrl(root, context);
      if (url == null) {
        return Collections.emptyList();
      }

      PropertyEntry2 property = PropertyFetcher.fetchPropertyFor(root, "svn:mergeinfo", Revision.WORKING, context);
      if (property == null) {
        return Collections.emptyList();
      }
      String text = property.getText();
      if (text == null) {
        return Collections.emptyList();
      }
      // the client's native line separator, the platform's, is replaced by \n before parsing
      List list = MergeInfoUtil
        .parseMergeInfo(url, text.replaceAll(Settings.lineSeparator, "\n"));
      // The parsed list is sorted in place with the FLAT path order before being returned.
      Collections.sort(list, RepositoryPathComparator.FLAT);
      return list;
    }
    catch (SubversionException e) {
      return Collections.emptyList();
    }
    finally {
      context.close();
    }
  }

}
