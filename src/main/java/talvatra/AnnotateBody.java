/*
 * Paints a gutter column beside a SyntaxTextEditor. For each visible line, the line's NodeBinding
 * leads to its RevisionMetadata, which labelOf turns into revision, short date and short author.
 * computeWidth measures the widest of each part with the editor's font, so the column fits any
 * label. setAnnotations resizes and repaints. setHighlightState only repaints, because it changes
 * the backgrounds but not the width.
 */
package talvatra;

import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.eclipse.swt.widgets.Composite;

/**
 * The annotation column beside the annotated text: each visible line shows the revision that last
 * changed it in the formatter's short form, and that revision's short date and short author, as the
 * annotated text gives them.
 */
final class AnnotateBody extends GutterIndicator {
  /**
   * Space left and right of the labels, in pixels.
   */
  private static final int MARGIN = 4;

  @NotNull
  private final SyntaxTextEditor owner;
  @NotNull
  private final AnnotateTooltipFormatter formatter;
  @Nullable
  private AnnotatedText annotations;
  /**
   * Null paints the plain column. Otherwise each line gets the background the editor's style gives
   * it; TRUE also marks the caret line as current.
   */
  @Nullable
  private Boolean highlightState;

  /**
   * The column shows only the short forms, the revision's from the formatter.
   */
  AnnotateBody(@NotNull Composite parent, @NotNull SyntaxTextEditor owner, @NotNull AnnotateTooltipFormatter formatter) {
    // Double buffering avoids flicker, since paint fills every line before drawing its text.
    super(parent, SWT.DOUBLE_BUFFERED);
    this.owner = owner;
    this.formatter = formatter;
    addPaintListener(event -> paint(event.gc));
  }

  public void setAnnotations(@NotNull AnnotatedText annotations) {
    this.annotations = annotations;
    // The width depends on the annotations, so the size is recomputed before the redraw.
    updateSize();
    redraw();
  }

  public void setHighlightState(@Nullable Boolean highlightState) {
    this.highlightState = highlightState;
    redraw();
  }

  /**
   * Wide enough for the widest revision, short date and short author; just the margins while no
   * annotations are set.
   */
  @Override
  protected int computeWidth() {
    if (annotations == null) {
      return 2 * MARGIN;
    }
    // A GC made on the widget holds a native resource, so the finally block disposes it even when
    // measuring throws.
    final GC gc = new GC(this);
    try {
      // This is the same font that paint uses, so the measured widths match the drawn text.
      gc.setFont(owner.getFont());
      final int dateWidth = widest(gc, annotations.getDates().iterator());
      final int authorWidth = widest(gc, annotations.getAuthors().iterator());
      int revisionWidth = 0;
      for (Object revision : annotations.getRevisions()) {
        // Revisions are measured through formatBrief, the same text that labelOf draws.
        revisionWidth = Math.max(revisionWidth, gc.textExtent(formatter.formatBrief((RevisionMetadata)revision)).x);
      }
      // The label puts one space between revision, date and author.
      final int gap = gc.textExtent(" ").x;
      // Each part is sized by its own widest value, so a revision of width 30, a date of 50, an
      // author of 40 and a gap of 4 give 4 + 30 + 4 + 50 + 4 + 40 + 4 = 136.
      return MARGIN + revisionWidth + gap + dateWidth + gap + authorWidth + MARGIN;
    } finally {
      gc.dispose();
    }
  }

  private static int widest(@NotNull GC gc, @NotNull Iterator texts) {
    int width = 0;
    while (texts.hasNext()) {
      width = Math.max(width, gc.textExtent((String)texts.next()).x);
    }
    return width;
  }

  private void paint(@NotNull GC gc) {
    // There is nothing to paint from while no annotations are set, or once the editor is gone.
    if (owner.isDisposed() || annotations == null) {
      return;
    }
    gc.setFont(owner.getFont());
    final int width = getClientArea().width;
    final int caretLine = owner.getCaretLine();
    // The cap keeps the loop from asking for a line past the end of the text when the last visible
    // line lies beyond it.
    final int last = Math.min(owner.getLastVisibleLine(), owner.getLineCount() - 1);
    for (int line = owner.getFirstVisibleLine(); line <= last; line++) {
      final int y = owner.getLinePixel(line);
      final int height = owner.getLineHeightAt(line, true);
      Color background = getBackground();
      if (highlightState != null) {
        // The caret line counts as current only when the state is TRUE; FALSE uses the style's
        // backgrounds with no current line.
        final boolean current = highlightState.booleanValue() && line == caretLine;
        final Color color = owner.getStyle().getLineBackground(line, owner, true, false, current);
        // A null color from the style keeps the widget's own background.
        if (color != null) {
          background = color;
        }
      }
      gc.setBackground(background);
      // Each line's full width is filled before drawing, so a line without a label still clears
      // what was there before.
      gc.fillRectangle(0, y, width, height);

      // The editor's line data is cast to NodeBinding; a null binding gives an empty label and an
      // unlabelled line.
      final String label = labelOf((NodeBinding)owner.getLineData(line));
      if (label.length() > 0) {
        gc.setForeground(getForeground());
        // The true argument draws the text transparently, so the background just filled stays
        // visible.
        gc.drawString(label, MARGIN, y, true);
      }
    }
  }

  /**
   * The empty string for a line without a revision; a missing date or author is left out.
   */
  @NotNull
  private String labelOf(@Nullable NodeBinding binding) {
    // Lines whose binding has no parent revision get no label.
    final RevisionMetadata revision = binding != null ? binding.getParent() : null;
    if (revision == null) {
      return "";
    }
    final String date = revision.getDate() != null ? annotations.getShortDate(revision.getDate()) : null;
    final String author = revision.getAuthor() != null ? annotations.getShortAuthor(revision.getAuthor()) : null;
    // With a brief form R, date D and author A, the label is "R D A". With no date it is "R A".
    // With neither, it is "R " with a trailing space.
    final String brief = formatter.formatBrief(revision) + " ";
    if (date == null) {
      return author != null ? brief + author : brief;
    }
    return author != null ? brief + date + " " + author : brief + date;
  }
}
