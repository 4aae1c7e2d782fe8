/*
 * Wraps another algorithm and shrinks each returned chunk by dropping characters that are equal at
 * both ends. Characters are compared at matching positions in the two strings, and every output
 * chunk is typed "different".
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public final class TrimmingDiffAlgorithm implements DiffAlgorithm {
  private final DiffAlgorithm delegate;

  public TrimmingDiffAlgorithm(@NotNull DiffAlgorithm delegate) {
    this.delegate = delegate;
  }

  @Override
  public LineFilter createFilter() {
    return delegate.createFilter();
  }

  @Override
  public List computeDiff(String str1, String str2, ComputeCancellationCheck callback) throws ComputeException {
    List annotations = delegate.computeDiff(str1, str2, callback);
    List result = new ArrayList(annotations.size());
    Iterator annotationIterator = annotations.iterator();

    while(annotationIterator.hasNext()) {
      DiffChunk annotation = (DiffChunk)annotationIterator.next();
      int start1 = annotation.getStartA();
      int end1 = annotation.getEndA();
      int start2 = annotation.getStartB();

      // Strip equal characters from both ends of each chunk.
      int end2;
      // Example: "abc" against "axc" with both chunks 0..2. The front loop skips 'a' and the back
      // loop drops 'c', leaving 1..1 on both sides.
      for(end2 = annotation.getEndB(); start1 <= end1 && start2 <= end2 && str1.charAt(start1) == str2.charAt(start2); ++start2) {
        ++start1;
      }

      while(start1 <= end1 && start2 <= end2 && str1.charAt(end1) == str2.charAt(end2)) {
        --end1;
        --end2;
      }

      // A chunk whose characters all match still gets added, as an empty range with start greater
      // than end.
      result.add(new DiffChunk("different", start1, end1, start2, end2));
    }

    return result;
  }
}
