/*
 * Shows blame text for one revision of a file at a time and lets the user pick another revision
 * from a chooser. The constructor takes the date format, the host cache, a line-number settings
 * proxy and a source provider from the LogOperationContext. createContent builds the chooser, the
 * control bar and the annotate panel, then shows the first revision. initShell then builds an
 * AnnotateTab from that panel, so it depends on createContent having run. showShell registers the
 * dialog in the host cache, and closeContent removes the panel listener and the registration and
 * disposes the tab.
 */
package talvatra;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.miratra.app.gui.GuiBindings;
import com.miratra.app.gui.GuiMetrics;
import com.miratra.app.gui.GuiMetricsProvider;
import com.miratra.app.gui.WidgetFactory;
import com.miratra.common.gui.SettingsListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Displays the annotation of a file and lets the user switch between the revisions of the file.
 */
public final class AnnotateDialog extends AbstractBackgroundDialog implements SettingsListener, RevisionProvider {
  /**
   * Supplies the revision list, the annotated text of each revision and the line mapping used by
   * translateRange.
   */
  @NotNull
  final AnnotationGraph revisionLog;
  /**
   * Shared by the control bar and the annotate panel, and built with this dialog as its revision
   * provider.
   */
  @NotNull
  final AnnotateTooltipFormatter viewModel;

  /**
   * Host cache that holds the dialog from showShell until closeContent.
   */
  private final CacheHolder dialogRegistry;
  /**
   * Created in initShell. layoutShell, onBusyChanged and closeContent call it, so they rely on
   * initShell having run.
   */
  private AnnotateTab panelController;
  GroupField toolbarModel;
  AnnotatePanel tableView;
  /**
   * Set to the first shown revision in createContent; getSelectedEntry asks the panel instead of
   * reading this field.
   */
  @Nullable
  AnnotateRevision selectedEntry;
  final RepoUrl options;
  final DateFormat dateFormat;
  private final RevisionActions request;
  private final KeyStrokeMappings fileSource;
  private final RevisionSourceProvider annotateModel;
  private final TextComponentViewSettings lineHighlighter;
  private final LogOperationContext context4;
  private final com.miratra.app.gui.GuiWindow listener;

  /**
   * Opens the annotate dialog for the given file.
   */
  public static void show(AnnotationGraph graph, String filePath, DialogDisplayer owner,
                          LogOperationContext context4, @NotNull RevisionActions request,
                          @NotNull KeyStrokeMappings fileSource, com.miratra.app.gui.GuiWindow listener, PanelFactory contextRef,
                          @NotNull RepoUrl options, @NotNull RepositoryPath displayPath) {
    final PanelBuilder builder = contextRef.newBuilder("annotate");
    new AnnotateDialog(request, fileSource, owner, graph, filePath, context4, builder, listener, options, displayPath).open();
  }

  private AnnotateDialog(@NotNull final RevisionActions request, @NotNull final KeyStrokeMappings fileSource,
                         DialogDisplayer owner, AnnotationGraph revisionLog, String fileName,
                         LogOperationContext context4, @NotNull PanelBuilder contextRef,
                         @NotNull com.miratra.app.gui.GuiWindow listener, @NotNull RepoUrl options,
                         @NotNull RepositoryPath displayPath) {

    super(null, owner, contextRef);
    this.request = request;
    this.fileSource = fileSource;
    this.revisionLog = revisionLog;
    this.context4 = context4;
    this.listener = listener;
    this.options = options;

    // The project layout's date format, used for the formatter and for building the annotated
    // text.
    this.dateFormat = context4.getHost().getProject().getLayout().getDateFormat();

    viewModel = new RevisionSizeFormatter(this, dateFormat, false, displayPath);

    dialogRegistry = context4.getHost().getCache();

    lineHighlighter = TextComponentViewSettings.createProxy(context4.getHost().getTreeModel());
    annotateModel = new RevisionSourceProvider(this, context4.getFilter());

    // Line numbers are switched on in the settings proxy here and reach the panel through writeTo
    // in createContent.
    lineHighlighter.setShowLineNumbers(true);

    setTitle(fileName);
  }

  @Override
  protected Control createContent(Composite parent) {
    final Composite content = WidgetFactory.createCompositeWithOutline(parent);

    final ControlGroupList controlGroups = new ControlGroupList();

    ComponentFactory componentFactory = new ComponentFactory(context4.getLogFetcher());
    ComboInput section6 = componentFactory.createSection(AnnotateStrings.getViewRevisionLabel(), content);
    toolbarModel = new RevisionLabelProvider(this, section6);
    final LabeledEditor revisionField = toolbarModel.getField();
    GuiBindings.install(revisionField.getControl());

    BlameView controlBar = new BlameView(viewModel, AnnotateStrings.getRevisionColumn());
    final Composite controlBarPanel = controlBar.createControl(controlGroups, content);

    DiffViewHost textHost = context4.getHost().getFrame();

    tableView = AnnotatePanel.create(content, viewModel, textHost, controlBar,
        context4.getHost().getProject().getLayout().getDateFormat(),
        null, textHost.getHighlightProvider(), true);

    // register the annotate panel with the text host; it is removed again when the dialog closes
    textHost.addChangeListener(tableView);

    lineHighlighter.writeTo(tableView);
    annotateModel.bind(tableView, toolbarModel);

    // Copied into a new list so the reversal below leaves the graph's own collection as it was.
    final List<AnnotateRevision> releases = new ArrayList<AnnotateRevision>(revisionLog.getSequences());

    // After reversal, the last entry of getSequences comes first and is the one shown when the
    // dialog opens.
    Collections.reverse(releases);

    toolbarModel.setItems(releases);
    // The chooser is hidden when there is only one revision to pick.
    toolbarModel.getField().setVisibleAll(releases.size() > 1);
    toolbarModel.setChangeListener(new EditorChangeListener(this));

    // Requires at least one revision: get(0) throws IndexOutOfBoundsException on an empty list.
    final AnnotateRevision initial = releases.get(0);

    selectedEntry = initial;
    tableView.showDocument(revisionLog.createAnnotatedText(initial, dateFormat, Settings.DEFAULT_CHARSET),
        options.getName());

    final GuiMetrics metrics = GuiMetricsProvider.getInstance().getMetrics();
    final FormBuilder builder = FormBuilder.create(content, true);
    builder.addSpace(metrics.outerMargin);

    builder.addGroup(0, controlGroups);

    builder.beginRow();
    {
      builder.endRow();
    }
    builder.addSpace(metrics.innerMargin);
    builder.addControl(revisionField, builder.currentRow(), 1);
    // The line break is added only when the chooser is visible. With a single revision, the
    // control bar stays on the same row as the hidden field.
    if (releases.size() > 1) {
      builder.newLine();
    }
    builder.addControl(controlBarPanel, builder.currentRow(), 1, 1, 3);
    builder.newLine();
    builder.addControl(tableView.getTextEditor().getContainer(), builder.currentRow(), 0, 1, 5);

    return content;
  }

  @Override
  protected void initShell(Shell shell) {
    // Built here rather than in the constructor because it needs tableView, which exists only
    // after createContent.
    panelController = new AnnotateTab(this, context4, getView(), request,
        fileSource, annotateModel, tableView, lineHighlighter, getContext(), listener);
    panelController.init();
  }

  @Override
  protected void layoutShell(Shell shell) {
    panelController.runAction(getView());
  }

  @Nullable
  @Override
  protected Control createControl(@NotNull Shell shell) {
    return null;
  }

  @Override
  protected void onBusyChanged(boolean isBusy) {
    panelController.setDetailed(isBusy);
  }

  @Override
  public void settingsChanged() {
    tableView.refresh();
  }

  @Override
  protected void showShell(Shell x) {
    super.showShell(x);
    // Registration follows super.showShell, so the dialog enters the cache only after its shell
    // has been shown.
    dialogRegistry.register(this);
  }

  @Override
  protected void closeContent() {
    // Undoes, in turn, the listener added in createContent, the registration from showShell and
    // the tab built in initShell, all before the base class closes.
    context4.getHost().getFrame().removeChangeListener(tableView);
    dialogRegistry.unregister(this);
    panelController.dispose();
    super.closeContent();
  }


  @Nullable
  public AnnotateRevision getSelectedEntry() {
    // The panel holds the selection; the cast assumes it returns an AnnotateRevision or null.
    return (AnnotateRevision) tableView.getSelectedRevision();
  }

  public LogOperationContext getRepository() {
    return context4;
  }

  /**
   * Maps a line range shown for the source revision to the corresponding range in the target revision.
   */
  @NotNull
  final ZoomMode translateRange(@NotNull ZoomMode lineNumber, @NotNull AnnotateRevision source, @NotNull AnnotateRevision target) {
    // Only a ZoomLevel carries lines to map; any other zoom mode is returned unchanged.
    if (!(lineNumber instanceof ZoomLevel)) {
      return lineNumber;
    }

    final ZoomLevel range = (ZoomLevel) lineNumber;

    // The start line decides the outcome: if it has no match in the target revision, the whole
    // range collapses to NO_ZOOM.
    final Integer lineIndex1 = revisionLog.findLineIndex(range.getStart(), source, target);

    if (lineIndex1 == null) {
      return AnnotatePanel.NO_ZOOM;
    }

    int start = lineIndex1;
    int end = lineIndex1;

    final Integer lineIndex3 = revisionLog.findLineIndex(range.getEnd(), source, target);

    if (lineIndex3 != null) {
      end = lineIndex3;
    }

    return new ZoomLevel(start, end);
  }

  @Nullable
  @Override
  public RevisionItem getRevision() {
    // Answers RevisionProvider with the panel's current selection.
    return getSelectedEntry();
  }
}
