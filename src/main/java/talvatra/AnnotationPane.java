/*
 * Builds the read-only annotation viewer: an editor whose left bar, the AnnotateBody held in view,
 * shows revision labels for each line. A hover tooltip, context menus and group listeners are
 * wired around it. The AnnotateTable created in the constructor fills view while its super
 * constructor runs, so the tooltip and menu set up afterwards can attach to view. setAnnotations
 * stores the AnnotatedText and feeds line names and NodeBinding data to the editor. The selection
 * queries later read those bindings by caret line. Subclasses supply relayout, which runs when the
 * text widget is disposed.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.HoverTooltip;

public abstract class AnnotationPane implements AnnotationPaneApi {
  private static final int maxToolTipWidth = Settings.getInt("annotate.maxToolTipWidth", 10, 1000, 400);

  final SyntaxTextEditor table;
  private final List listeners;
  final HoverTooltip tooltip;
  /**
   * Assigned by AnnotateTable.createBar during the table's construction; null before that.
   */
  AnnotateBody view;
  private final HighlightProvider styleProvider;
  private AnnotatedText annotations;
  private String title;
  /**
   * Created by setFont. It is disposed when replaced, or by AnnotateEventListener when the text
   * widget is disposed.
   */
  Font font;
  private boolean titleSet;

  protected AnnotationPane(@NotNull Composite parent, @NotNull EditorCallbacks callbacks, @NotNull final AnnotateTooltipFormatter logFormatter, @NotNull TextViewColors lineModel, boolean canShowTop, boolean canShowBottom, @NotNull TextEditOptions options, final AnnotateHandler handler, @NotNull HighlightProvider styleProvider) {
    listeners = new ArrayList();
    parent.getDisplay();
    this.styleProvider = styleProvider;
    // This must come before the tooltip and context menu, because creating the table is what sets
    // view.
    table = new AnnotateTable(this, parent, callbacks, options, lineModel, logFormatter, canShowTop, canShowBottom);
    table.getLeftBar().addSelectionListener(new AnnotateSelectionListener(this));
    table.setContainerSize(new Point(200, 100));
    table.setSelectionMode(BlockKind.NONE);
    table.setEditable(false);
    tooltip = new HoverTooltip(view, Integer.valueOf(maxToolTipWidth));
    tooltip.setListener(new AnnotateTooltipProvider(this, logFormatter));
    tooltip.setDelay(10000);
    AnnotateEventListener annotateEventListener = new AnnotateEventListener(this, lineModel);
    table.getTextWidget().addListener(SWT.FocusIn, annotateEventListener);
    table.getTextWidget().addListener(SWT.Dispose, annotateEventListener);
    // Caret moves notify the group listeners through notifyListeners.
    table.addLineDecorator(new AnnotateCaretListener(this));
    installContextMenu(handler);
    installHandlers(handler);
  }

  protected abstract void relayout();

  @Override
  public final void setFont(@NotNull FontFactory fontProvider) {
    // The new font is applied before the old one is disposed, so the table is never left holding a
    // disposed font.
    Font old = font;
    font = fontProvider.createFont(table.getDisplay());
    table.setFont(font);
    if(old != null) old.dispose();
  }

  @Override
  public final void setTabs(int tabWidth) {
    table.setTabs(tabWidth);
  }

  @Override
  public final void setMarginWidth(int marginWidth) {
    table.setMarginWidth(marginWidth);
  }

  @Override
  public final void applyTheme() {
    table.applyTheme();
  }

  @Override
  @NotNull
  public final TextView getTable() {
    return table;
  }

  @Override
  public final void addListener2(@NotNull GroupListener listener) {
    listeners.add(listener);
  }

  @Override
  public void setHighlightEnabled(boolean b) {
    // Enabled passes Boolean.FALSE to the body; disabled passes null.
    view.setHighlightState(b ? Boolean.FALSE : null);
  }

  @Override
  public final void reset() {
    updateTitle(false);
    applyTheme();
  }

  @Override
  public String getTitle() {
    return table.getSyntaxName();
  }

  @Override
  public void setTitle(String newName) {
    // Marks the title as chosen by the caller, so reset leaves it; setAnnotations clears the mark.
    titleSet = true;
    table.setSyntaxName(newName);
    table.applyTheme();
  }

  @NotNull
  public final Control getControl() {
    return table.getTextWidget();
  }

  public final NodeBinding getSelectedItem() {
    // Requires setAnnotations first, since annotations is null until then. A caret on a line past
    // the last entry gives null.
    int lineIndex = table.getCaretLine();
    List entries = annotations.getLines();
    if (lineIndex >= entries.size()) {
      return null;
    }
    NodeBinding node = (NodeBinding)entries.get(lineIndex);
    return node;
  }

  public final RevisionMetadata getSelectedRevision() {
    NodeBinding node = this.getSelectedItem();
    if (node == null) {
      return null;
    }
    // Prefers the binding's other revision and falls back to its parent.
    RevisionMetadata result = node.getOther();
    if (result != null) {
      return result;
    }
    return node.getParent();
  }

  protected final void setAnnotations(@NotNull AnnotatedText results, @NotNull String name) {
    // annotations and title must be stored before updateTitle, which formats title, and before the
    // side width is read.
    annotations = results;
    title = name;
    List entries = results.getLines();
    List lines = new ArrayList(entries.size());
    for (Iterator i = entries.iterator(); i.hasNext();) {
      NodeBinding binding = (NodeBinding)i.next();
      lines.add(binding.getName());
    }
    updateTitle(true);
    // Line names become the text, and the bindings become per-line data that the menu, tooltip and
    // selection code read back with getLineData.
    table.setContent(lines, entries, null);
    this.view.setAnnotations(results);
    // The annotation column takes the width its labels need.
    table.setSideWidth(this.view.getWidth());
  }

  /**
   * Wraps the current annotations and the provider in an adapter for the editor lines; needs
   * setAnnotations first.
   */
  protected final void applyRowFilter(@NotNull AnnotateStyleProvider provider) {
    AnnotateStyleAdapter result = new AnnotateStyleAdapter(annotations, provider);
    table.addAnnotations(annotations.getLines(), result);
  }

  protected final SyntaxTextEditor getTextEditor() {
    return table;
  }

  @Override
  public boolean isDisposed() {
    return table.isDisposed();
  }

  /**
   * With force, the caller's mark is cleared and the formatted title is reapplied. Without it, a
   * title given through setTitle is kept. Example: setTitle("x") then reset() leaves "x", and a
   * later setAnnotations replaces it.
   */
  private void updateTitle(boolean force) {
    if(force) {
      titleSet = false;
    } else {
      if(titleSet) {
        return;
      }
    }
    table.setSyntaxName(styleProvider.formatTitle(title));
  }

  private void installContextMenu(AnnotateHandler handler) {
    if (handler == null) {
      return;
    }
    // The menu belongs to the annotation column, not the text widget, and is only created when a
    // handler is given.
    Menu menu = new Menu(view);
    view.setMenu(menu);
    menu.addMenuListener(new AnnotateMenuListener(this, menu, handler));
  }

  private void installHandlers(AnnotateHandler handler) {
    // Column auto-sizing is installed even without a handler; only the menu populator needs one.
    table.addScrollListener(ColumnAutoSizer.create(table));
    if (handler == null) {
      return;
    }
    table.addPainter(new AnnotateMenuPopulator(this, handler));
  }

  /**
   * Runs on caret moves and focus-in; each registered GroupListener receives this pane.
   */
  final void notifyListeners() {
    for (final Iterator i = listeners.iterator(); i.hasNext();) {
      final GroupListener listener = (GroupListener)i.next();
      listener.notifyGroupChanged(this);
    }
  }
}
