/*
 * A window that shows a three-way merge and lets the user resolve it. The static create methods
 * read base, local and remote text into a ChangeBatch. An instance builds a HeaderPanel in
 * createControl, then a MergeToolbar in initializeSolver that owns the editable result, so finish,
 * createButtonBar, confirmAndClose and onDispose rely on both having run. Closing passes through
 * confirmAndClose, which may warn about unresolved conflicts, then closeAfterCheck, which may ask
 * to save. Last comes closeWithWarning, which may hand the final close to the context's
 * ConflictRunner.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public class ConflictSolverPage extends AbstractWindow implements ChangeCallback {

  private final @NotNull DialogDisplayer registration;
  private final @NotNull Action2 solverSettings;
  private final @NotNull ConflictSolverContext context;
  private final @NotNull com.miratra.app.gui.WindowBounds layoutHelper;
  private final @NotNull LayoutSettings selectionStore;
  private final @NotNull ConflictRunner runner;

  private final @NotNull String title;
  private final @NotNull CloneRunner resolver;
  private final boolean interactive;

  /**
   * Set in createControl; null until then.
   */
  private HeaderPanel view;
  /**
   * Set in initializeSolver and used by most later lifecycle steps.
   */
  private MergeToolbar controller;

  public static @NotNull ChangeBatch create(@NotNull ConflictFiles files, boolean rightToLeft) throws IOException {
    File remoteFile = files.getRemoteFile();
    ReaderOpener remoteSource = files.getRemoteSource();
    ChangeBatch change = createFromFiles(files, rightToLeft, remoteFile, remoteSource);
    if (change == null){
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    else {
      return change;
    }
  }

  public static @NotNull ChangeBatch createFromFiles(@NotNull ConflictFiles files,
                                                      boolean rightToLeft,
                                                      File remoteFile,
                                                      ReaderOpener opener) throws IOException {
    // Remote lines go in the second slot and local lines in the third. The remote file's name is
    // used for all three names, and the line format also comes from the remote file.
    List base = LineSource.read(files.getBaseFile(), files.getBaseSource()).getLines();
    List left2 = LineSource.read(files.getLocalFile(), files.getLocalSource()).getLines();
    LineSource remote = LineSource.read(remoteFile, opener);
    List right = remote.getLines();
    String name = remoteFile.getName();
    ItemLists lines = new ItemLists(base, right, left2, false, rightToLeft, false, name, name, name);
    ChangeBatch model = new ChangeBatch(lines, remote.getFormat());
    if (model == null){
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    else {
      return model;
    }
  }

  public ConflictSolverPage(String title,
                         boolean interactive,
                         Action2 solverSettings,
                         @NotNull ConflictSolverContext context,
                         @NotNull LocatorConfig preferences,
                         com.miratra.app.gui.WindowBounds dialogFactory) {
    super(preferences, "conflictSolver");
    this.title = title;
    this.solverSettings = solverSettings;
    this.context = context;
    this.layoutHelper = dialogFactory;
    this.interactive = interactive;

    this.selectionStore = context.getStore();
    this.resolver = MergeSettings.createModel(context.getResolver());

    this.registration = com.miratra.app.gui.SwtThreads.getIdleTasks().getDisplayerFor(this);
    this.runner = context.getRunner();

    // Sets the initial title without the modified marker.
    onChanged(false);
  }

  @Override
  protected Control createControl(Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    Composite composite = com.miratra.app.gui.WidgetFactory.createCompositeWithOutline(parent);

    // A new ConflictMarkerSelector wraps the context's classifier each time controls are built.
    ConflictMarkerSelector solvers = new ConflictMarkerSelector(context.getSolvers());
    MergeSourceProvider state = context.getViewState();
    Callback2 info = (Callback2)resolver.getResult();
    // The view opens with the layout last saved in selectionStore, which onDispose writes back.
    view = new HeaderPanel(composite, selectionStore.getLayout(), true, solvers, state, state.getSource(), info);

    Control complete = view.getControl();
    Control status = createToolbar(composite);

    setContent(complete, null, status, composite);

    if (composite == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return composite;
  }

  @Override
  protected void initializeSolver(Shell shell) {
    // Needs view from createControl; this page is passed twice, in whatever roles the MergeToolbar
    // constructor gives those two parameters.
    controller = new MergeToolbar(
        view, registration,
        resolver, this, this, layoutHelper, interactive,
        solverSettings,
        context.getActions(), context.getFileStarter(), context.getState()
                                );
    controller.init();
  }

  @Override
  protected void finish(Shell shell) {
    if (shell == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    controller.refresh(this);
  }

  @Override
  protected Control createButtonBar(Shell shell) {
    if (shell == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    return controller.createToolBar(shell);
  }

  @Override
  public void onChanged(boolean modified) {
    // Allowed only on the SWT thread. For example, with title a.txt a modified state shows *a.txt.
    com.miratra.app.gui.SwtThreads.checkSwtThread();

    setWindowTitle(modified ? "*" + title : title);
    setModified(modified);
  }

  @Override
  protected final void confirmAndClose(boolean ok){
    // Without an edit model, or when its source is missing, the base class closes with no further
    // checks.
    EditableFileModel model = controller.getEditTool();
    if (model == null || model.isMissingSource()) {
      super.confirmAndClose(ok);
      return;
    }
    // With every conflict resolved no warning is shown, though closeWithWarning may still ask for
    // confirmation.
    if (!view.hasUnresolvedConflicts()) {
      closeAfterCheck(model, false, ok);
      return;
    }
    BooleanPreferences prefsName = context.getPreferences();
    String key = "conflictSolver.showConflictWarning";
    // When the user has turned the warning off, closing proceeds exactly as if the warning had
    // been accepted.
    if (!prefsName.getBoolean("conflictSolver.showConflictWarning", true)) {
      closeAfterCheck(model, true, ok);
      return;
    }
    final TimedConfirmDialog warning = new TimedConfirmDialog(ConflictSolverStrings.getUnresolvedConflictsTitle(),
        ConflictSolverStrings.getCloseConfirmMessage(),
        ConflictSolverStrings.getUnresolvedWarningMessage(),
        DialogMessages.getClose(),
        false,
        ConflictSolverStrings.getDontWarnAgainLabel(),
        registration);
    warning.open(new AbstractRunnable(){
      protected void onAffirm(){
        // The preference is stored as the inverse of warning.perform(), and the close continues
        // only from onAffirm.
        prefsName.setBoolean("conflictSolver.showConflictWarning", !warning.perform());
        closeAfterCheck(model, true, ok);
      }
    });
  }

  @Override
  protected final CloseResult getCloseResult() {
    EditableFileModel model = controller.getEditTool();
    // CHANGED only when an edit model exists, its source is present and its content changed.
    CloseResult result = model != null && !model.isMissingSource() && model.isContentChanged() ? CloseResult.CHANGED : CloseResult.UNCHANGED;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  @Override
  protected void onDispose() {
    // The layout is saved from view after the controller is disposed, so the next page opens with
    // it.
    super.onDispose();
    controller.dispose();
    selectionStore.setLayout(view.getDisplaySettings());
  }
//~--- interaction -----------------------------------------------------------

  public void showMergeResult(@NotNull ItemLists merge,
                              @NotNull String source,
                              @NotNull String title,
                              @NotNull String entryPath) {
    if (merge == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (source == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (title == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (entryPath == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }

    // The three strings go to the top, bottom and middle headers in that order before the merge is
    // loaded.
    view.setTopText(source);
    view.setBottomText(title);
    view.setMiddleText(entryPath);
    view.loadDiff(merge, true, Runnables.NONE);
  }

  public void applyResolution(ComparePreviewSource source,
                              @NotNull HasLineSeparator lineSeparator) {
    if (lineSeparator == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    // The view's merge document is passed as both of the first two arguments.
    controller.getEditTool().setDocument(view.getMergeDocument(), view.getMergeDocument(), source, lineSeparator);
  }

//~--- refresh actions -------------------------------------------------------

  protected final void refresh() {
    view.refresh();
  }

//~--- private stuff ---------------------------------------------------------

  private void closeAfterCheck(@NotNull final EditableFileModel model, final boolean allConflictsResolved, final boolean ok){
    // Unsaved changes are offered for saving first; the close then continues from the callback
    // passed to confirmSaveThen.
    if (!model.hasUnsavedChanges()) {
      closeWithWarning(model, allConflictsResolved, ok);
      return;
    }
    model.confirmSaveThen(() -> closeWithWarning(model, allConflictsResolved, ok));
  }

  private void closeWithWarning(@NotNull EditableFileModel model, final boolean allConflictsResolved, final boolean ok){
    // Extra confirmation happens only on the path without a prior warning, and only when the saved
    // content changed while the current content is unchanged.
    if (!(allConflictsResolved) && model.isSavedContentChanged() && !(model.isContentChanged())) {
      LineList right = view.getMergeDocument().getLines();
      // a merged result consisting of a single empty line counts as empty
      final boolean isWorkaround = right.size() == 1 && right.get(0).isEmpty();
      final Runnable closeAction = () -> super.confirmAndClose(ok);
      // isWorkaround is passed as the runner's showDialog. For example, a merge holding one empty
      // line gives true, and two lines give false.
      runner.runConfirmed(isWorkaround, closeAction, registration);
    }
    else {
      super.confirmAndClose(ok);
    }
  }

  /**
   * Despite its name, builds the status bar passed as the status control to setContent; its
   * controller follows the view's change events.
   */
  private Control createToolbar(Composite owner) {
    StatusBarBuilder builder = new StatusBarBuilder(owner);

    builder.createValueLabel(StatusMessages.getReadyText());

    StatusBarController bar = new StatusBarController(builder);

    view.addChangeListener(bar.getListener());

    return builder.getContainer();
  }
}
