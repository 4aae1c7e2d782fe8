/*
 * Links one pane's ChainedList of line nodes to its MergeSession, whose field is read from within
 * the package.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The line nodes of one pane of a three-way merge, kept by the merge session that links them to
 * the nodes of the other panes.
 */
public final class MergeDocumentModel extends ChainedList {
  final MergeSession session;

  public MergeDocumentModel(@NotNull MergeSession session) {
    this.session = session;
  }
}
