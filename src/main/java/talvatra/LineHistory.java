/*
 * Holds the ordered line nodes of one revision. It either creates new nodes with the graph's
 * serial source or appends nodes shared with other revisions.
 */
package talvatra;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class LineHistory {
  private final RevisionMetadata key;
  private final SerialSource source;
  private final List nodes;
  private final boolean forward;

  /**
   * Maps pos in [start, end] proportionally onto [outStart, outEnd], then clamps the result to
   * 0..outEnd. Example: start 0, end 9, pos 5 onto 0..100 gives 100 * 5 / 10 = 50.
   */
  public static int interpolate(int start, int end, int pos, int outStart, int outEnd) {
    Log2.assertTrue(start <= pos);
    Log2.assertTrue(pos <= end);
    return Math.max(0, Math.min(outEnd, outStart + NumberUtils.roundToInt(Math.max(0, outEnd - outStart) * ((float) pos - start) / (end - start + 1))));
  }

  LineHistory(RevisionMetadata key, SerialSource source, boolean forward) {
    this.key = key;
    this.source = source;
    nodes = new ArrayList();
    this.forward = forward;
  }

  public LineHistoryNode addContent(byte[] content, RevisionMetadata dc, Charset charset) {
    LineHistoryNode node = new LineHistoryNode(content, source, charset);
    // A new node records dc as its revision and this sequence's key as its latest revision.
    node.setRevision(dc);
    nodes.add(node);
    node.setLatestRevision(key);
    return node;
  }

  public void addNode(LineHistoryNode node) {
    nodes.add(node);
    // A shared node is re-marked with this key only when the history runs forward.
    if (forward) {
      node.setLatestRevision(key);
    }
  }

  public int size() {
    return nodes.size();
  }

  public LineHistoryNode nodeAt(int i) {
    return (LineHistoryNode)nodes.get(i);
  }

  public int indexOfNode(LineHistoryNode node) {
    return nodes.indexOf(node);
  }

  Collection nodesView() {
    return Collections.unmodifiableList(nodes);
  }
}
