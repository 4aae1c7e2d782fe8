/*
 * Base for a two-pane compare dialog. Subclasses supply the model, the background runner and how
 * preview content is set up, and this class wires the diff panel and a CompareViewController into
 * the frame lifecycle. prepareDialog must run before createDialogArea, because createDialogArea
 * uses the controller that prepareDialog builds. createContents builds diffPanel, which
 * settingsChanged and updateDiffPanels then use. When the shell opens, the controller is started,
 * both sides are compared, and the dialog registers as a settings listener; onDispose removes the
 * listener and stops the controller.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.WidgetFactory;
import com.miratra.common.gui.SettingsListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog that shows two versions of a file side by side.
 */
abstract class BaseDiffDialog extends BaseFrame implements ChangeCallback, SettingsListener {

  @NotNull
  private final DialogDisplayer displayer = SwtThreads.getIdleTasks().getDisplayerFor(this);

  @NotNull
  private final TextPanel controlRegistry = new TextPanel();

  @NotNull
  private final MergeSourceProvider settings;

  @NotNull
  private final CloneRunner colorProvider;

  @NotNull
  private final CompareActions textSettings;

  @NotNull
  private final KeyStrokeMappings highlighter;

  @NotNull
  private final CacheHolder listenerRegistry;

  private final String title;
  @NotNull
  final CompareInput leftSide;

  @NotNull
  final CompareInput rightSide;

  @NotNull
  private final CompareContext options;

  private DualLabelPanel diffPanel;
  private CompareViewController viewController;

  @NotNull
  public abstract Action2 createModel();

  protected abstract void setupContent(@Nullable ComparePreviewSource leftContent,
      @Nullable ComparePreviewSource rightContent, @Nullable HasLineSeparator leftSeparator,
      @Nullable HasLineSeparator rightSeparator);

  @Override
  @NotNull
  protected abstract FrameSource createSource();

  protected abstract void runInBackground(@NotNull Runnable runnable);

  protected BaseDiffDialog(String title, CompareInput leftSide, CompareInput rightSide, CompareContext options,
      @NotNull LocatorConfig manager) {
    super(manager, "compare");
    this.title = title;
    this.leftSide = leftSide;
    this.rightSide = rightSide;
    this.options = options;

    // The view controller's collaborators are read from options here, so options must already
    // carry its compare, key and cache configurations.
    textSettings = options.getCompareConfig().getCompareActions();
    highlighter = options.getKeyConfig().getKeyStrokeMappings();
    listenerRegistry = options.getCacheHolder();
    colorProvider = DocumentModel.createCloneRunner(options.getCloneSource());
    settings = options.getMergeSourceProvider();
  }

  @Override
  public final void onChanged(boolean splitViewChanged) {
    setModified(splitViewChanged);
    // '*' is a char, so with a String it concatenates: title "a.txt" becomes "*a.txt" while
    // modified and stays "a.txt" otherwise.
    setTitle(splitViewChanged ? '*' + title : title);
  }

  @NotNull
  protected Composite createContents(@NotNull Composite host) {
    Composite composite = WidgetFactory.createCompositeWithOutline(host);
    // The runner's result is cast to Callback2, which throws ClassCastException if it has another
    // type.
    diffPanel = new DualLabelPanel(composite,
        true, true, settings, settings.getSource(), (Callback2) colorProvider.getResult());
    diffPanel.setLeftText(this.leftSide.getTitle());
    diffPanel.setRightText(this.rightSide.getTitle());
    @NotNull
    Control tabFolder = controlRegistry.createControl(null, composite);

    FormBuilder scb = FormBuilder.create(composite);
    scb.noMargins();
    scb.noSpacing();
    scb.fillHorizontal();
    scb.fillVertical();
    scb.add(diffPanel.getControl(), 0, 0);
    scb.add(tabFolder, 2, 0);

    return composite;
  }

  @Override
  protected void prepareDialog(Shell shell) {
    DialogPersister persister = options.getPersister();
    // Built here rather than in the constructor; createDialogArea, afterShellCreated,
    // onShellOpened and onDispose all dereference it, so they must follow this call.
    viewController = new CompareViewController(
        this,
        this,
        leftSide,
        rightSide,
        colorProvider,
        textSettings,
        highlighter,
        persister.getBounds(),
        persister.getGeneralSettings(),
        options,
        displayer);
  }

  @Override
  protected Control createDialogArea(@NotNull Shell parent) {
    return this.viewController.createContents(parent);
  }

  @Override
  public final void afterShellCreated(@NotNull Shell shell) {
    viewController.attach(this);
  }

  @Override
  public void settingsChanged() {
    this.diffPanel.refresh();
  }

  @Override
  protected void onShellOpened(@NotNull Shell shell) {
    // Clears the modified flag and shows the plain title before any content has been loaded.
    onChanged(false);
    super.onShellOpened(shell);
    viewController.start();
    // The first comparison runs directly on the opening thread; later ones go through
    // scheduleRefresh and the subclass's background runner.
    this.compareSides(this.leftSide, this.rightSide);
    // Registered only once the dialog is open; onDispose removes it before stopping the
    // controller.
    listenerRegistry.addListener(this);
  }

  @Override
  protected final void deferSetFlag(boolean openNewWindow) {
    // The superclass work is handed to the subclass's background runner instead of running inline.
    this.runInBackground(() -> BaseDiffDialog.super.deferSetFlag(openNewWindow));
  }

  @Override
  protected final void onDispose() {
    this.listenerRegistry.removeListener(this);
    this.viewController.stop();
    super.onDispose();
  }

  public final DualLabelPanel getDiffPanel() {
    return this.diffPanel;
  }

  public final void scheduleRefresh() {
    this.runInBackground(() -> BaseDiffDialog.this.compareSides(this.leftSide, this.rightSide));
  }

  protected final void updateDiffPanels(FileContent baseFileContent, boolean baseServerFile, FileContent compareFileContent, boolean compareServerFile) {
    // A side gets CHARACTERS blocks only when its flag is true, and NONE otherwise; both sides'
    // markers come from the inputs rather than from the compared content.
    this.diffPanel.setContent(
        baseFileContent.getLines(),
        compareFileContent.getLines(),
        baseServerFile
            ? BlockKind.CHARACTERS
            : BlockKind.NONE,
        compareServerFile
            ? BlockKind.CHARACTERS
            : BlockKind.NONE,
        SelectMode.TO_FIRST_CHANGE, true,
        this.leftSide.getMarkers(), this.rightSide.getMarkers(), null, null);
    // After each content update the panel is re-registered with the registry, and onChanged(false)
    // clears the modified mark so fresh content never shows as edited.
    this.controlRegistry.addSettings(this.diffPanel);
    this.onChanged(false);
  }

  protected final DialogDisplayer getContext() {
    return this.displayer;
  }

  private void compareSides(CompareInput leftSide, CompareInput rightSide) {
    // Both contents are read into one snapshot that uses a single charset derived from the two
    // sides' charsets.
    FileComparison snapshot =
        FileComparison.create(leftSide.getContent(),
            rightSide.getContent(),
            leftSide.getFileName(),
            rightSide.getFileName(),
            CompareInput.commonCharset(leftSide.getCharset(),
            rightSide.getCharset()),
            new BinaryFileDetector(524288),
            displayer);
    FileContent baseFileContent = snapshot.getLeft();
    FileContent compareFileContent = snapshot.getRight();

    // A side's flag is true only when it has a preview source and its detected type is unknown;
    // with no preview source the side gets NONE even for an unknown type. Nothing runs if the
    // shell is already disposed.
    SwtThreads.runSyncUnlessDisposed(() ->
        updateDiffPanels(baseFileContent, leftSide.getPreviewSource() != null && !baseFileContent.isTypeKnown(), compareFileContent, rightSide.getPreviewSource() != null && !compareFileContent.isTypeKnown()), getShell());

    // Posted after the panel update. A side whose type is known gets a null preview source, but
    // both encodings are passed either way.
    SwtThreads.runSyncUnlessDisposed(() ->
        this.setupContent(
            baseFileContent.isTypeKnown() ? null : leftSide.getPreviewSource(),
            compareFileContent.isTypeKnown() ? null : rightSide.getPreviewSource(),
            baseFileContent.getEncoding(),
            compareFileContent.getEncoding()), getShell());
  }

  @Override
  @NotNull
  protected Control createControl(@NotNull Composite parent) {
    // Returns the same composite that createContents builds; this override is how the frame
    // obtains it.
    Composite composite = this.createContents(parent);
    return composite;
  }
}
