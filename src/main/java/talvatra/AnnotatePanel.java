/*
 * Annotation pane that owns three renderers and switches the text editor between them: the
 * highlight colorizer, the history panel and the detail panel. create builds one palette for the
 * parent's display and passes it to all three, so they share colors. The constructor starts with
 * the highlight colorizer as the active style. It then registers a listener on the blame view, so
 * column events end in setStyle. showDocument binds one document to the pane, the blame view and
 * every renderer. The row filter reads the active style through CurrentStyleProvider, so it is
 * reapplied after each change.
 */
package talvatra;

import java.text.DateFormat;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AnnotatePanel extends AnnotationPane {
  /**
   * Sentinels compared by identity in setZoom, so only these exact instances select the top and
   * bottom scroll positions.
   */
  public final static ZoomMode NO_ZOOM = new ZoomMode();
  public final static ZoomMode FULL_ZOOM = new ZoomMode();

  @NotNull
  private final AnnotateStyleProvider styleProvider2;
  @NotNull
  final HighlightColorizer revisionTable;
  @NotNull
  final HistoryPanel historyPanel;
  @NotNull
  final DetailPanel detailPanel;
  @NotNull
  private final BlameView selectionModel;
  /**
   * Active renderer, read live by styleProvider2; it starts as the highlight colorizer.
   */
  @NotNull
  AnnotateBaseRenderer style;

  public static AnnotatePanel create(
      @NotNull Composite parent,
      @NotNull AnnotateTooltipFormatter tooltipFormatter,
      @NotNull EditorStyleFactory styleFactory,
      @NotNull BlameView selectionModel,
      @NotNull DateFormat dateFormat,
      AnnotateHandler repositoryView,
      @NotNull HighlightProvider modelProvider,
      boolean hasCircular
  ) {
    final Palette styleFactory2 = styleFactory.createPalette(parent.getDisplay());
    final TextEditOptions options = styleFactory.createOptions();
    final HighlightColorizer revisionTable = new HighlightColorizer(styleFactory2);
    return new AnnotatePanel(parent, revisionTable, tooltipFormatter,
        styleFactory2,
        hasCircular,
        options, selectionModel, dateFormat,
        repositoryView, modelProvider);
  }

  private AnnotatePanel(
      @NotNull Composite parent,
      @NotNull HighlightColorizer revisionTable,
      @NotNull AnnotateTooltipFormatter tooltipFormatter,
      @NotNull Palette styleFactory2,
      boolean hasCircular,
      @NotNull TextEditOptions options,
      @NotNull BlameView selectionModel,
      @NotNull DateFormat dateFormat,
      AnnotateHandler repositoryView,
      @NotNull HighlightProvider modelProvider
  ) {
    super(
        parent,
        revisionTable,
        tooltipFormatter,
        styleFactory2,
        true,
        hasCircular,
        options,
        repositoryView,
        modelProvider);

    this.selectionModel = selectionModel;

    final Display display = parent.getDisplay();

    this.revisionTable = revisionTable;
    // Created after the super constructor, so the pane's control can be passed to both panels.
    this.historyPanel = new HistoryPanel(styleFactory2, getControl(), display);
    this.detailPanel = new DetailPanel(styleFactory2, getControl(), display);
    this.style = this.revisionTable;
    this.styleProvider2 = new CurrentStyleProvider(this);

    // Registered last, once every field the listener's setStyle calls touch has been assigned.
    this.selectionModel.addListener(new AnnotateEventListener2(this));
  }

  /**
   * Clears renderer state: the highlight colorizer is reset, while both panels are disposed.
   */
  @Override
  protected void relayout() {
    revisionTable.reset();
    historyPanel.dispose();
    detailPanel.dispose();
  }

  public void showDocument(
      @NotNull AnnotatedText document,
      @NotNull String name
  ) {
    // Theme and row filter are applied only after every component has the same document.
    setAnnotations(document, name);
    selectionModel.setAnnotations(document);
    revisionTable.update(document, this);
    historyPanel.bind(document, this);
    detailPanel.bind(document, this);

    getTextEditor().applyTheme();
    applyRowFilter(styleProvider2);
  }

  public void selectRevision(RevisionMetadata revision) {
    revisionTable.setSelectedRevision(revision);
  }

  public void setSettings(@Nullable CaretListener editorSettings) {
    final SyntaxTextEditor textEditor = getTextEditor();
    textEditor.addLineDecorator(editorSettings);
  }

  /**
   * Maps the scroll position to a zoom state. Top pixel 0 gives NO_ZOOM, and a top at or past the
   * maximum gives FULL_ZOOM. Otherwise the line at half the client height, for example pixel 200
   * of a 400-pixel area, forms a ZoomLevel together with the caret line. When no line lies there,
   * NO_ZOOM is returned.
   */
  @NotNull
  public ZoomMode getZoom() {
    final SyntaxTextEditor textEditor = getTextEditor();

    final int top = textEditor.getTopPixel();
    if (top == 0) {
      return NO_ZOOM;
    }
    final int zoomMax = textEditor.getMaxTopPixel();
    if (top >= zoomMax) {
      return FULL_ZOOM;
    }

    final int topY = textEditor.getClientArea().height / 2;
    final Integer midLine = textEditor.lineAtPixel(topY, true);
    if (midLine == null) {
      return NO_ZOOM;
    }
    final int caretLine = textEditor.getCaretLine();
    return new ZoomLevel(midLine, caretLine);
  }

  /**
   * Inverse of getZoom: FULL_ZOOM asks for the largest possible top pixel, and a ZoomMode that is
   * neither a sentinel nor a ZoomLevel changes nothing.
   */
  public void setZoom(@NotNull ZoomMode zoom) {
    final SyntaxTextEditor textEditor = getTextEditor();
    if (zoom == NO_ZOOM) {
      textEditor.setTopPixel(0);
    } else if (zoom == FULL_ZOOM) {
      textEditor.setTopPixel(Integer.MAX_VALUE);
    } else if (zoom instanceof ZoomLevel) {
      final ZoomLevel r = (ZoomLevel) zoom;
      textEditor.gotoLineIndex(r.getLine(), r.getCaretLine());
    }
  }

  /**
   * The field is updated before the row filter is reapplied, because the filter reads the style
   * through styleProvider2.
   */
  void setStyle(AnnotateBaseRenderer style) {
    getTextEditor().setStyle(style);
    this.style = style;
    applyRowFilter(styleProvider2);
  }

}
