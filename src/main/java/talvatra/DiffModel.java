/*
 * Holds the two DiffDocument sides of a comparison, their line views, their range roots and
 * whether each side has content. update loads new line lists into both documents, with every line
 * on a side sharing one EQUAL position that is linked to the other side's. Every line therefore
 * starts out unchanged until DiffUpdater.applyHunks assigns real positions and redraw repaints.
 * The block list of the last applied diff and a listener for change counts are also kept here.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DiffModel {
  private final DiffDocument leftDocument;
  private final DiffDocument rightDocument;

  private final ContentView leftLines;
  private final ContentView rightLines;
  private final DocumentRoot leftRanges;
  private final DocumentRoot rightRanges;

  private boolean leftPresent;
  private boolean rightPresent;

  private List changes;

  private DiffCountsListener listener;

  /**
   * Each side gets a LineChangeHandler, and both handlers share one IdPool. Each handler refreshes
   * all current lines before it is registered as a listener.
   */
  public DiffModel(@NotNull DiffDocument leftDocument, @NotNull DiffDocument rightDocument) {
    changes = new ArrayList();
    this.leftDocument = leftDocument;
    this.rightDocument = rightDocument;
    leftLines = new ContentView(leftDocument);
    rightLines = new ContentView(rightDocument);
    leftRanges = new DocumentRoot();
    rightRanges = new DocumentRoot();
    LinkedPosition pLeft = new LinkedPosition(leftRanges, LineChangeType.EQUAL);
    LinkedPosition pRight = new LinkedPosition(rightRanges, LineChangeType.EQUAL);
    pRight.setPartner(pLeft);
    IdPool ids = new IdPool();
    LineChangeHandler leftChangeHandler = new LineChangeHandler(ids, leftDocument);
    leftChangeHandler.refreshAllLines(leftDocument);
    leftDocument.addLineListener(leftChangeHandler);
    LineChangeHandler rightChangeHandler = new LineChangeHandler(ids, rightDocument);
    rightChangeHandler.refreshAllLines(rightDocument);
    rightDocument.addLineListener(rightChangeHandler);
  }

  @NotNull
  public DocumentRoot getLeftRanges() {
    return leftRanges;
  }

  @NotNull
  public DocumentRoot getRightRanges() {
    return rightRanges;
  }

  /**
   * The model counts as disposed as soon as either document is.
   */
  public boolean isDisposed() {
    return leftDocument.isDisposed() || rightDocument.isDisposed();
  }

  public boolean isLeftPresent() {
    return leftPresent;
  }

  public boolean isRightPresent() {
    return rightPresent;
  }

  /**
   * Counts are passed on only once a listener has been set; otherwise they are dropped.
   */
  public void notifyCounts(int inserted, int deleted, int changed) {
    if (listener != null) {
      listener.countsChanged(inserted, deleted, changed);
    }
  }

  public void setListener(@NotNull DiffCountsListener listener) {
    this.listener = listener;
  }

  /**
   * Clears both range roots, then fills each side with lines pointing to a fresh EQUAL position
   * paired with the other side's. A null list marks that side absent, which startDiff checks
   * before diffing. Only the right side gets the callbacks. Returns true when at least one side
   * had a non-empty list.
   */
  public boolean update(@Nullable List<String> leftLines, @Nullable List<String> rightLines, @Nullable StyledTextCallbacks callbacks) {
    leftPresent = leftLines != null;
    rightPresent = rightLines != null;
    leftRanges.clear();
    rightRanges.clear();
    LinkedPosition pLeft = new LinkedPosition(leftRanges, LineChangeType.EQUAL);
    LinkedPosition pRight = new LinkedPosition(rightRanges, LineChangeType.EQUAL);
    pRight.setPartner(pLeft);
    // Both sides are filled before their results are combined, so the right side is never skipped.
    boolean leftChanged = fillSide(pLeft, leftDocument, leftLines, null);
    boolean rightChanged = fillSide(pRight, rightDocument, rightLines, callbacks);
    return leftChanged || rightChanged;
  }

  /**
   * Repaints both sides from the applied blocks; the right side goes last, and its redraw tells the
   * view that both sides hold the new result.
   */
  void redraw() {
    leftDocument.refresh(false);
    rightDocument.refresh(true);
  }

  @NotNull
  public ContentView getLeftLines() {
    return leftLines;
  }

  @NotNull
  public ContentView getRightLines() {
    return rightLines;
  }

  List getChanges() {
    return Collections.unmodifiableList(changes);
  }

  /**
   * The list is copied, so later edits to the caller's list do not change the stored result.
   */
  void setChanges(List changes) {
    this.changes = new ArrayList(changes);
  }

  private static boolean fillSide(@NotNull LinkedPosition position, @NotNull DiffDocument document, @Nullable List<String> lines, @Nullable StyledTextCallbacks callbacks) {
    // A null list gives one empty line with present false; an empty list gives one empty line with
    // present true.
    if (lines == null || lines.size() == 0) {
      // A missing or empty side still gets a single empty line.
      document.update(Collections.singletonList(""), Collections.singletonList(new LineEntry(position)), null);
      document.setPresent(lines != null);
      return false;
    } else {
      document.setPresent(true);
      List texts = new ArrayList(lines.size());
      List entries = new ArrayList(lines.size());
      Iterator lineIterator = lines.iterator();

      while(lineIterator.hasNext()) {
        String line = (String)lineIterator.next();
        // Strips only one trailing newline: "ab\n" becomes "ab", and "ab\n\n" becomes "ab\n".
        String text = line.endsWith("\n") ? line.substring(0, line.length() - 1) : line;
        texts.add(text);
        entries.add(new LineEntry(position));
      }

      document.update(texts, entries, callbacks);
      return true;
    }
  }
}
