/*
 * Character-level diff: builds a DiffSource over the two strings, computes chunks with an
 * AnnotationComputer and a LineComparator, and passes them through an AnnotationWriter. The list
 * it returns is the one that was computed.
 */
package talvatra;

import java.util.List;

public final class PlainDiffAlgorithm implements DiffAlgorithm {
  @Override
  public LineFilter createFilter() {
    return new PlainLineFilter();
  }

  @Override
  public List computeDiff(String str1, String str2, ComputeCancellationCheck callback) throws ComputeException {
    DiffSource ctx = new DiffSource(str1, str2, callback);
    LineComparator lc = new LineComparator(ctx);
    AnnotationComputer computer = new AnnotationComputer(ctx, lc);
    List<DiffChunk> annos = computer.compute();
    AnnotationWriter writer = new AnnotationWriter(ctx);
    writer.write(annos);
    return annos;
  }
}
