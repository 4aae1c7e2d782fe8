/*
 * Owns the left, right and ancestor panes of a three-way merge, with one ContentView and one
 * MergeDocumentModel for each. The left and right MergeContexts share one ResolvedConflict over
 * the ancestor model, and that object is given both sides. setContents clears all three models,
 * rebuilds this trio, and then fillPane gives each pane its lines, each line carrying a
 * ConflictNode built from that side's context.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Represents one three-way merge session.
 */
public final class MergeSession {
  private final TextPane leftPane;
  private final TextPane rightPane;
  private final TextPane ancestorPane;
  private final ContentView leftView;
  private final ContentView rightView;
  private final ContentView ancestorView;
  private final MergeDocumentModel leftModel;
  private final MergeDocumentModel rightModel;
  private final MergeDocumentModel ancestorModel;

  /**
   * False until setContents runs; each then records whether that side's list was non-null.
   */
  private boolean hasLeft;
  private boolean hasRight;
  private boolean hasAncestor;

  public MergeSession(final @NotNull TextPane leftPane,
                      final @NotNull TextPane rightPane,
                      final @NotNull TextPane ancestorPane) {
    this.leftPane = leftPane;
    this.rightPane = rightPane;
    this.ancestorPane = ancestorPane;

    this.leftView = new ContentView(leftPane);
    this.rightView = new ContentView(rightPane);
    this.ancestorView = new ContentView(ancestorPane);

    this.leftModel = new MergeDocumentModel(this);
    this.rightModel = new MergeDocumentModel(this);
    this.ancestorModel = new MergeDocumentModel(this);

    // setContents builds this same linkage again on every call.
    final MergeContext leftMergeContext = new MergeContext(leftModel, LineType.INITIAL);
    final MergeContext rightMergeContext = new MergeContext(rightModel, LineType.INITIAL);
    final ResolvedConflict ancestorResolvedConflict = new ResolvedConflict(ancestorModel, LineType.INITIAL);
    leftMergeContext.setMergeState(ancestorResolvedConflict);
    rightMergeContext.setMergeState(ancestorResolvedConflict);
    ancestorResolvedConflict.setSides(leftMergeContext, rightMergeContext);

    // One IdPool serves all three handlers, and each handler refreshes every line of its pane
    // before it is registered for later changes.
    final IdPool idPool = new IdPool();
    final LineChangeHandler leftLineChangeHandler = new LineChangeHandler(idPool, leftPane);
    leftLineChangeHandler.refreshAllLines(leftPane);
    leftPane.addLineChangeHandler(leftLineChangeHandler);
    final LineChangeHandler rightLineChangeHandler = new LineChangeHandler(idPool, rightPane);
    rightLineChangeHandler.refreshAllLines(rightPane);
    rightPane.addLineChangeHandler(rightLineChangeHandler);
    final LineChangeHandler ancestorLineChangeHandler = new LineChangeHandler(idPool, ancestorPane);
    ancestorLineChangeHandler.refreshAllLines(ancestorPane);
    ancestorPane.addLineChangeHandler(ancestorLineChangeHandler);
  }

  public @NotNull MergeDocumentModel getLeftModel() {
    return leftModel;
  }

  public boolean hasLeft() {
    return hasLeft;
  }

  public @NotNull MergeDocumentModel getRightModel() {
    return rightModel;
  }

  public boolean hasRight() {
    return hasRight;
  }

  public @NotNull MergeDocumentModel getAncestorModel() {
    return ancestorModel;
  }

  public boolean hasAncestor() {
    return hasAncestor;
  }

  public void setContents(final List leftNodes, final List rightNodes, final List ancestorNodes) {
    hasLeft = leftNodes != null;
    hasRight = rightNodes != null;
    hasAncestor = ancestorNodes != null;

    leftModel.clear();
    ancestorModel.clear();
    rightModel.clear();

    final LineType initialType = LineType.INITIAL;
    // These are fresh contexts on each call, built over the models cleared just above.
    final MergeContext left = new MergeContext(leftModel, initialType);
    final MergeContext right = new MergeContext(rightModel, initialType);
    final ResolvedConflict resolvedConflict  = new ResolvedConflict(ancestorModel, initialType);
    left.setMergeState(resolvedConflict);
    right.setMergeState(resolvedConflict);
    resolvedConflict.setSides(left, right);

    fillPane(left, leftPane, leftNodes);
    fillPane(right, rightPane, rightNodes);
    fillPane(resolvedConflict, ancestorPane, ancestorNodes);
  }

  public @NotNull ContentView getLeftView() {
    return leftView;
  }

  public @NotNull ContentView getRightView() {
    return rightView;
  }

  public @NotNull ContentView getAncestorView() {
    return ancestorView;
  }

  public boolean isDisposed() {
    // If any one pane is gone, the whole session counts as disposed.
    return leftPane.isDisposed() || rightPane.isDisposed() || ancestorPane.isDisposed();
  }

  private static void fillPane(final @NotNull LineNode conflictHolder, final @NotNull TextPane pane, final List nodes) {
    // Null and empty lists both show one empty line with one ConflictNode; only the
    // content-present flag tells them apart, false for null and true for an empty list.
    if (nodes == null || nodes.size() == 0) {
      pane.setLines(Collections.singletonList(""), Collections.singletonList(new ConflictNode(conflictHolder)), null);
      pane.setContentPresent(nodes != null);
      return;
    }
    pane.setContentPresent(true);
    final int size = nodes.size();
    final List _lines = new ArrayList(size);
    final List _nodes = new ArrayList(size);
    for (final Iterator iterator = nodes.iterator(); iterator.hasNext();) {
      final String s = (String)iterator.next();
      // One trailing "\n" is cut, so ["a\n", "b"] becomes the lines "a" and "b", while a "\r"
      // before it stays. Each element must be a String or the cast fails.
      _lines.add(s.endsWith("\n") ? s.substring(0, s.length() - 1) : s);
      // Every line gets a distinct ConflictNode, and all of them are built from the same holder.
      _nodes.add(new ConflictNode(conflictHolder));
    }
    pane.setLines(_lines, _nodes, null);
  }

}
