/*
 * Shows the active panel's caret line and its counterpart in the other panel as two read-only text
 * lines. Each line gets its background and change ranges from its own panel's callbacks. Content
 * updates only after bindSelection, whose caret and group listeners request a throttled
 * updateView. translateLine maps rows across the panels through partner positions, and
 * TextViewStyles reads the stored ranges back while the lines are rendered.
 */
package talvatra;

import java.util.List;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.SizeUtils;
import com.miratra.app.gui.SwtUtils;

public final class DiffTextView {

  private final BasePanel2 leftPanel;
  private final BasePanel2 rightPanel;
  private final QStyledText textWidget;
  private final Toolkit colors;
  private final ThrottledTask scrollSync;
  /**
   * Null until bindSelection runs. refresh skips updateView while it is null, and only listeners
   * that bindSelection installs request the throttled task.
   */
  private EditorBinding selection;
  /**
   * Change ranges last shown for the left and right line; TextViewStyles returns them for rows 0
   * and 1.
   */
  List leftChanges;
  List rightChanges;

  public DiffTextView(final @NotNull BasePanel2 leftPanel, final @NotNull BasePanel2 rightPanel, final @NotNull Composite parent, final @NotNull Toolkit colors) {
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.colors = colors;
    textWidget = new QStyledText(parent, SWT.MULTI | SWT.READ_ONLY);
    ControlTheme.setSkinClass("own", textWidget);

    final WhitespaceRenderer whitespace = new WhitespaceRenderer(textWidget, new NullRowSource(), new TextViewStyles(this, leftPanel.getCallbacks()), colors);
    textWidget.addListener(SWT.Paint, event -> {
      if (leftPanel.isBusy() || rightPanel.isBusy()) {
        return;
      }
      whitespace.paintWhitespace(event, leftPanel.getMarginWidth());
    });
    textWidget.addLineStyleListener(event -> whitespace.applyLineStyles(event, null));

    scrollSync = new DebouncedRefresh(this, 200, true, textWidget);
    // Starts disabled; because selection is still null here, refresh only sets colors and redraws.
    setEnabled(false);
    refresh();
  }

  public Control getControl() {
    return textWidget;
  }

  public void setEnabled(final boolean enabled) {
    textWidget.setEnabled(enabled);
  }

  public void setVisible(final boolean visible) {
    textWidget.setVisible(visible);
  }

  public void setFont(final @NotNull Font font) {
    textWidget.setFont(font);
    // Trim for a client area 100 pixels times the DPI factor wide and two text lines high, so 200
    // wide at factor 2; the control is sized to show both lines.
    final Rectangle trim = textWidget.computeTrim(0, 0, 100 * SwtUtils.getDpiFactorOf(textWidget), 2 * textWidget.getLineHeight());
    SizeUtils.setControlSize(textWidget, new Point(trim.width, trim.height));
  }

  public GroupListener bindSelection(final EditorBinding selectionGroup) {
    this.selection = selectionGroup;

    // Caret moves in either panel go through the throttled task instead of updating the view
    // directly.
    CaretListener caretListener = (panel, row) -> {
      scrollSync.requestWithThrottle(true);
    };
    leftPanel.addCaretListener(caretListener);
    rightPanel.addCaretListener(caretListener);

    // The returned listener is for the caller to register with the selection group.
    return event -> scrollSync.requestWithThrottle(true);
  }

  public void refresh() {
    textWidget.setBackground(leftPanel.getCallbacks().getSelectionColor(false));
    textWidget.setForeground(colors.getTextForeground());

    if (selection != null) {
      updateView();
    }
    
    textWidget.redraw();
  }

  /**
   * Treats the panel that selection reports as its editor as primary, takes that panel's caret
   * row, and maps it onto the other panel.
   */
  final void updateView() {
    final int leftRow;
    final int rightRow;
    if ((BasePanel2) selection.getEditor() == leftPanel) {
      leftRow = leftPanel.toLine(leftPanel.getCaretOffset());
      rightRow = translateLine(leftRow, leftPanel, rightPanel);
    } else {
      rightRow = rightPanel.toLine(rightPanel.getCaretOffset());
      leftRow = translateLine(rightRow, rightPanel, leftPanel);
    }

    final EditorCallbacks leftStyles = leftPanel.getCallbacks();
    final EditorCallbacks rightStyles = rightPanel.getCallbacks();

    final List leftChanges0 = leftStyles.getLineRanges(leftRow, leftPanel);
    final List rightChanges0 = rightStyles.getLineRanges(rightRow, rightPanel);

    final String leftText = leftPanel.getLineText(leftRow);
    final String rightText = rightPanel.getLineText(rightRow);

    // The left line becomes row 0 and the right line row 1, the row numbers TextViewStyles uses to
    // choose leftChanges or rightChanges.
    final String text = leftText + "\n" + rightText;

    // Text and stored ranges are replaced only when the text or either range list differs, so an
    // unchanged caret line leaves the content untouched; the backgrounds below are set on every
    // call.
    if (!Objects.equals(text, textWidget.getText()) || !Objects.equals(leftChanges, leftChanges0) || !Objects.equals(rightChanges, rightChanges0)) {
      leftChanges = leftChanges0;
      rightChanges = rightChanges0;
      textWidget.setText(text);
    }
    textWidget.setLineBackground(0, 1, leftStyles.getLineBackground(leftRow, leftPanel, false, false, false));
    textWidget.setLineBackground(1, 1, rightStyles.getLineBackground(rightRow, rightPanel, false, false, false));
  }

  private static int translateLine(final int primaryStart, final BasePanel2 primary, final BasePanel2 secondary) {
    final LinkedPosition primaryPos = (LinkedPosition) primary.getRecordAt(primaryStart);
    if (primaryPos == null) {
      return primaryStart;
    }

    final int primaryBlock = primary.getLineModel().blockOf(primaryPos);
    final int primaryBaseLine = primary.getLineModel().startLineOf(primaryPos);

    final LinkedPosition secondaryPos = primaryPos.getPartner();

    final int secondaryBlock = secondary.getLineModel().blockOf(secondaryPos);
    final int secondaryBaseLine = secondary.getLineModel().startLineOf(secondaryPos);

    if (primaryBlock != secondaryBlock) {
      return -1;
    }
    return secondaryBaseLine + (primaryStart - primaryBaseLine);
  }
}
