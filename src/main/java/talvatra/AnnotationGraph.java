/*
 * Tracks, for each revision, the ordered lines of a file as a LineHistory of LineHistoryNode
 * objects. A node can be shared by several revisions, so a line can be traced from one revision to
 * another. Sequences are added first. finish then freezes the graph, reverses the order when not
 * forward, and asserts the predecessor and successor links. Lookup, line mapping and text creation
 * all require finish. The graph is also the SerialSource handed to its sequences, giving out
 * increasing birth and death counters. Static helpers parse a file stream and run a blame between
 * two texts.
 */
package talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class AnnotationGraph implements SerialSource {
  /**
   * Revision keys in the order they were added. After finish they are reversed when not forward,
   * and positions in this list define the order that seekNode walks.
   */
  private final List sequences;
  private final Map sequenceByKey;
  private final boolean forward;
  /**
   * getBirth and getDeath hand out these counters. Each call returns the current value, starting
   * at 0, and then increments it.
   */
  private long nextSerial;
  private long nextTick;
  private boolean finished;

  public static FileLines parseStream(InputStream stream) throws IOException {
    return RevisionFileParser.parse(stream, new byte[0]);
  }

  /**
   * Builds a tokenizer over both texts and feeds it to a BlameEngine with a line comparator. The
   * computed list is passed to an AnnotationWriter over the same source and then returned. A
   * ComputeException from either step is rethrown unchecked as BugException.
   */
  public static List annotate(FileLines text_1_, FileLines text_2_) {
    ParseContext ctx = new ParseContext();
    RevisionFileParser _src = new RevisionFileParser(text_1_, text_2_);
    LineTokenizer tokenizer1;
    try {
      tokenizer1 = new LineTokenizer(_src, ctx);
    } catch (ComputeException e) {
      throw new BugException(e);
    }
    TextOptions opts = new TextOptions(true);
    BlameEngine blameEngine = new BlameEngine(tokenizer1, new LineComparator(tokenizer1), opts, ctx);
    AnnotationComputer _computer = new AnnotationComputer(blameEngine, blameEngine);
    try {
      List result = _computer.compute();
      new AnnotationWriter(_src).write(result);
      return result;
    } catch (ComputeException error) {
      throw new BugException(error);
    }
  }

  public AnnotationGraph(boolean forward) {
    this.forward = forward;
    sequences = new ArrayList();
    sequenceByKey = new HashMap();
  }

  @Override
  public long getBirth() {
    return nextSerial++;
  }

  @Override
  public long getDeath() {
    return nextTick++;
  }

  public List getSequences() {
    return Collections.unmodifiableList(sequences);
  }

  public LineHistory getSequence(RevisionMetadata key) {
    return (LineHistory)sequenceByKey.get(key);
  }

  public LineHistory addSequence(RevisionMetadata key) {
    // Each key may be added once, and only before finish.
    Log2.assertTrue(!sequences.contains(key));
    Log2.assertTrue(!finished);
    sequences.add(key);
    LineHistory sequence = new LineHistory(key, this, forward);
    sequenceByKey.put(key, sequence);
    return sequence;
  }

  /**
   * Creates one line per node of the key's sequence, each from rev, in sequence order. A key that
   * was never added fails requireNonNull.
   */
  public AnnotatedText createAnnotatedText(RevisionMetadata key, DateFormat df, String rev) {
    Log2.assertTrue(finished);
    LineHistory seq = (LineHistory)Log2.requireNonNull(sequenceByKey.get(key));
    int cnt = seq.size();
    List lines = new ArrayList();
    for (int i = 0; i < cnt; i++) {
      LineHistoryNode node = seq.nodeAt(i);
      lines.add(node.createLine(rev));
    }
    return new AnnotatedText(lines, df);
  }

  /**
   * Maps line idx of revision from to its index in revision to by seeking the node along its
   * links. Returns null when the node has no key. Example: if node 5 of from seeks to a node found
   * at position 7 in to, the result is 7.
   */
  public Integer findLineIndex(int idx, RevisionMetadata from, RevisionMetadata to) {
    Log2.assertTrue(finished);
    LineHistoryNode node = this.getSequence(from).nodeAt(idx);
    node = this.seekNode(node, to);
    if (node == null) {
      return null;
    }
    idx = this.getSequence(to).indexOfNode(node);
    Log2.assertTrue(idx >= 0);
    return idx;
  }

  public LineHistoryNode seekNode(LineHistoryNode node, RevisionMetadata to) {
    Log2.assertTrue(finished);
    RevisionMetadata fromKey = this.keyOf(node);
    if (fromKey == null) {
      return null;
    }
    // True when to sits earlier in sequences than the node's own key, so the walk follows
    // predecessors; otherwise it follows successors.
    boolean first_is_more = Comparators.compare(this.indexOfSequence(to), this.indexOfSequence(fromKey)) < 0;
    while (node != null) {
      RevisionMetadata nodeKey = this.keyOf(node);
      // A node with no key ends the walk and is returned as it is.
      if (nodeKey == null) break;
      if (first_is_more) {
        // Backward walk: step to the predecessor while the current key lies after to. Example:
        // keys at positions 6, 4, 1 with to at 2 stop on the node at 1.
        if (Comparators.compare(this.indexOfSequence(nodeKey), this.indexOfSequence(to)) > 0) {
          node = node.getPredecessor();
          continue;
        }
      } else if (Comparators.compare(this.indexOfSequence(nodeKey), this.indexOfSequence(to)) < 0) {
        LineHistoryNode next = node.getSuccessor();
        if (next != null) {
          RevisionMetadata nextKey = this.keyOf(next);
          if (nextKey != null && Comparators.compare(this.indexOfSequence(nextKey), this.indexOfSequence(to)) <= 0) {
            node = next;
            continue;
          }
        }
      }
      break;
    }
    return node;
  }

  /**
   * Freezes and checks the graph. Returns false only when no sequence was added. Every later query
   * asserts that this has run.
   */
  public boolean finish() {
    Log2.assertTrue(!finished);
    // The flag is set before the empty check, so an empty graph also refuses further sequences.
    finished = true;
    if (sequences.isEmpty()) {
      return false;
    }
    if (!forward) {
      Collections.reverse(sequences);
    }
    // If any sequence has no lines, the link assertions below accept nodes with a missing
    // predecessor or successor.
    boolean hasNullSequences = false;
    for (Iterator i = sequences.iterator(); i.hasNext();) {
      final RevisionMetadata key = (RevisionMetadata)i.next();
      final LineHistory lineHistory = (LineHistory)sequenceByKey.get(key);
      final boolean isNull = lineHistory.size() == 0;
      hasNullSequences |= isNull;
    }
    // Nodes of the first sequence may lack a predecessor, and nodes of the last sequence may lack
    // a successor.
    Set startNodes = new HashSet(((LineHistory)sequenceByKey.get(sequences.get(0))).nodesView());
    Set finalNodes = new HashSet(((LineHistory)sequenceByKey.get(sequences.get(sequences.size() - 1))).nodesView());
    for (int i = 0; i < sequences.size(); i++) {
      LineHistory sequence = (LineHistory)sequenceByKey.get(sequences.get(i));
      for (int j = 0; j < sequence.size(); j++) {
        LineHistoryNode node = sequence.nodeAt(j);
        Log2.assertTrue(node.getDeath() >= 0L);
        if (i > 0) {
          Log2.assertTrue(node.getPredecessor() != null || startNodes.contains(node) || hasNullSequences);
        }
        if (i < (sequences.size() - 1)) Log2.assertTrue(node.getSuccessor() != null || finalNodes.contains(node) || hasNullSequences);
        LineHistoryNode previous = node.getPredecessor();
        LineHistoryNode next = node.getSuccessor();
        // Forward graphs throw BugException unless birth rises from the predecessor and death
        // rises toward the successor. Backward graphs only assert the mirrored rule: death falls
        // from the predecessor and birth falls toward the successor.
        if (this.forward) {
          if (null != previous && previous.getBirth() >= node.getBirth()) {
            throw new BugException(previous + "\n" + node);
          }
          if (null != next && next.getDeath() <= node.getDeath()) {
            throw new BugException(next + "\n" + node);
          }
          continue;
        }
        Log2.assertTrue(previous == null || previous.getDeath() > node.getDeath());
        Log2.assertTrue(next == null || next.getBirth() < node.getBirth());
      }
    }
    return true;
  }

  /**
   * A node's key is its merge revision when set, otherwise its revision, or null when neither is
   * set. A key that is not among the sequences throws BugException.
   */
  public RevisionMetadata keyOf(LineHistoryNode node) {
    Log2.assertTrue(finished);
    RevisionMetadata copyFrom = node.getMergeRevision();
    copyFrom = copyFrom != null ? copyFrom : node.getRevision();
    if (null == copyFrom) return null;
    if (!sequences.contains(copyFrom)) {
      throw new BugException(copyFrom + "\n " + sequences);
    }
    return copyFrom;
  }

  /**
   * Asserts that the key was added, so the comparisons in seekNode never see -1.
   */
  private int indexOfSequence(@NotNull RevisionMetadata node) {
    int result = sequences.indexOf(node);
    Log2.assertTrue(result >= 0);
    return result;
  }
}
